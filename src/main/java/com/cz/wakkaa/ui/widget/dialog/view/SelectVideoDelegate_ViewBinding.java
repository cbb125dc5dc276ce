/*
 * Binds SelectVideoDelegate's list, refresh layout, action bar and select_video text on the UI
 * thread. ll_back gets a debounced listener that calls onViewClicked. unbind() sets the four
 * fields to null and detaches that listener. A missing id or a view of the wrong type throws
 * IllegalStateException while binding.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.RelativeLayout;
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
 * Binds SelectVideoDelegate's list, refresh layout and bar; ll_back has no field, only its click
 * is routed to onViewClicked.
 */
public class SelectVideoDelegate_ViewBinding implements Unbinder {
  private SelectVideoDelegate target;

  /**
   * This reference is kept only so that unbind() can remove the back listener.
   */
  private View llBackView;

  @UiThread
  public SelectVideoDelegate_ViewBinding(final SelectVideoDelegate target, View source) {
    this.target = target;

    View view;
    // Field names do not always match ids: recyclerView is stored as mRecyclerView and
    // swipe_layout as swipeRefreshLayout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", RelativeLayout.class);
    target.select_video = Utils.findRequiredViewAsType(source, R.id.select_video, "field 'select_video'", TextView.class);
    // ll_back has no field on the delegate. onViewClicked receives it only as its argument.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    llBackView = view;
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
    SelectVideoDelegate target = this.target;
    // Because target is set to null first, calling unbind() a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.actionbar = null;
    target.select_video = null;

    // Detaching the back listener stops a late tap from reaching a delegate whose fields are now
    // null.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
