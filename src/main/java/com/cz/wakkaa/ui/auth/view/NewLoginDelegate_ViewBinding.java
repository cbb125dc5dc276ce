/*
 * ButterKnife binder for NewLoginDelegate that extends the title-bar delegate's binder, so binding
 * and clearing happen in two layers. The constructor lets the parent bind its views first, then
 * fills this screen's own fields from the same root view. unbind clears this screen's fields first
 * and then hands over to the parent's unbind.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.google.android.flexbox.FlexboxLayout;

public class NewLoginDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  /**
   * Kept apart from the parent binder's reference so this layer clears exactly the fields it set
   * and can detect a second unbind.
   */
  private NewLoginDelegate target;

  @UiThread
  public NewLoginDelegate_ViewBinding(NewLoginDelegate target, View source) {
    // Parent binding runs before any of this class's lookups.
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has another type,
    // so the layout must contain all eleven of these views.
    target.chooseAreaTv = Utils.findRequiredViewAsType(source, R.id.choose_area_tv, "field 'chooseAreaTv'", TextView.class);
    target.chooseAreaLl = Utils.findRequiredViewAsType(source, R.id.choose_area_ll, "field 'chooseAreaLl'", LinearLayout.class);
    target.removeAccountIv = Utils.findRequiredViewAsType(source, R.id.remove_account_iv, "field 'removeAccountIv'", ImageView.class);
    target.accountLoginBtn = Utils.findRequiredViewAsType(source, R.id.account_login_btn, "field 'accountLoginBtn'", TextView.class);
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.wxIv = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'wxIv'", ImageView.class);
    target.userProtocol = Utils.findRequiredViewAsType(source, R.id.user_protocol, "field 'userProtocol'", TextView.class);
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", EditText.class);
    target.agreeCb = Utils.findRequiredViewAsType(source, R.id.agree_cb, "field 'agreeCb'", CheckBox.class);
    target.wxLoginFl = Utils.findRequiredViewAsType(source, R.id.wx_login_fl, "field 'wxLoginFl'", FlexboxLayout.class);
    target.titleNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_tv, "field 'titleNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLoginDelegate target = this.target;
    // A repeated unbind fails here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseAreaTv = null;
    target.chooseAreaLl = null;
    target.removeAccountIv = null;
    target.accountLoginBtn = null;
    target.loginLl = null;
    target.wxIv = null;
    target.userProtocol = null;
    target.accountEt = null;
    target.agreeCb = null;
    target.wxLoginFl = null;
    target.titleNameTv = null;

    // Called last so the parent's clean-up runs after this layer's fields are cleared. Without it
    // the title-bar views would stay referenced.
    super.unbind();
  }
}
