package library.common.framework.image;

import library.common.framework.image.glide.GlideDisplayable;
import library.common.framework.image.glide.HolderGlideTarget;

/**
 * Image loaders, all backed by Glide.
 */
public class ImageLoaderFactory {

    /**
     * Loads straight into the ImageView given to each call.
     */
    public static ImageLoader createDefault() {
        return new GlideDisplayable();
    }

    /**
     * Loads into target, whatever ImageView each call names.
     */
    public static ImageLoader createGlideWithTarget(HolderGlideTarget target) {
        return new GlideDisplayable(target);
    }

    /**
     * As createGlideWithTarget(target), typed as type (GlideDisplayable or ImageLoader).
     */
    public static <T> T createGlideWithTarget(Class<T> type, HolderGlideTarget target) {
        return type.cast(new GlideDisplayable(target));
    }
}
