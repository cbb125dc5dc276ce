/*
 * Stand-in for the Tencent SuperPlayer kit's gesture-seek overlay
 * (com.tencent.liteav.demo.play.view): shows the preview picture of the position being sought.
 * A FrameLayout holding one ImageView.
 */
package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TCVideoProgressLayout extends FrameLayout {

    private final ImageView mThumbnail;

    public TCVideoProgressLayout(Context context) {
        this(context, null);
    }

    public TCVideoProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbnail = new ImageView(context);
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mThumbnail, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setThumbnail(Bitmap bitmap) {
        mThumbnail.setImageBitmap(bitmap);
    }
}
