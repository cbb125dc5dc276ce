package com.cz.wakkaa.ui.home.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;

/**
 * The splash view (activity_splash): the item image, and the skip button over its corner,
 * hidden until an item shows.
 */
public class SplashDelegate extends NoTitleBarDelegate {
    @BindView(R.id.iv_splash)
    public ImageView splashImage;
    @BindView(R.id.tv_skip)
    public TextView skipText;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_splash;
    }
}
