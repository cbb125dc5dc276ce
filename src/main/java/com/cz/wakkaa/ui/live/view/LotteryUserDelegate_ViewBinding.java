/*
 * Stores the three views of a LotteryUserDelegate in its package-private fields at construction
 * and nulls them on unbind; initWidget dereferences them, so they must be bound before it runs.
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
 * Binds and clears the refresh layout, empty note and list of LotteryUserDelegate.
 */
public class LotteryUserDelegate_ViewBinding implements Unbinder {
  private LotteryUserDelegate target;

  @UiThread
  public LotteryUserDelegate_ViewBinding(LotteryUserDelegate target, View source) {
    this.target = target;

    // lottery_user_srl, lottery_user_empty and lottery_user_rv must exist in the inflated layout
    // with these types, or the constructor throws.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.lottery_user_srl, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.lottery_user_empty, "field 'emptyText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lottery_user_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryUserDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that a second unbind throws.
    this.target = null;

    target.refreshLayout = null;
    target.emptyText = null;
    target.recyclerView = null;
  }
}
