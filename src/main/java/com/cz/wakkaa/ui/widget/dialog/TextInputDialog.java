/*
 * Shows a bottom reply box addressed to the sender of a live message, where two buttons and the
 * keyboard's done action each submit the trimmed text through OnTextSendListener. The text watcher
 * keeps msg current, so each send path only checks it for emptiness. The window does not resize
 * for the keyboard, so a layout listener compares the screen height with the visible frame to tell
 * when the keyboard has closed, and closes the dialog then. dismiss resets that tracking so the
 * next show starts fresh.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VLiveMsg;

import library.common.framework.ui.widget.ToastHelper;

public class TextInputDialog extends Dialog {
    /**
     * Keyboard height seen at the previous layout pass; 0 means no keyboard was up.
     */
    private int mLastDiff = 0;

    private Context mContext;
    private InputMethodManager imm;
    private OnTextSendListener textSendListener;
    private String msg;

    private EditText messageEdit;

    public TextInputDialog(Context context, VLiveMsg liveMsg, boolean isAdmin, boolean enableQ) {
        super(context, R.style.InputDialog);
        // Adjust-nothing keeps the window size fixed while the keyboard is up, and always-visible
        // opens the keyboard with the dialog. That is why keyboard state is read from the visible
        // frame further down.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.dialog_text_input);

        mContext = context;
        messageEdit = findViewById(R.id.text_input_edit);

        messageEdit.setHint("回复" + liveMsg.sender.nick + "：");

        messageEdit.setFocusable(true);
        messageEdit.setFocusableInTouchMode(true);
        messageEdit.requestFocus();

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input of only spaces counts as empty on every send path.
                msg = s.toString().trim();
            }
        });
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        final TextInputDialog dialog = this;
        TextView qText = findViewById(R.id.answer_question);
        TextView sayText = findViewById(R.id.answer_say);
        // Both buttons behave the same apart from their empty-input toast. The dialog closes only
        // when a listener is set, but the field is cleared and the keyboard hidden either way.
        qText.setOnClickListener(v->{
            if(TextUtils.isEmpty(msg)){
                ToastUtils.showShort("回复内容不能为空!");
            }else{
                if (textSendListener != null) {
                    textSendListener.onSend(msg);
                    dialog.dismiss();
                }

                messageEdit.setText("");
                imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
            }
        });
        sayText.setOnClickListener(v->{
            if(TextUtils.isEmpty(msg)){
                ToastUtils.showShort("请输入您想说的话");
            }else{
                if (textSendListener != null) {
                    textSendListener.onSend(msg);
                    dialog.dismiss();
                }

                messageEdit.setText("");
                imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
            }
        });


        // Done and the enter constant share the send branch and return true to consume the action.
        // Empty input keeps the dialog open and shows a toast.
        messageEdit.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                case KeyEvent.KEYCODE_ENTER:
                    if (!TextUtils.isEmpty(msg)) {
                        if (textSendListener != null) {
                            textSendListener.onSend(msg);
                        }
                        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
                        dialog.dismiss();
                    } else {
                        ToastHelper.showToast(mContext, "说点什么吧！");
                    }
                    return true;
                // The back constant closes the dialog but returns false, so the action is not
                // consumed.
                case KeyEvent.KEYCODE_BACK:
                    dialog.dismiss();
                    return false;
                default:
                    return false;
            }
        });

        messageEdit.setOnKeyListener((view, keyCode, keyEvent) -> false);

        RelativeLayout rlDlg = findViewById(R.id.ll_send_message);
        // Touches on the outer layout, outside the input row, close the dialog.
        rlDlg.setOnClickListener(v -> {
            if (v.getId() == R.id.ll_send_message) {
                dialog.dismiss();
            }
        });

        LinearLayout rldlgview = findViewById(R.id.text_input_ll);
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
                // Closes only when the keyboard goes from shown to hidden. With a 2000 px screen,
                // a visible bottom of 1200 gives 800. A later pass with bottom 2000 gives 0 after
                // 800, so the dialog closes.
                if (heightDifference <= 0 && mLastDiff > 0) {
                    dialog.dismiss();
                }
                mLastDiff = heightDifference;
            }
        });

        // Makes the input row clickable, so taps on it are consumed instead of closing the dialog
        // through the outer layout.
        rldlgview.setOnClickListener(v -> {
        });
    }

    public void setOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.textSendListener = onTextSendListener;
    }

    public interface OnTextSendListener {
        void onSend(String msg);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset so the first layout after the next show, before the keyboard is up, is not read as
        // the keyboard closing.
        mLastDiff = 0;
    }

    @Override
    public void show() {
        super.show();
    }
}
