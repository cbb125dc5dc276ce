package com.cz.wakkaa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import com.cz.wakkaa.AppDroid;
import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import library.common.util.APKUtils;

/**
 * App-wide helpers: a persistent key/value store (SharedPreferences "com.cz.wakkaa.sys"),
 * resource lookups on the application context, cache directories and small view animations.
 */
public class CommonUtil {

    private static final String SYS_PREFS = "com.cz.wakkaa.sys";
    private static final long ANIMATION_DURATION = 300;

    private static SharedPreferences prefs() {
        return AppDroid.getContext().getSharedPreferences(SYS_PREFS, Context.MODE_PRIVATE);
    }

    public static void addSysMap(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under key.
     */
    public static String getSysMap(String key) {
        return prefs().getString(key, null);
    }

    public static void addSysBoolMap(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getSysBoolMap(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * JSON describing this client (platform, device model, OS and app version), sent with
     * sign-in and sign-up requests.
     */
    public static String getLocalClient(Context context) {
        Map<String, String> client = new LinkedHashMap<>();
        client.put("platform", "android");
        client.put("model", Build.MODEL);
        client.put("os", Build.VERSION.RELEASE);
        client.put("version", APKUtils.getVerName(context));
        return new Gson().toJson(client);
    }

    public static String getString(int resId) {
        return AppDroid.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppDroid.getContext(), resId);
    }

    /**
     * A dimension resource in whole pixels.
     */
    public static int getDimens(int resId) {
        return AppDroid.getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * The app's cache directory (external when available) plus name, created if missing, with a
     * trailing separator.
     */
    private static String cacheDirPath(String name) {
        Context context = AppDroid.getContext();
        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        File dir = new File(base, name);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Where camera pictures are written.
     */
    public static String getAppCacheImageDirPath() {
        return cacheDirPath("image");
    }

    /**
     * Where downloads (the update APK) are written.
     */
    public static String getAppCacheHttpDataDirPath() {
        return cacheDirPath("http");
    }

    public static void hideSoftInput(Activity activity) {
        APKUtils.hideSoftInputFromWindow(activity);
    }

    /**
     * Fades in. The caller makes the view visible.
     */
    public static Animation showAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * Fades out, then sets view GONE.
     */
    public static Animation hideAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(goneAtEnd(view));
        return animation;
    }

    /**
     * Slides down by its own height, then sets view GONE.
     */
    public static Animation hideDownAnimation(View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(goneAtEnd(view));
        return animation;
    }

    private static Animation.AnimationListener goneAtEnd(final View view) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }
}
