/*
 * Binds SetPswDelegate's password field and finish button on top of the title-bar views that the
 * parent binding handles, then releases them in the reverse order on unbind.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class SetPswDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
    private SetPswDelegate target;

    @UiThread
    public SetPswDelegate_ViewBinding(SetPswDelegate target, View source) {
        // The parent binding runs first, so the title-bar views exist before initWidget uses
        // setTitle.
        super(target, source);
        this.target = target;

        target.newPswEt = Utils.findRequiredViewAsType(source, R.id.new_psw_et, "field 'newPswEt'", EditText.class);
        target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", TextView.class);
    }

    @Override
    public void unbind() {
        SetPswDelegate target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newPswEt = null;
        target.finish = null;

        // The subclass fields are cleared before the parent clears its own.
        super.unbind();
    }
}
