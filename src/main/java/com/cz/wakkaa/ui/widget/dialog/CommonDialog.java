package com.cz.wakkaa.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain confirm dialog with a confirm and a cancel button. Both buttons report to the listener;
 * which is DialogInterface.BUTTON_POSITIVE for confirm and BUTTON_NEGATIVE for cancel.
 */
public class CommonDialog {

    /**
     * An empty title shows the message alone. Either button closes the dialog after the listener
     * has run; back or an outside tap closes it without calling the listener.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
