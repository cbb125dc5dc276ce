/*
 * Connects AnswerDelegate's view fields to the inflated layout and releases them. The constructor
 * looks up each of the ten ids in source and casts the view to the field's type, and ButterKnife's
 * Utils throws if a view is missing or of another type. unbind nulls the same fields and may
 * succeed only once.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

//解答区布局
public class AnswerDelegate_ViewBinding implements Unbinder {

    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private AnswerDelegate target;

    @UiThread
    public AnswerDelegate_ViewBinding(AnswerDelegate target, View source) {
        this.target = target;
        target.onlyQText = Utils.findRequiredViewAsType(source, R.id.answer_only_question, "field 'onlyQText'", TextView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.answer_title, "field 'titleText'", TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.answer_bottom_ll, "field 'bottomLayout'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.answer_srl, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.answer_rv, "field 'recyclerView'", RecyclerView.class);
        target.answerEdit = Utils.findRequiredViewAsType(source, R.id.answer_edit, "field 'answerEdit'", EditText.class);
        target.qText = Utils.findRequiredViewAsType(source, R.id.answer_question, "field 'qText'", TextView.class);
        target.sayText = Utils.findRequiredViewAsType(source, R.id.answer_say, "field 'sayText'", TextView.class);
        target.upImage = Utils.findRequiredViewAsType(source, R.id.answer_up, "field 'upImage'", ImageView.class);
        target.downImage = Utils.findRequiredViewAsType(source, R.id.answer_down, "field 'downImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerDelegate target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, delegate code reading these fields sees null, which stopRefreshing checks
        // for.
        target.onlyQText = null;
        target.titleText = null;
        target.bottomLayout = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.answerEdit = null;
        target.qText = null;
        target.sayText = null;
        target.upImage = null;
        target.downImage = null;
    }
}
