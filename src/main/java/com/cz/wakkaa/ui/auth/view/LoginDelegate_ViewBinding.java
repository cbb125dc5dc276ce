/*
 * ButterKnife binder for LoginDelegate. The constructor looks up each annotated view by id in the
 * given root view and stores it in the matching field. unbind later clears those fields so the
 * delegate no longer holds the views. Construction has to happen before initWidget uses any field,
 * and unbind may run only once.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class LoginDelegate_ViewBinding implements Unbinder {
  /**
   * Held until unbind sets it to null; that null also marks the binder as already unbound.
   */
  private LoginDelegate target;

  @UiThread
  public LoginDelegate_ViewBinding(LoginDelegate target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is absent from the layout or
    // the view is not of the given class. The quoted field name goes into that message.
    target.chooseAreaTv = Utils.findRequiredViewAsType(source, R.id.choose_area_tv, "field 'chooseAreaTv'", TextView.class);
    target.chooseAreaLl = Utils.findRequiredViewAsType(source, R.id.choose_area_ll, "field 'chooseAreaLl'", LinearLayout.class);
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", EditText.class);
    target.removeAccountIv = Utils.findRequiredViewAsType(source, R.id.remove_account_iv, "field 'removeAccountIv'", ImageView.class);
    target.pswEt = Utils.findRequiredViewAsType(source, R.id.psw_et, "field 'pswEt'", EditText.class);
    target.removePswIv = Utils.findRequiredViewAsType(source, R.id.remove_psw_iv, "field 'removePswIv'", ImageView.class);
    target.accountLoginBtn = Utils.findRequiredViewAsType(source, R.id.account_login_btn, "field 'accountLoginBtn'", TextView.class);
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.useWxLl = Utils.findRequiredViewAsType(source, R.id.use_wx_ll, "field 'useWxLl'", LinearLayout.class);
    target.userProtocol = Utils.findRequiredViewAsType(source, R.id.user_protocol, "field 'userProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDelegate target = this.target;
    // A second call fails here instead of silently clearing an already-cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseAreaTv = null;
    target.chooseAreaLl = null;
    target.accountEt = null;
    target.removeAccountIv = null;
    target.pswEt = null;
    target.removePswIv = null;
    target.accountLoginBtn = null;
    target.loginLl = null;
    target.useWxLl = null;
    target.userProtocol = null;
  }
}
