/*
 * Connects LiveProductDelegate to its inflated layout. The constructor finds each view by id,
 * stores it in the delegate's fields and attaches the cancel listener, and unbind() undoes all of
 * this. Construction must happen on the UI thread. If any id is missing, Utils.findRequiredView
 * throws IllegalStateException naming the field.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds LiveProductDelegate's list views and routes clicks on tv_cancel to onViewClicked.
 */
public class LiveProductDelegate_ViewBinding implements Unbinder {
  private LiveProductDelegate target;

  /**
   * This reference is kept only so that unbind() can detach the listener from the same view.
   */
  private View tvCancelView;

  @UiThread
  public LiveProductDelegate_ViewBinding(final LiveProductDelegate target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has re-enabled
    // it after the previous click, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveProductDelegate target = this.target;
    // Because target is set to null first, a second unbind() fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.rv = null;
    target.noDataTv = null;
    target.swipeRefresh = null;

    // Removing the listener stops the cancel view from calling back into a delegate that is no
    // longer bound.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
