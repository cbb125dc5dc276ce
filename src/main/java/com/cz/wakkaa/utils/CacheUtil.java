package com.cz.wakkaa.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's caches: what web pages store, and the cache folders (where the image loader keeps its
 * pictures).
 */
public class CacheUtil {

    private static CacheUtil instance;

    private CacheUtil() {
    }

    public static synchronized CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    /**
     * Clears what web pages have stored (cache, cookies, storage, saved form data) through the X5
     * library, which clears the X5 core and the platform web view alike.
     */
    public void clearWebViewCache(Context context) {
        QbSdk.clearAllWebViewCache(context, true);
    }

    /**
     * Size of the internal and external cache folders, e.g. "0.0B", "12.35KB", "3.2MB".
     */
    public String getAppCacheSize(Context context) {
        double size = FileSizeUtil.getFileOrFilesSize(context.getCacheDir().getAbsolutePath(), 1);
        File externalCacheDir = externalCacheDir(context);
        if (externalCacheDir != null) {
            size += FileSizeUtil.getFileOrFilesSize(externalCacheDir.getAbsolutePath(), 1);
        }
        return getFormatSize(size);
    }

    /**
     * Drops the image loader's memory cache, then empties its disk cache and the cache folders.
     * Called on the main thread, the disk part runs on a worker thread (the image loader does not
     * allow it on the main thread).
     */
    public void clearImageDiskCache(Context context) {
        final Context appContext = context.getApplicationContext();
        Runnable clearDisk = () -> {
            Glide.get(appContext).clearDiskCache();
            deleteContents(appContext.getCacheDir());
            File externalCacheDir = externalCacheDir(appContext);
            if (externalCacheDir != null) {
                deleteContents(externalCacheDir);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
            new Thread(clearDisk).start();
        } else {
            clearDisk.run();
        }
    }

    private static File externalCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalCacheDir();
        }
        return null;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
