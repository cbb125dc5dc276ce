package com.cz.wakkaa.ui.live.view;

import android.widget.ImageView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;

/**
 * The screen's view: the image on a black background (activity_image_viewer).
 */
public class ImageViewerDelegate extends NoTitleBarDelegate {
    @BindView(R.id.iv_image)
    public ImageView imageView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_image_viewer;
    }
}
