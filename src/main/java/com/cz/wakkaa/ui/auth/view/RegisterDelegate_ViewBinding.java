/*
 * Connects RegisterDelegate's twelve annotated view fields to views in the inflated layout and
 * clears them again on unbind. It implements Unbinder directly rather than extending another
 * binding, so only these twelve fields are set and cleared.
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

public class RegisterDelegate_ViewBinding implements Unbinder {
    /**
     * Stays set from construction until unbind, and null afterwards, which is how a repeated
     * unbind is detected.
     */
    private RegisterDelegate target;

    @UiThread
    public RegisterDelegate_ViewBinding(RegisterDelegate target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws when the id is missing or the view has
        // another type, using the quoted field text in its message. The screen therefore fails at
        // bind time rather than later in initWidget.
        target.chooseAreaTv = Utils.findRequiredViewAsType(source, R.id.choose_area_tv, "field 'chooseAreaTv'", TextView.class);
        target.chooseAreaLl = Utils.findRequiredViewAsType(source, R.id.choose_area_ll, "field 'chooseAreaLl'", LinearLayout.class);
        target.accountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'accountEt'", EditText.class);
        target.removeAccountIv = Utils.findRequiredViewAsType(source, R.id.remove_account_iv, "field 'removeAccountIv'", ImageView.class);
        target.vertifyCodeEt = Utils.findRequiredViewAsType(source, R.id.vertify_code_et, "field 'vertifyCodeEt'", EditText.class);
        target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.get_code_tv, "field 'getCodeTv'", TextView.class);
        target.pswEt = Utils.findRequiredViewAsType(source, R.id.psw_et, "field 'pswEt'", EditText.class);
        target.removePswIv = Utils.findRequiredViewAsType(source, R.id.remove_psw_iv, "field 'removePswIv'", ImageView.class);
        target.accountLoginBtn = Utils.findRequiredViewAsType(source, R.id.account_login_btn, "field 'accountLoginBtn'", TextView.class);
        target.tvAccountLogin = Utils.findRequiredViewAsType(source, R.id.tv_account_login, "field 'tvAccountLogin'", TextView.class);
        target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
        target.userProtocol = Utils.findRequiredViewAsType(source, R.id.user_protocol, "field 'userProtocol'", TextView.class);
    }

    /**
     * CallSuper requires any override to call this method so these fields are still released.
     */
    @Override
    @CallSuper
    public void unbind() {
        RegisterDelegate target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding drops its own reference before clearing the fields, so it holds no reference
        // to the delegate after unbinding.
        this.target = null;

        target.chooseAreaTv = null;
        target.chooseAreaLl = null;
        target.accountEt = null;
        target.removeAccountIv = null;
        target.vertifyCodeEt = null;
        target.getCodeTv = null;
        target.pswEt = null;
        target.removePswIv = null;
        target.accountLoginBtn = null;
        target.tvAccountLogin = null;
        target.loginLl = null;
        target.userProtocol = null;
    }
}
