/*
 * Assigns the five BindPhoneDelegate view fields from the inflated view by id and type, and
 * ButterKnife's Utils throws if one is missing or of the wrong type. unbind clears them and
 * rejects a second call.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

//绑定手机
public class BindPhoneDelegate_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws.
     */
    private BindPhoneDelegate target;

    @UiThread
    public BindPhoneDelegate_ViewBinding(BindPhoneDelegate target, View view) {
        this.target = target;
        target.phoneEt = Utils.findRequiredViewAsType(view, R.id.phone_et, "field 'phoneEt'", EditText.class);
        target.verifyCodeEt = Utils.findRequiredViewAsType(view, R.id.verify_code_et, "field 'verifyCodeEt'", EditText.class);
        target.bindWxBtn = Utils.findRequiredViewAsType(view, R.id.blind_wx_btn, "field 'bindWxBtn'", Button.class);
        target.verifyBtn = Utils.findRequiredViewAsType(view, R.id.verify_btn, "field 'verifyBtn'", Button.class);
        target.chooseAreaTv = Utils.findRequiredViewAsType(view, R.id.choose_area_tv, "field 'chooseAreaTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindPhoneDelegate target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.phoneEt = null;
        target.verifyCodeEt = null;
        target.bindWxBtn = null;
        target.verifyBtn = null;
        target.chooseAreaTv = null;
    }
}
