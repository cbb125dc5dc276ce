/*
 * Fills the list, pull-to-refresh layout and no-data label of the live rank page's delegate, and
 * nulls them on unbind.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds the rank page of ui.live.view.LiveRankDelegate (not the dialog delegate of the same
 * name in ui.widget.dialog.view, which has its own binding).
 */
public class LiveRankDelegate_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private LiveRankDelegate target;

  @UiThread
  public LiveRankDelegate_ViewBinding(LiveRankDelegate target, View source) {
    this.target = target;

    // All three lookups are required: a layout without rv, swipe_refresh or tv_nodata, or with
    // another view type there, throws here.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'noDataText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRankDelegate target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.swipeRefreshLayout = null;
    target.noDataText = null;
  }
}
