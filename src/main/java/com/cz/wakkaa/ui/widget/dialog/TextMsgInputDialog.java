/*
 * Shows a one-line message composer that passes the trimmed text and the danmu flag to
 * OnTextSendListener. It closes on a send, on a tap on the input row or outside it, and when the
 * keyboard closes. Each send path reads and trims the EditText at the moment of sending. A layout
 * listener detects the keyboard closing from the visible display frame, and dismiss resets that
 * tracking.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cz.wakkaa.R;

import library.common.framework.ui.widget.ToastHelper;

public class TextMsgInputDialog extends Dialog {
    private EditText messageTextView;
    private Context mContext;
    private InputMethodManager imm;

    /**
     * Must be set before any send, because both send paths call it without a null check.
     */
    private OnTextSendListener mOnTextSendListener;
    private int mLastDiff = 0;
    /**
     * Sent as the second argument of onTextSend; nothing in this class sets it to true.
     */
    private boolean mDanmuOpen = false;

    public TextMsgInputDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.layout_send_message);

        messageTextView = findViewById(R.id.send_edit);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        final TextMsgInputDialog dialog = this;

        // Whitespace-only input is treated as empty, and the field is cleared afterwards in both
        // branches.
        findViewById(R.id.send_msg).setOnClickListener(view -> {
            String msg = messageTextView.getText().toString().trim();
            if (!TextUtils.isEmpty(msg)) {
                mOnTextSendListener.onTextSend(msg, mDanmuOpen);
                imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                messageTextView.setText("");
                dismiss();
            } else {
                ToastHelper.showToast(mContext, "说点什么吧！");
            }
            messageTextView.setText(null);
        });


        // Done and the enter constant send the text and return true. The back constant closes the
        // dialog but returns false, so the action is not consumed.
        messageTextView.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case KeyEvent.KEYCODE_ENTER:
                    if (messageTextView.getText().toString().trim().length() > 0) {
                        mOnTextSendListener.onTextSend(messageTextView.getText().toString().trim(), mDanmuOpen);
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        dialog.dismiss();
                    } else {
                        ToastHelper.showToast(mContext, "说点什么吧！");

                    }
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    dialog.dismiss();
                    return false;
                default:
                    return false;
            }
        });

        messageTextView.setOnKeyListener((view, keyCode, keyEvent) -> false);

        RelativeLayout rlDlg = findViewById(R.id.ll_send_message);
        rlDlg.setOnClickListener(v -> {
            if (v.getId() == R.id.ll_send_message) {
                dialog.dismiss();
            }
        });

        LinearLayout rldlgview = findViewById(R.id.send_msg_layout);
        rldlgview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                //获取当前界面可视部分
                dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = dialog.getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的，在键盘没有弹出的时候此高度为0，键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // Closes when the keyboard height drops from positive to zero or less, for example
                // 800 at the last pass and 0 now.
                if (heightDifference <= 0 && mLastDiff > 0) {
                    dialog.dismiss();
                }
                mLastDiff = heightDifference;
            }
        });

        // A tap on the input row hides the keyboard and closes the dialog.
        rldlgview.setOnClickListener(v -> {
            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
            dismiss();
        });
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }

    @Override
    public void dismiss() {

        super.dismiss();
        // Reset so a reopened dialog does not treat its first layout, before the keyboard appears,
        // as the keyboard closing.
        mLastDiff = 0;
    }

    @Override
    public void show() {
        super.show();
    }
}
