/*
 * Connects a PayDelegate to its layout: the constructor finds the total, amount-due and balance
 * labels and the balance selector image by id and stores them in the delegate, and unbind nulls
 * all four. PayDelegate.setBalance writes to balanceText and priceText, so it only works between
 * binding and unbind.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class PayDelegate_ViewBinding implements Unbinder {
  private PayDelegate target;

  @UiThread
  public PayDelegate_ViewBinding(PayDelegate target, View source) {
    this.target = target;

    target.totalText = Utils.findRequiredViewAsType(source, R.id.d_pay_total, "field 'totalText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.d_pay_price, "field 'priceText'", TextView.class);
    target.balanceText = Utils.findRequiredViewAsType(source, R.id.d_pay_balance, "field 'balanceText'", TextView.class);
    target.balanceImage = Utils.findRequiredViewAsType(source, R.id.d_pay_balance_sel, "field 'balanceImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayDelegate target = this.target;
    // Clearing the target first means a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalText = null;
    target.priceText = null;
    target.balanceText = null;
    target.balanceImage = null;
  }
}
