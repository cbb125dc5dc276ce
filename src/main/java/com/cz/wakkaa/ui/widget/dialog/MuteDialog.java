/*
 * Bottom-sheet dialog for muting or unmuting every viewer of one live. newInstance stores the live
 * id and a mute-all flag. onAttach restores them into public fields, and onCreate styles the
 * window and binds LiveLogic. muteAll and unMuteAll send the global requests, and the dialog
 * closes only when the response string is success; any other response or a failure keeps it open
 * with a toast.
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
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.MuteDelegate;

public class MuteDialog extends BaseDialog<MuteDelegate> {

    public String liveId;
    /**
     * Restored from arguments and false when the key is missing; the muteAll() method has the same
     * name but does not read this field.
     */
    public boolean muteAll;
    private LiveLogic liveLogic;

    public static MuteDialog newInstance(String liveId, boolean muteAll) {
        MuteDialog muteDialog = new MuteDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putBoolean("muteAll", muteAll);
        muteDialog.setArguments(bundle);
        return muteDialog;
    }

    /**
     * onAttach runs before onCreate, so liveId and muteAll are set before the logic is bound or
     * the delegate is used.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId");
            muteAll = bundle.getBoolean("muteAll", false);
        }

    }

    @Override
    protected Class<MuteDelegate> getDelegateClass() {
        return MuteDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        // liveLogic exists only after this line, so calling muteAll or unMuteAll before onCreate
        // would throw NullPointerException.
        liveLogic = findLogic(new LiveLogic(this));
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

    /**
     * Sends the global mute for liveId, and the result comes back under R.id.live_global_mute.
     * liveId is null if no arguments were set.
     */
    public void muteAll() {
        liveLogic.globalMute(liveId);
    }

    public void unMuteAll() {
        liveLogic.globalUnMute(liveId);
    }

    @Override
    protected void onSuccess(int requestId, Object response, String code) {
        super.onSuccess(requestId, response, code);
        switch (requestId) {
            case R.id.live_global_mute: {
                String result = (String) response;
                // Only the exact string success dismisses the sheet; null or any other text keeps
                // it open and shows the failure toast.
                if ("success".equals(result)) {
                    dismiss();
                } else {
                    viewDelegate.showToast("全体禁言失败");
                }
                break;
            }
            case R.id.live_global_unmute: {
                String result = (String) response;
                // Same rule as global mute: only success dismisses, and anything else shows the
                // unmute failure toast.
                if ("success".equals(result)) {
                    dismiss();
                } else {
                    viewDelegate.showToast("解除全体禁言失败");
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onFailure(int requestId, Object response, String code, String errmsg) {
        super.onFailure(requestId, response, code, errmsg);
        switch (requestId) {
            case R.id.live_global_mute:
            case R.id.live_global_unmute:
                // Clears the loading and progress views first, so the error toast is not left
                // behind a spinner.
                viewDelegate.hideLoadView();
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);
                break;
            default:
                break;
        }
    }
}
