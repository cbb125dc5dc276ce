/*
 * Binds SignCodeDelegate's four views after the parent binding has set up the title bar, and
 * clears them on unbind before handing back to the parent.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.cz.wakkaa.ui.widget.VerificationCodeView;

public class SignCodeDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
    private SignCodeDelegate target;

    @UiThread
    public SignCodeDelegate_ViewBinding(SignCodeDelegate target, View source) {
        // The parent runs first so the title-bar fields exist before the delegate's own fields are
        // bound.
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // is not of the requested class.
        target.phoneNumTv = Utils.findRequiredViewAsType(source, R.id.phone_num_tv, "field 'phoneNumTv'", TextView.class);
        target.verifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'verifyCodeView'", VerificationCodeView.class);
        target.verifyBtn = Utils.findRequiredViewAsType(source, R.id.account_verify_btn, "field 'verifyBtn'", Button.class);
        target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SignCodeDelegate target = this.target;
        // A second unbind throws, since the target reference is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneNumTv = null;
        target.verifyCodeView = null;
        target.verifyBtn = null;
        target.numTv = null;

        // The parent clears the title-bar fields only after this class has cleared its own.
        super.unbind();
    }
}
