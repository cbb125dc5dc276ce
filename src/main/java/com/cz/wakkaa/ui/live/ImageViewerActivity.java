package com.cz.wakkaa.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.live.view.ImageViewerDelegate;

import library.common.framework.image.ImageLoaderFactory;

/**
 * Full-screen view of one image from the live room. The tapped thumbnail grows into it through a
 * shared-element transition, and a tap on the image (or back) closes it the same way.
 */
public class ImageViewerActivity extends BaseActivity<ImageViewerDelegate> {

    private static final String EXTRA_URL = "url";
    private static final String SHARED_NAME = "image";

    public static void start(Activity activity, View sharedView, String url) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, SHARED_NAME);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected Class<ImageViewerDelegate> getDelegateClass() {
        return ImageViewerDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView imageView = viewDelegate.imageView;
        ViewCompat.setTransitionName(imageView, SHARED_NAME);
        ImageLoaderFactory.createDefault().display(this, imageView, getIntent().getStringExtra(EXTRA_URL));
        imageView.setOnClickListener(v -> supportFinishAfterTransition());
    }
}
