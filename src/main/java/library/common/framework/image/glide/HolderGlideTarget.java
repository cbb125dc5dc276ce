package library.common.framework.image.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * A Glide target holding one ImageView. A new load into it cancels the one before.
 */
public class HolderGlideTarget extends DrawableImageViewTarget {

    public HolderGlideTarget(ImageView view) {
        super(view);
    }
}
