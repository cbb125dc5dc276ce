/*
 * Attaches debounced click listeners to tv_photo and tv_camera that forward to
 * SelectPicDelegate.onViewClicked. Construction must happen on the UI thread, and either id
 * missing throws IllegalStateException. unbind() detaches both listeners and releases the views.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Connects the photo and camera options of a SelectPicDelegate to its onViewClicked. No fields on
 * the target are set; only the listeners are attached.
 */
public class SelectPicDelegate_ViewBinding implements Unbinder {
  private SelectPicDelegate target;

  /**
   * These are the only references to the two views, and they exist so that unbind() can remove the
   * listeners.
   */
  private View tvPhotoView;

  private View tvCameraView;

  @UiThread
  public SelectPicDelegate_ViewBinding(final SelectPicDelegate target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_photo, "method 'onViewClicked'");
    tvPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Photo and camera share one handler, which must branch on the id of the view it receives. The
    // debounce drops a rapid second tap on either option.
    view = Utils.findRequiredView(source, R.id.tv_camera, "method 'onViewClicked'");
    tvCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No local copy of target is taken because no delegate fields need clearing. A repeated
    // unbind() still throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners stops either option from calling onViewClicked after unbinding.
    tvPhotoView.setOnClickListener(null);
    tvPhotoView = null;
    tvCameraView.setOnClickListener(null);
    tvCameraView = null;
  }
}
