/*
 * Static helpers that pass image loads to Glide and the shared image loader. Most methods wrap the
 * ImageView in a HolderGlideTarget, then forward the URL, drawable, file or resource with the
 * corner radius and the placeholder and error drawables. The local-only overloads use the default
 * loader instead. The class keeps no state of its own.
 */
package com.cz.wakkaa.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.io.File;

import library.common.framework.image.ImageLoaderFactory;
import library.common.framework.image.glide.GlideDisplayable;
import library.common.framework.image.glide.GlideOptions;
import library.common.framework.image.glide.HolderGlideTarget;

public class ImageUtils {

    /**
     * 清除缓存
     */
    public static void clearMemory(Context context) {
        // Drops Glide's memory cache for the whole app, not for one view; Glide requires this call
        // on the main thread.
        Glide.get(context).clearMemory();
    }


    /**
     * 显示圆角
     */
    public static void displayRoundedCorners(Context context, String url, int round,
                                             ImageView target, @DrawableRes int placeHolderId,
                                             @DrawableRes int errorHolderId) {
        // The radius in round is passed through unchanged; the two resource IDs choose what shows
        // while loading and when loading fails.
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(target))
                .displayRoundedCorners(context, target, url, round, placeHolderId,
                        errorHolderId);
    }

    /**
     * 显示圆角
     */
    public static void displayRoundedCorners(Context context, Drawable drawable, int round,
                                             ImageView target, @DrawableRes int placeHolderId,
                                             @DrawableRes int errorHolderId) {
        // The image source is a Drawable the caller already holds instead of a URL; otherwise it
        // matches the URL overload.
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(target))
                .displayRoundedCorners(context, target, drawable, round, placeHolderId,
                        errorHolderId);
    }

    /**
     * 显示圆角
     */

    public static void displayRoundedCorners(Context context, String url, int round,
                                             ImageView target) {
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(target))
                .displayRoundedCorners(context, target, url, round);
    }

    /**
     * 按要求显示图片
     *
     * @param target        图片控件
     * @param placeHolderId 显示没有加载好时的图
     * @param errorHolderId 显示错误的图
     */
    public static void display(Context context, String url, ImageView target,
                               @DrawableRes int placeHolderId, @DrawableRes int errorHolderId) {
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(target))
                .display(context, target, url, placeHolderId, errorHolderId);
    }

    public static void display(Context context, String url, ImageView target) {
        // Plain load; no placeholder or error resources are given from here.
        ImageLoaderFactory.createGlideWithTarget(new HolderGlideTarget(target)).display(context,
                target, url);
    }


    /**
     * 显示圆形图片
     */

    public static void displayCircleHead(Context context, String url, ImageView target,
                                         @DrawableRes int placeHolderId,
                                         @DrawableRes int errorHolderId) {
        // The typed overload returns GlideDisplayable so circle options can be attached with
        // withOptions before displayCircle; the placeholder and error IDs go into those options
        // rather than into the display call.
        GlideDisplayable glideDisplayable = ImageLoaderFactory.createGlideWithTarget(GlideDisplayable.class, new HolderGlideTarget(target));
        glideDisplayable
                .withOptions(GlideOptions.withCircleOptions(placeHolderId, errorHolderId))
                .displayCircle(context, target, url);
    }


    /**
     * 显示本地图片
     */
    public static void displayLocal(Context context, File file, ImageView target) {
        // Local files go through the default loader rather than one built around a
        // HolderGlideTarget.
        ImageLoaderFactory.createDefault().displayLocal(context, target, file);
    }


    /**
     * 显示本地图片
     */
    public static void displayLocal(Context context, @Nullable Integer resourceId,
                                    ImageView target) {
        // resourceId is nullable and goes to the loader as is; this method does not check it.
        ImageLoaderFactory.createDefault().displayLocal(context, target, resourceId);
    }


    /**
     * 显示本地图片
     */
    public static void displayLocal(Context context, File file, ImageView target,
                                    @DrawableRes int placeHolderId, @DrawableRes int errorHolderId) {
        // Unlike the three-argument file overload, this builds a Glide loader around the target so
        // placeholder and error drawables can be set through GlideOptions.withOptions.
        GlideDisplayable glideDisplayable = ImageLoaderFactory.createGlideWithTarget(GlideDisplayable.class, new HolderGlideTarget(target));
        glideDisplayable
                .withOptions(GlideOptions.withOptions(placeHolderId, errorHolderId))
                .displayLocal(context, target, file);
    }
}
