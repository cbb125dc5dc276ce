/*
 * Only liveId goes through the arguments; the listener is set straight on the instance by create.
 * onAttach restores liveId, and onCreate styles the window as a bottom sheet. MoreDelegate builds
 * the content, and getMoreListener is the read access to the listener.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.MoreDelegate;

/**
 * Bottom sheet of extra room actions; the rank entry is reported through OnMoreListener.
 */
public class MoreDialog extends BaseDialog<MoreDelegate> {

    /**
     * Set by create for this instance only, like ManageDialog's listener, and not restored when
     * the fragment is recreated.
     */
    private OnMoreListener moreListener;
    /**
     * Unlike the other dialogs, this is read without a default, so a missing argument leaves it
     * null.
     */
    public String liveId;

    public interface OnMoreListener {
        void onMoreCallback();
    }

    /**
     * This returns null if the dialog was not built by create with a listener, or after the
     * fragment was recreated.
     */
    public OnMoreListener getMoreListener() {
        return moreListener;
    }

    /**
     * The listener is assigned after setArguments and is kept only in memory, so only liveId comes
     * back when the fragment is rebuilt.
     */
    public static MoreDialog create(String liveId, OnMoreListener moreListener) {
        MoreDialog dialog = new MoreDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        dialog.setArguments(bundle);
        dialog.moreListener = moreListener;
        return dialog;
    }

    @Override
    protected Class<MoreDelegate> getDelegateClass() {
        return MoreDelegate.class;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString without a default returns null when the key is missing.
            liveId = bundle.getString("liveId");
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
    }

    private void initDialog() {
        // The window is only styled when getDialog() is non-null.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A tap outside the sheet closes it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero decor padding lets the full-width sheet touch both screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(params);
                // A default ColorDrawable is transparent, so the sheet layout's own background is
                // all that shows.
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }
}
