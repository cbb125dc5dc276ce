/*
 * Sets up the reminder card's window once BaseDialog's onCreate has run: no title, cancel on an
 * outside touch, 80% of the screen width, wrapped height and a transparent background. The content
 * is RemindDelegate, the class returned by getDelegateClass().
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.ui.widget.dialog.view.RemindDelegate;

/**
 * Centred card telling the viewer the playback reminder is booked, with an invite button.
 */
public class RemindDialog extends BaseDialog<RemindDelegate> {

    @Override
    protected Class<RemindDelegate> getDelegateClass() {
        return RemindDelegate.class;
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
                // On a screen with widthPixels 1080 the card is (int)(1080 * 0.8f) = 864 px wide,
                // and the cast drops any fraction. Unlike the bottom sheets, this dialog keeps the
                // decor padding and the dialog's default gravity.
                WindowManager.LayoutParams params = window.getAttributes();
                // 80% of the screen width, like the playback card it follows.
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }
}
