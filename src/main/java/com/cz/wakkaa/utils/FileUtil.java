package com.cz.wakkaa.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes images: to the app's image cache folder (CommonUtil.getAppCacheImageDirPath()) or to
 * the phone's picture gallery. Every method gives the saved file's path (or gallery address), or
 * "" when nothing could be saved.
 */
public class FileUtil {

    /**
     * Saves a bitmap as "name.jpg" in the image cache folder.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return "";
        }
        File file = cacheImageFile(name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Saves a base64-encoded image (the part after "data:...;base64,") as it is, as "name.png"
     * or "name.jpg" after its format, in the image cache folder.
     */
    public static String saveBitmap(String base64, String name) {
        byte[] bytes = decode(base64);
        if (bytes == null) {
            return "";
        }
        File file = cacheImageFile(name + (isPng(bytes) ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Saves a base64-encoded image into the gallery's Pictures folder. From Android 10 on it goes
     * through the media store and the answer is the picture's content address; before that the
     * file is written to the public Pictures folder, the media scanner is told, and the answer is
     * the file path.
     */
    public static String saveBmp2Gallery(Context context, String base64, String name) {
        byte[] bytes = decode(base64);
        if (bytes == null) {
            return "";
        }
        boolean png = isPng(bytes);
        String fileName = name + (png ? ".png" : ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return "";
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    resolver.delete(uri, null, null);
                    return "";
                }
                out.write(bytes);
                out.flush();
                return uri.toString();
            } catch (IOException e) {
                e.printStackTrace();
                resolver.delete(uri, null, null);
                return "";
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    private static File cacheImageFile(String fileName) {
        File dir = new File(CommonUtil.getAppCacheImageDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    private static byte[] decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isPng(byte[] bytes) {
        return bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }
}
