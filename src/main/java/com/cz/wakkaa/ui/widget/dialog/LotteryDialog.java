package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.LotteryDelegate;

/**
 * Centred pop-up shown when the room socket announces a lottery round: countdown, then the
 * round's winners.
 */
public class LotteryDialog extends BaseDialog<LotteryDelegate> {

    public String liveId;
    /**
     * The socket message of the round; its payload holds round, users (winners) and losers.
     */
    public VLiveMsg msg;

    public static LotteryDialog newInstance(String liveId, VLiveMsg msg) {
        LotteryDialog dialog = new LotteryDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putSerializable("msg", msg);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<LotteryDelegate> getDelegateClass() {
        return LotteryDelegate.class;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId", "");
            msg = (VLiveMsg) bundle.getSerializable("msg");
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        viewDelegate.setData(msg);
    }

    private void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only the close icon or back closes it, so a stray tap does not hide the draw.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }
}
