/*
 * Binds LiveRewardDelegate to its layout in a single constructor pass on the UI thread. Each
 * required id is looked up and stored in the delegate's fields. close_iv and tv_buy also get
 * debounced listeners that call onViewClicked. unbind() sets every field to null and detaches both
 * listeners. A missing id or a view of the wrong type throws IllegalStateException while binding.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binds LiveRewardDelegate's views; close_iv and tv_buy both route their clicks to
 * onViewClicked.
 */
public class LiveRewardDelegate_ViewBinding implements Unbinder {
  private LiveRewardDelegate target;

  /**
   * closeIvView and tvBuyView hold the clicked views only so that unbind() can remove their
   * listeners.
   */
  private View closeIvView;

  private View tvBuyView;

  @UiThread
  public LiveRewardDelegate_ViewBinding(final LiveRewardDelegate target, View source) {
    this.target = target;

    View view;
    target.llRest = Utils.findRequiredViewAsType(source, R.id.ll_rest, "field 'llRest'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws IllegalStateException naming
    // closeIv if it is not.
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.amountEdit = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'amountEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    tvBuyView = view;
    // Both listeners call the same onViewClicked, so the delegate has to tell close from buy by
    // the id of the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchButton.class);
    target.tvRest = Utils.findRequiredViewAsType(source, R.id.tv_rest, "field 'tvRest'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRewardDelegate target = this.target;
    // A second unbind() throws here, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRest = null;
    target.closeIv = null;
    target.rv = null;
    target.amountEdit = null;
    target.tvBuy = null;
    target.switchButton = null;
    target.tvRest = null;

    // The listeners are removed after the fields are cleared, so neither view can call into the
    // delegate once unbind() returns.
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
  }
}
