package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.PosterShareDelegate;

/**
 * Bottom sheet offering to save the page's poster or share it; the work is done by the caller
 * through onShareClickListener.
 */
public class PosterShareDialog extends BaseDialog<PosterShareDelegate> {

    /**
     * Read by the delegate at click time, so it may be set after show().
     */
    public OnShareClickListener onShareClickListener;

    public interface OnShareClickListener {
        void onShare();

        void onSave();
    }

    /**
     * The poster is fetched by the caller when an option is picked; the argument is kept under
     * "poster" in the arguments.
     */
    public static PosterShareDialog create(String poster) {
        PosterShareDialog dialog = new PosterShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("poster", poster);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    protected Class<PosterShareDelegate> getDelegateClass() {
        return PosterShareDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
    }

    private void initDialog() {
        Dialog dialog = getDialog();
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
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }
}
