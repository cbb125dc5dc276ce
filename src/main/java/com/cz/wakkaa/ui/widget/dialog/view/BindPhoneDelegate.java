/*
 * Handles the phone-binding form. Watchers enable the code button once a phone number is entered,
 * and the bind button once both phone and code are filled. startTimer runs a countdown on the code
 * button through a Handler that reposts runnable every second, and resetTimer or onDestroy cancel
 * it. timeCount is shared between these methods and the runnable.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;

public class BindPhoneDelegate extends NoTitleBarDelegate {

    @BindView(R.id.phone_et)
    public EditText phoneEt;//输入的手机号
    @BindView(R.id.verify_code_et)
    public EditText verifyCodeEt;//输入的验证码
    @BindView(R.id.blind_wx_btn)
    Button bindWxBtn;//绑定按钮
    @BindView(R.id.verify_btn)
    Button verifyBtn;//获取验证码按钮
    @BindView(R.id.choose_area_tv)
    public TextView chooseAreaTv;//地区数字

    /**
     * Seconds left in the countdown; set to 60 by startTimer, by resetTimer and by the runnable's
     * final step.
     */
    public int timeCount = 0;

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_bind_phone;
    }

    /**
     * Bound to the looper of the thread that created the delegate, so the runnable updates views
     * on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Example: after startTimer, the first run at 100 ms shows 59s, and each later second lowers
     * it down to 1s. The next run reaches 0, stops reposting, sets 60 and restores the button's
     * text and enabled state.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeCount--;
            if (timeCount > 0 && verifyBtn != null) {
                verifyBtn.setText(timeCount + "s");
                mHandler.postDelayed(runnable, 1000);
            } else {
                timeCount = 60;
                mHandler.removeCallbacks(runnable);
                verifyBtn.setEnabled(true);
                verifyBtn.setSelected(true);
                verifyBtn.setText("获取验证码");
            }
        }
    };

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    private void initView() {
        initEvent();
    }

    private void initEvent() {
        //监听电话号码输入的内容
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The code button depends only on the phone field; the bind button is rechecked
                // with the current code.
                verifyBtn.setSelected(!TextUtils.isEmpty(content));
                verifyBtn.setEnabled(!TextUtils.isEmpty(content));
                judgeState(content, verifyCodeEt.getText().toString());
            }
        });
        //验证码监听判断绑定按钮状态
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                judgeState(phoneEt.getText().toString(), content);
            }
        });
    }

    /**
     * Both the phone and the code must be non-empty.
     */
    private void judgeState(String phone, String code) {
        bindWxBtn.setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
        bindWxBtn.setSelected(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
    }

    /**
     * Removing pending callbacks first keeps a repeated call from running two countdowns at once.
     */
    public void startTimer() {
        mHandler.removeCallbacks(runnable);
        timeCount = 60;
        mHandler.postDelayed(runnable, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the button after teardown.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Stops the countdown and restores the label without changing the button's enabled state.
     */
    public void resetTimer() {
        verifyBtn.setText("获取验证码");
        mHandler.removeCallbacks(runnable);
        timeCount = 60;
    }
}
