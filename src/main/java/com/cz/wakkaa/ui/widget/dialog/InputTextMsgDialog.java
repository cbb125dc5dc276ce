/*
 * Bottom-anchored text-entry dialog that opens the soft keyboard, hands trimmed, non-empty text to
 * an OnTextSendListener and then closes. Text is sent from the send button or an editor action;
 * empty text shows a toast instead. A layout-change listener compares the visible display frame
 * with the root view's height to detect the keyboard closing, and dismisses the dialog when that
 * happens. Every dismiss path resets that tracking and calls the listener's dismiss. The send
 * paths call the listener without a null check, so it must be set before the user can send.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.cz.wakkaa.R;

import library.common.framework.ui.widget.ToastHelper;
import library.common.util.LogUtils;

public class InputTextMsgDialog extends AppCompatDialog {

    /**
     * Log tag for the LogUtils calls in this class.
     */
    public static String TAG = "levin";
    private Context mContext;
    private EditText messageTextView;
    /**
     * Keyboard height seen at the previous layout change; a drop from positive to zero or below
     * counts as the keyboard closing.
     */
    private int mLastDiff = 0;
    private OnTextSendListener mOnTextSendListener;
    private InputMethodManager imm;
    private RelativeLayout rlDlg;

    public InputTextMsgDialog(@NonNull Context context, int theme) {
        super(context, theme);
        mContext = context;
        // init finds the EditText that setHint uses, so setHint works once the constructor
        // returns.
        init();
        setLayout();
    }

    @SuppressLint("SetTextI18n")
    public void setMaxNumber(int maxNumber) {
    }

    /**
     * 设置输入框提示
     */
    public void setHint(String name) {
        messageTextView.setHint(name);
    }

    private void init() {
        setContentView(R.layout.dialog_input_text_msg);
        messageTextView = findViewById(R.id.et_input_message);
        // The dialog's root layout; its layout changes drive the keyboard-close detection below.
        LinearLayout rldlgview =  findViewById(R.id.rl_inputdlg_view);
        // Focus is taken up front so the keyboard requested by SOFT_INPUT_STATE_VISIBLE opens on
        // this field.
        messageTextView.requestFocus();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        View iv_confirm = findViewById(R.id.send_msg);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    mOnTextSendListener.onTextSend(msg);
                    imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                    messageTextView.setText("");
                    dismiss();
                } else {
                    ToastHelper.showToast(mContext, "说点什么吧！");
                }
                // Runs on both branches, so a failed attempt also clears any whitespace-only text.
                messageTextView.setText(null);
            }
        });


        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId) {
                    case KeyEvent.KEYCODE_BACK:

                        dismiss();
                        return false;
                    // Sends like the button but leaves the text in the field. Returning true
                    // consumes the action, even when only the toast is shown.
                    case EditorInfo.IME_ACTION_DONE:
                    case KeyEvent.KEYCODE_ENTER:
                        if (messageTextView.getText().toString().trim().length() > 0) {
                            mOnTextSendListener.onTextSend(messageTextView.getText().toString().trim());
                            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);

                            dismiss();
                        } else
                            ToastHelper.showToast(mContext, "说点什么吧！");

                        return true;
                }
                return false;
            }
        });

        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        rldlgview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.log(TAG, "InputTextMsgDialog onLayoutChange ");
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // The part of the root view below the visible frame, roughly the keyboard height.
                // With a 2000 px root and a visible bottom of 1200 this is 800 (keyboard up). A
                // later layout with bottom 2000 gives 0, and with mLastDiff at 800 that dismisses
                // the dialog.
                int heightDifference = screenHeight - r.bottom;

                LogUtils.log(TAG, "InputTextMsgDialog onLayoutChange heightDifference = " + heightDifference +
                        " mLastDiff = " + mLastDiff);
                // Requires an earlier positive difference, so layouts that happen before the
                // keyboard appears do not close the dialog.
                if (heightDifference <= 0 && mLastDiff > 0) {

                    LogUtils.log(TAG, "InputTextMsgDialog onLayoutChange dismiss");
                    dismiss();
                }
                // Updated after the check so the comparison always uses the previous layout's
                // value.
                mLastDiff = heightDifference;
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // repeatCount 0 handles only the first back event of a press, and consuming it
                // keeps default back handling from dismissing a second time.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void setLayout() {
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        setCancelable(true);

        // Asks the system to show the keyboard when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset so a later show starts from zero; a stale positive value would let the first
        // keyboard-less layout dismiss at once.
        mLastDiff = 0;
        // Checked here because dismiss also runs from back and layout changes, before any text was
        // sent.
        if(mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
        LogUtils.log(
        TAG, "InputTextMsgDialog dismiss 输入框dismiss ---------------------> end");
    }

    @Override
    public void show() {
        super.show();
        LogUtils.log(
                TAG, "InputTextMsgDialog show 输入框开始显示 --------------------->");
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }

}
