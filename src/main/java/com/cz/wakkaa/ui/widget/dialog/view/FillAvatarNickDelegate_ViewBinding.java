/*
 * Binds the three views of FillAvatarNickDelegate and clears them again, on top of the title-bar
 * bindings that CommonTitleBarDelegate_ViewBinding handles. The constructor looks each view up by
 * id in source and casts it. unbind reverses this, releasing this target before the parent clears
 * its own fields.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class FillAvatarNickDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
    private FillAvatarNickDelegate target;

    @UiThread
    public FillAvatarNickDelegate_ViewBinding(FillAvatarNickDelegate target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // source or the view has another type.
        target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
        target.userNickEt = Utils.findRequiredViewAsType(source, R.id.user_nick_et, "field 'userNickEt'", EditText.class);
        target.complicateBtn = Utils.findRequiredViewAsType(source, R.id.account_login_btn, "field 'complicateBtn'", Button.class);
    }

    @Override
    public void unbind() {
        FillAvatarNickDelegate target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarIv = null;
        target.userNickEt = null;
        target.complicateBtn = null;

        super.unbind();
    }
}
