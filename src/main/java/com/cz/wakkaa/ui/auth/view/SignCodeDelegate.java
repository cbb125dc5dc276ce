/*
 * Runs the verification-code screen. setData records the area code and mobile number, shows the
 * number and starts a 60-second resend countdown on verifyBtn. A completed code entry or a resend
 * tap passes "areaCode-mobile" to the hosting SignCodeActivity through a cast, so this delegate
 * works only inside that activity. Tapping numTv requests the CALL_PHONE permission and, if it is
 * granted, dials phoneNum, which setCs can replace.
 */
package com.cz.wakkaa.ui.auth.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CSResp;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.auth.SignCodeActivity;
import com.cz.wakkaa.ui.widget.VerificationCodeView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SignCodeDelegate extends CommonTitleBarDelegate {
    @BindView(R.id.phone_num_tv)
    TextView phoneNumTv;
    @BindView(R.id.verify_code_view)
    VerificationCodeView verifyCodeView;
    @BindView(R.id.account_verify_btn)
    Button verifyBtn;
    /**
     * areaCode and mobile stay null until setData runs, so a code entered before that call is sent
     * as "null-null".
     */
    public String areaCode;
    public String mobile;
    @BindView(R.id.num_tv)
    TextView numTv;

    private int timeCount = 60;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_sign_code;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initEvent();
    }

    private void initEvent() {
        verifyCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            // For area code "1" and mobile "5550100", a completed entry "123456" is sent as
            // verifyCode("1-5550100", "123456").
            @Override
            public void onComplete(String content) {
                ((SignCodeActivity) getActivity()).verifyCode(areaCode + "-" + mobile, content);
            }
        });
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            // The countdown restarts right after the resend request so the button cannot be tapped
            // again for a minute.
            @Override
            public void onClick(View v) {
                ((SignCodeActivity) getActivity()).resendCode(areaCode + "-" + mobile);
                startTimer();
            }
        });
        numTv.setOnClickListener(view -> requirePermission());
    }

    @SuppressLint("CheckResult")
    private void requirePermission() {
        AndPermission.with(getActivity())
                .runtime()
                .permission("android.permission.CALL_PHONE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        callPhone();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                showToast(getString(R.string.please_granted_permission));
            }
        }).start();
    }

    private void callPhone() {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why the
        // CALL_PHONE permission is requested first.
        Intent callPhoneIntent = new Intent();
        callPhoneIntent.setAction(Intent.ACTION_CALL);
        callPhoneIntent.setData(Uri.parse("tel:" + phoneNum));
        getActivity().startActivity(callPhoneIntent);
    }

    public void setData(String areaCode, String mobile) {
        this.areaCode = areaCode;
        this.mobile = mobile;
        phoneNumTv.setText(String.format(getString(R.string.have_send_phone_code), "" + mobile));
        startTimer();
    }

    /**
     * Removing any pending tick before posting keeps repeated calls from running two countdowns at
     * once. The first tick comes after 100 ms rather than a full second.
     */
    public void startTimer() {
        verifyBtn.setEnabled(false);
        verifyBtn.setSelected(false);
        mHandler.removeCallbacks(runnable);
        timeCount = 60;
        mHandler.postDelayed(runnable, 100);
    }

    Handler mHandler = new Handler();

    /**
     * Starting from 60, the first tick shows 59 and each later tick lowers the count by one each
     * second down to 1. The next tick reaches 0, stops rescheduling, resets the count to 60 and
     * re-enables the button with the resend text.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeCount--;
            if (timeCount > 0 && verifyBtn != null) {
                verifyBtn.setText(String.format(getString(R.string.re_send_time), "" + timeCount));
                mHandler.postDelayed(this, 1000);
            } else {
                timeCount = 60;
                mHandler.removeCallbacks(runnable);
                verifyBtn.setEnabled(true);
                verifyBtn.setSelected(true);
                verifyBtn.setText(getString(R.string.re_send));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Default number dialed until setCs supplies one from the server response.
     */
    public String phoneNum = "400-123456789";

    /**
     * A null response keeps whatever number was shown before.
     */
    public void setCs(CSResp result) {
        if (result == null) {
            return;
        }
        phoneNum = result.mobile;
        numTv.setText(result.mobile);
    }
}
