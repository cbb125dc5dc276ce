/*
 * Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.MNImageBrowser): a full-screen image
 * browser. The stand-in shows the list in a full-screen dialog, one page per image, starting at the
 * current one, each loaded by the app's ImageEngine; an "n/m" indicator unless hidden; a tap on
 * an image or the close mark closes it. With portrait orientation the host is held in portrait
 * while it shows.
 */
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

/**
 * A full-screen Dialog in the calling window shows the images: a ViewPager with one page per
 * image, loaded through the app's ImageEngine, plus an "n/m" indicator and a close mark. A tap on
 * either one dismisses the dialog. With a portrait request the host Activity is held in portrait
 * until the dialog goes. The library itself opens its own browser Activity here, so this stub
 * gives no separate screen, no transition from the thumbnail and no entry on the back stack.
 */
public class MNImageBrowser {

    private final Context mContext;
    private boolean mIndicatorHide;
    private ImageBrowserConfig.ScreenOrientationType mOrientationType;
    private int mCurrentPosition;
    private ImageEngine mImageEngine;
    private ArrayList<String> mImageList = new ArrayList<>();

    private MNImageBrowser(Context context) {
        mContext = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setIndicatorHide(boolean hide) {
        mIndicatorHide = hide;
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        mOrientationType = type;
        return this;
    }

    public MNImageBrowser setCurrentPosition(int position) {
        mCurrentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        mImageEngine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> list) {
        mImageList = list != null ? list : new ArrayList<String>();
        return this;
    }

    /** Opens the browser; view is the thumbnail it was opened from. Nothing to show, nothing opens. */
    public void show(View view) {
        final Context context = mContext != null ? mContext : view.getContext();
        final ArrayList<String> images = mImageList;
        if (images.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        final TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(28);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(32, 16, 32, 16);
        closeView.setOnClickListener(v -> dialog.dismiss());

        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        indicator.setVisibility(mIndicatorHide ? View.GONE : View.VISIBLE);

        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View v, @NonNull Object object) {
                return v == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> dialog.dismiss());
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (mImageEngine != null) {
                    mImageEngine.loadImage(context, images.get(position), imageView, closeView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        int current = Math.max(0, Math.min(images.size() - 1, mCurrentPosition));
        pager.setCurrentItem(current, false);
        indicator.setText((current + 1) + "/" + images.size());

        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(indicator, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        root.addView(closeView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        if (context instanceof Activity
                && mOrientationType == ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait) {
            final Activity activity = (Activity) context;
            final int before = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            dialog.setOnDismissListener(d -> activity.setRequestedOrientation(before));
        }
        dialog.setContentView(root);
        dialog.show();
    }
}
