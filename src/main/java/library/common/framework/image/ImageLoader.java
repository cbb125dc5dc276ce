/*
 * Lets screens depend on these calls while ImageLoaderFactory supplies the Glide-backed
 * implementation; the short overloads leave placeholder and error to whatever the implementation
 * was set up with.
 */
package library.common.framework.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads images into ImageViews. Placeholder and error arguments are drawable resource ids
 * (0 for none); radius is in pixels.
 */
public interface ImageLoader {

    void display(Context context, ImageView imageView, String url);

    void display(Context context, ImageView imageView, String url, int placeholder, int error);

    void displayCircle(Context context, ImageView imageView, String url, int placeholder, int error);

    void displayRoundedCorners(Context context, ImageView imageView, String url, int radius);

    void displayRoundedCorners(Context context, ImageView imageView, String url, int radius,
                               int placeholder, int error);

    /**
     * Same as the url form but takes a Drawable already in memory as the source.
     */
    void displayRoundedCorners(Context context, ImageView imageView, Drawable drawable, int radius,
                               int placeholder, int error);

    void displayLocal(Context context, ImageView imageView, File file);

    /**
     * Boxed Integer keeps this overload apart from the File one and loads a resource id.
     */
    void displayLocal(Context context, ImageView imageView, Integer resourceId);
}
