package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds and clears the one image of ImageViewerDelegate. Its click is set by ImageViewerActivity,
 * so none is bound here.
 */
public class ImageViewerDelegate_ViewBinding implements Unbinder {
  private ImageViewerDelegate target;

  @UiThread
  public ImageViewerDelegate_ViewBinding(ImageViewerDelegate target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageViewerDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
