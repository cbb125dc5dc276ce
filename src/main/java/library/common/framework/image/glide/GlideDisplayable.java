/*
 * Each display call starts from baseOptions, adds its own crop, placeholder and error on top, and
 * hands the request to into(), which picks the shared target or the call's ImageView. Because the
 * per-call placeholder and error come after baseOptions, they override those set by withOptions. A
 * rounded-corner or center-crop transform added later also replaces a circle crop from
 * GlideOptions, as later Glide transforms replace earlier ones.
 */
package library.common.framework.image.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import library.common.framework.image.ImageLoader;

/**
 * Glide image loader. With a HolderGlideTarget every load goes into that target; otherwise into
 * the ImageView of the call. Options set by withOptions apply to every later load.
 */
public class GlideDisplayable implements ImageLoader {

    /**
     * Null when built by createDefault or the no-argument constructor, and then each load uses the
     * call's ImageView.
     */
    private final HolderGlideTarget target;
    /**
     * Read at each load, so withOptions affects only loads started after it; returns this for
     * chaining.
     */
    private GlideOptions options;

    public GlideDisplayable() {
        this(null);
    }

    public GlideDisplayable(HolderGlideTarget target) {
        this.target = target;
    }

    public GlideDisplayable withOptions(GlideOptions options) {
        this.options = options;
        return this;
    }

    private RequestOptions baseOptions() {
        // A new RequestOptions each call, so the placeholder, error or crop added by one load
        // never carries over to the next.
        return options != null ? options.toRequestOptions() : new RequestOptions();
    }

    private void into(RequestBuilder<Drawable> request, ImageView imageView) {
        if (target != null) {
            // With a target set, the imageView argument is ignored and each load replaces the one
            // before in that target.
            request.into(target);
        } else {
            request.into(imageView);
        }
    }

    private static RequestOptions rounded(RequestOptions options, int radius) {
        // A radius of 0 or less gives a plain center crop; radius 8 crops first, then rounds 8 px
        // corners on the cropped picture.
        return radius > 0 ? options.transform(new CenterCrop(), new RoundedCorners(radius)) : options.centerCrop();
    }

    @Override
    public void display(Context context, ImageView imageView, String url) {
        into(Glide.with(context).load(url).apply(baseOptions()), imageView);
    }

    @Override
    public void display(Context context, ImageView imageView, String url, int placeholder, int error) {
        into(Glide.with(context).load(url)
                .apply(baseOptions().placeholder(placeholder).error(error)), imageView);
    }

    /**
     * Circle crop with the placeholder and error of the options set by withOptions.
     */
    public void displayCircle(Context context, ImageView imageView, String url) {
        // Not part of ImageLoader, so it needs a GlideDisplayable reference, such as one from
        // createGlideWithTarget(GlideDisplayable.class, target).
        into(Glide.with(context).load(url).apply(baseOptions().circleCrop()), imageView);
    }

    @Override
    public void displayCircle(Context context, ImageView imageView, String url, int placeholder, int error) {
        into(Glide.with(context).load(url)
                .apply(baseOptions().circleCrop().placeholder(placeholder).error(error)), imageView);
    }

    @Override
    public void displayRoundedCorners(Context context, ImageView imageView, String url, int radius) {
        into(Glide.with(context).load(url).apply(rounded(baseOptions(), radius)), imageView);
    }

    @Override
    public void displayRoundedCorners(Context context, ImageView imageView, String url, int radius,
                                      int placeholder, int error) {
        into(Glide.with(context).load(url)
                .apply(rounded(baseOptions(), radius).placeholder(placeholder).error(error)), imageView);
    }

    @Override
    public void displayRoundedCorners(Context context, ImageView imageView, Drawable drawable, int radius,
                                      int placeholder, int error) {
        into(Glide.with(context).load(drawable)
                .apply(rounded(baseOptions(), radius).placeholder(placeholder).error(error)), imageView);
    }

    @Override
    public void displayLocal(Context context, ImageView imageView, File file) {
        into(Glide.with(context).load(file).apply(baseOptions()), imageView);
    }

    @Override
    public void displayLocal(Context context, ImageView imageView, Integer resourceId) {
        into(Glide.with(context).load(resourceId).apply(baseOptions()), imageView);
    }
}
