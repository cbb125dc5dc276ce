/*
 * Bottom-sheet dialog that holds the OnManageListener passed to create and exposes it through
 * getManageListener; it sends no requests itself. onAttach reads liveId from the arguments, and
 * onCreate styles the window as a full-width sheet anchored to the bottom.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.ManageDelegate;

import org.jetbrains.annotations.NotNull;

public class ManageDialog extends BaseDialog<ManageDelegate> {

    /**
     * Set by create for this instance only. It is not restored when the fragment is recreated.
     */
    private OnManageListener manageListener;
    public String liveId;

    public interface OnManageListener {
        /**
         * type is whatever int the caller of onManage passes; this class defines no values for it.
         */
        void onManage(int type);
    }

    public OnManageListener getManageListener() {
        return manageListener;
    }

    /**
     * The bundle stays empty and the listener is set straight on the field.
     */
    public static ManageDialog create(OnManageListener manageListener) {
        ManageDialog manageDialog = new ManageDialog();
        Bundle bundle = new Bundle();
        manageDialog.setArguments(bundle);
        manageDialog.manageListener = manageListener;
        return manageDialog;
    }

    @Override
    protected Class<ManageDelegate> getDelegateClass() {
        return ManageDelegate.class;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Arguments are null-checked so a dialog built without arguments leaves liveId null.
        // create puts no liveId key, so liveId is also null for instances built through it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId");
        }

    }

    /**
     * Only window setup runs here; no LiveLogic is bound, so this dialog never receives request
     * results.
     */
    @Override
    protected void onCreate() {
        initDialog();
    }

    private void initDialog() {
        Dialog dialog = getDialog();
        // getDialog and getWindow are null-checked because either can return null, for example
        // when the fragment is not shown as a dialog.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(params);
                // A colorless ColorDrawable is transparent, which removes the default dialog
                // frame.
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }
}
