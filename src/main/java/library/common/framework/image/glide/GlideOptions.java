/*
 * Holds the placeholder, error and circle choice that GlideDisplayable turns into Glide
 * RequestOptions at each load; the two factories differ only in the circle flag.
 */
package library.common.framework.image.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Placeholder and error images for a GlideDisplayable, optionally with a circle crop.
 */
public class GlideOptions {

    private final int placeholder;
    private final int error;
    private final boolean circle;

    private GlideOptions(int placeholder, int error, boolean circle) {
        this.placeholder = placeholder;
        this.error = error;
        this.circle = circle;
    }

    public static GlideOptions withCircleOptions(int placeholder, int error) {
        return new GlideOptions(placeholder, error, true);
    }

    public static GlideOptions withOptions(int placeholder, int error) {
        return new GlideOptions(placeholder, error, false);
    }

    /**
     * Builds new RequestOptions on each call, so what a caller chains onto the result never
     * changes this holder.
     */
    RequestOptions toRequestOptions() {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(error);
        return circle ? options.circleCrop() : options;
    }
}
