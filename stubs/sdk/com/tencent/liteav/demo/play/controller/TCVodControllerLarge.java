/*
 * Stand-in for the Tencent SuperPlayer kit's full-screen controller
 * (com.tencent.liteav.demo.play.controller): the app only names the type, so this is a plain
 * RelativeLayout layouts can hold.
 */
package com.tencent.liteav.demo.play.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TCVodControllerLarge extends RelativeLayout {

    public TCVodControllerLarge(Context context) {
        super(context);
    }

    public TCVodControllerLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
