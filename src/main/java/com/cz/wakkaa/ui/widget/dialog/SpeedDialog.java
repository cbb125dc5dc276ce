/*
 * Shows a playback-speed picker as a full-height panel sliding in from the end edge of the screen.
 * The current speed travels through the fragment arguments from create into the view delegate in
 * onCreate. A choice comes back through setSpeed, which reports it to the registered SpeedCallback
 * and closes the panel. Every dismissal is then reported through the same callback.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.SpeedDelegate;

public class SpeedDialog extends BaseDialog<SpeedDelegate> {


    /**
     * Receives both the chosen speed and the dismissal notice; when null, setSpeed neither reports
     * nor closes the panel.
     */
    private SpeedCallback mCallback;

    public static SpeedDialog create(float curSpeed) {
        SpeedDialog dialog = new SpeedDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("speed", curSpeed);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setSpeedCallback(SpeedCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Dismissing here also triggers onDismiss below, so the callback sees onSpeed followed by
     * onDismiss.
     */
    public void setSpeed(float speed) {
        if (mCallback != null) {
            mCallback.onSpeed(speed);
            dismiss();
        }
    }

    @Override
    protected Class<SpeedDelegate> getDelegateClass() {
        return SpeedDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        Bundle bundle = getArguments();
        if (bundle != null) {
            float curSpeed = bundle.getFloat("speed");
            viewDelegate.setCurSpeed(curSpeed);
        }
    }

    /**
     * Gives the panel wrap-content width and full height, anchored to the end edge with no
     * background dimming; a touch outside closes it.
     */
    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0;
        lp.gravity = Gravity.END;
        lp.windowAnimations = R.style.RightDialogAnimation;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss();
        }

    }

    public interface SpeedCallback {
        void onSpeed(float speed);

        void onDismiss();
    }
}
