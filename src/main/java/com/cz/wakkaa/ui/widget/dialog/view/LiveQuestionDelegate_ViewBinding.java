/*
 * Copies six TextViews from the source view into a LiveQuestionDelegate's fields by resource id,
 * and sets those fields back to null on unbind. The constructor stores the target, and unbind
 * clears that stored reference before touching any field, so a second unbind throws
 * IllegalStateException instead of clearing twice.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class LiveQuestionDelegate_ViewBinding implements Unbinder {

    private LiveQuestionDelegate target;

    @UiThread
    public LiveQuestionDelegate_ViewBinding(LiveQuestionDelegate target, View source) {
        this.target = target;

        // Each required lookup fails right here if the id is missing or the view is not a
        // TextView; the quoted string names the field in that error.
        target.timesText = Utils.findRequiredViewAsType(source, R.id.dialog_q_times, "field 'timesText'", TextView.class);
        target.payText = Utils.findRequiredViewAsType(source, R.id.dialog_q_pay, "field 'payText'", TextView.class);
        target.inviteText = Utils.findRequiredViewAsType(source, R.id.dialog_q_invite, "field 'inviteText'", TextView.class);
        target.promptText = Utils.findRequiredViewAsType(source, R.id.dialog_q_prompt, "field 'promptText'", TextView.class);
        target.oneText = Utils.findRequiredViewAsType(source, R.id.dialog_q_one, "field 'oneText'", TextView.class);
        target.twoText = Utils.findRequiredViewAsType(source, R.id.dialog_q_two, "field 'twoText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is kept so the fields can still be cleared after this.target is nulled.
        LiveQuestionDelegate target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timesText = null;
        target.payText = null;
        target.inviteText = null;
        target.promptText = null;
        target.oneText = null;
        target.twoText = null;
    }
}
