/*
 * Stand-in for the Tencent LiteAV render view (com.tencent.rtmp.ui.TXCloudVideoView): the view
 * the players and the RTC call draw video into. A plain FrameLayout, so layouts can hold it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
