/*
 * ButterKnife binder that looks up this screen's three views by id in the root view and stores
 * them in the delegate, throwing if any is missing or has the wrong type. unbind clears them once
 * and fails if called again.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class QuickLoginDelegate_ViewBinding implements Unbinder {
  private QuickLoginDelegate target;

  @UiThread
  public QuickLoginDelegate_ViewBinding(QuickLoginDelegate target, View source) {
    this.target = target;

    target.userProtocolTv = Utils.findRequiredViewAsType(source, R.id.user_protocol, "field 'userProtocolTv'", TextView.class);
    target.wxLl = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'wxLl'", LinearLayout.class);
    target.agreeCb = Utils.findRequiredViewAsType(source, R.id.agree_cb, "field 'agreeCb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickLoginDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference marks the binder as spent for the check above.
    this.target = null;

    target.userProtocolTv = null;
    target.wxLl = null;
    target.agreeCb = null;
  }
}
