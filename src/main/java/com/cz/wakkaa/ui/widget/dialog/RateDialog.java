/*
 * Creates the playback-speed sheet with the current rate stored in its arguments and gives the
 * caller a Callback to learn which rate was picked. After BaseDialog's onCreate has run,
 * initDialog turns the window into a full-width sheet pinned to the bottom edge. The content comes
 * from RateDelegate, the class that getDelegateClass() names to BaseDialog. doCall is the path
 * from a picked row back to the caller.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.video.bean.RateInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.RateDelegate;

import library.common.util.Callback;

/**
 * Bottom sheet listing the playback speeds; the picked one goes back through the callback.
 */
public class RateDialog extends BaseDialog<RateDelegate> {

    /**
     * This is a plain field, so unlike the "rate" argument it is not kept when the fragment is
     * recreated. It stays null until setCallback is called.
     */
    private Callback<RateInfo> callback;

    /**
     * The current rate travels under "rate", which RateDelegate reads in initWidget(Bundle) to
     * highlight its row.
     */
    public static RateDialog create(float rate) {
        RateDialog dialog = new RateDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("rate", rate);
        // The arguments are set before the dialog is returned, so they are already in place when
        // the delegate reads them.
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCallback(Callback<RateInfo> callback) {
        this.callback = callback;
    }

    /**
     * Hands the picked rate to the caller; nothing happens without a callback.
     */
    public void doCall(RateInfo rateInfo) {
        if (callback != null) {
            callback.call(rateInfo);
        }
    }

    @Override
    protected Class<RateDelegate> getDelegateClass() {
        return RateDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
    }

    private void initDialog() {
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and then the window is
        // left unconfigured.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero decor padding, MATCH_PARENT width and Gravity.BOTTOM make the sheet span
                // the whole screen width along the bottom edge. The no-argument ColorDrawable is
                // transparent, so only the layout's own background shows.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }
}
