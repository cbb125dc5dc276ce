/*
 * Looks up each checkout view under source by id and stores it in a TradeDelegate field, throwing
 * at once if a required view is missing or has the wrong type. The close and buy views also get
 * click listeners. unbind reverses this: it nulls the fields and removes both listeners, and it
 * may be called only once.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binds TradeDelegate's checkout views; close_iv and tv_buy route their clicks to onViewClicked.
 */
public class TradeDelegate_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as spent, so a second unbind throws.
   */
  private TradeDelegate target;

  /**
   * Kept only so unbind can take the listener off this view again.
   */
  private View closeIvView;

  /**
   * tv_buy has no field on the target, so this is the only reference unbind can use.
   */
  private View tvBuyView;

  @UiThread
  public TradeDelegate_ViewBinding(final TradeDelegate target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    // The view is fetched uncast because it serves both the closeIv field and the click listener.
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    // The listener is debounced, so a quick repeat tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llRest = Utils.findRequiredViewAsType(source, R.id.ll_rest, "field 'llRest'", LinearLayout.class);
    target.tvRest = Utils.findRequiredViewAsType(source, R.id.tv_rest, "field 'tvRest'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchButton.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    target.tvPointHint = Utils.findRequiredViewAsType(source, R.id.tv_point_hint, "field 'tvPointHint'", TextView.class);
    target.pointSb = Utils.findRequiredViewAsType(source, R.id.point_sb, "field 'pointSb'", SwitchButton.class);
    // Only the method is named here because this view is bound to no field.
    view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onViewClicked'");
    tvBuyView = view;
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
    TradeDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later call reaches the guard above.
    this.target = null;

    target.tvName = null;
    target.tvPrice = null;
    target.tvPoint = null;
    target.tvHint = null;
    target.tvAmount = null;
    target.closeIv = null;
    target.llRest = null;
    target.tvRest = null;
    target.switchButton = null;
    target.llPoint = null;
    target.tvPointHint = null;
    target.pointSb = null;

    // Removing the listeners stops these views from keeping a reference to the cleared target.
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
  }
}
