/*
 * Binds the delegate's tv_share and tv_save views on the UI thread and gives each a debounced
 * listener that calls onViewClicked. unbind() sets both fields to null and detaches the listeners.
 * Either id missing from the layout throws IllegalStateException during construction.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds the share and save buttons of PosterShareDelegate and routes both clicks to
 * onViewClicked.
 */
public class PosterShareDelegate_ViewBinding implements Unbinder {
  private PosterShareDelegate target;

  /**
   * tvShareView and tvSaveView are kept only so that unbind() can detach their listeners.
   */
  private View tvShareView;

  private View tvSaveView;

  @UiThread
  public PosterShareDelegate_ViewBinding(final PosterShareDelegate target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Share and save call the same onViewClicked, so the delegate must tell them apart by view id.
    // The debounce lets only one of two quick taps through.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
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
    PosterShareDelegate target = this.target;
    // The first unbind() sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShare = null;
    target.tvSave = null;

    // Detaching the listeners means that a tap after unbinding cannot reach the delegate.
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
