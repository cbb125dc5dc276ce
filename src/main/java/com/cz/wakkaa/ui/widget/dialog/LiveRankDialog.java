/*
 * create packs liveId into the arguments, onAttach reads it back into the public field, and
 * onCreate styles the window through initDialog. The page content comes from the LiveRankDelegate
 * class named by getDelegateClass.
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
import com.cz.wakkaa.ui.widget.dialog.view.LiveRankDelegate;

/**
 * Bottom sheet with the reward rank and the invite rank of one live session.
 */
public class LiveRankDialog extends BaseDialog<LiveRankDelegate> {

    /**
     * Read from the arguments in onAttach, so it is set before the delegate builds its pages.
     */
    public String liveId;

    /**
     * liveId goes into the arguments Bundle instead of a field, so it survives the fragment being
     * recreated and is read back in onAttach.
     */
    public static LiveRankDialog create(String liveId) {
        LiveRankDialog dialog = new LiveRankDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<LiveRankDelegate> getDelegateClass() {
        return LiveRankDelegate.class;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields "" rather than null.
            liveId = bundle.getString("liveId", "");
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
    }

    private void initDialog() {
        // getDialog() can be null, and then the styling is skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A tap outside the sheet closes it.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero decor padding together with MATCH_PARENT width lets the sheet reach both
                // screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(params);
                // A default ColorDrawable is transparent, which replaces the window's own
                // background so only the content's background shows.
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }
}
