/*
 * Binds RateDelegate's rv list and tv_cancel button on the UI thread. The cancel button gets a
 * debounced listener that calls onViewClicked. unbind() sets both fields to null and removes the
 * listener. A missing id throws IllegalStateException.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds RateDelegate's list and cancel button; clicks on tv_cancel go to onViewClicked.
 */
public class RateDelegate_ViewBinding implements Unbinder {
  private RateDelegate target;

  /**
   * This reference is kept only so that unbind() can detach the cancel listener.
   */
  private View tvCancelView;

  @UiThread
  public RateDelegate_ViewBinding(final RateDelegate target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // A fast double tap on cancel reaches onViewClicked only once, because of the debounce.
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
    RateDelegate target = this.target;
    // A second unbind() throws here, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.tvCancel = null;

    // Removing the listener stops the cancel view from calling into the unbound delegate.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
