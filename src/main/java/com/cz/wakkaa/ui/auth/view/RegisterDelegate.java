/*
 * Drives the registration screen by binding its inputs, enabling the submit button only when phone
 * number, password, area code and verification code are all non-empty, and running a countdown on
 * the get-code label. Every text watcher, and setCountryInfo, re-runs judgeStatus with the current
 * values of all four inputs, so the button always reflects the latest state whichever input
 * changed. The inputs and areaCode are public so other code can read them, while checkAccount,
 * setCountryInfo and refreshGetCodeView are the calls it makes. onDestroy must run to stop a
 * countdown still in progress.
 */
package com.cz.wakkaa.ui.auth.view;

import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;

public class RegisterDelegate extends NoTitleBarDelegate {
    @BindView(R.id.choose_area_tv)
    TextView chooseAreaTv;
    @BindView(R.id.choose_area_ll)
    LinearLayout chooseAreaLl;
    @BindView(R.id.account_et)
    public EditText accountEt;
    @BindView(R.id.remove_account_iv)
    ImageView removeAccountIv;
    @BindView(R.id.vertify_code_et)
    public EditText vertifyCodeEt;
    @BindView(R.id.get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.psw_et)
    public EditText pswEt;
    @BindView(R.id.remove_psw_iv)
    ImageView removePswIv;
    @BindView(R.id.account_login_btn)
    TextView accountLoginBtn;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.login_ll)
    LinearLayout loginLl;
    @BindView(R.id.user_protocol)
    TextView userProtocol;
    /**
     * Dialing code with any "+" removed. It starts from the first country_num entry and is
     * replaced by setCountryInfo. When empty, it keeps the button disabled and makes checkAccount
     * fail.
     */
    public String areaCode;


    /**
     * Created with the thread's looper when the delegate is constructed, and used only to post and
     * cancel timeRun.
     */
    private Handler timeHandler = new Handler();

    /**
     * Seconds left in the countdown, put back to 60 when the countdown finishes so the next one
     * starts full.
     */
    private int timeCount = 60;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initEvent();
        // Index 0 of country_tab supplies the label and index 0 of country_num the code, so the
        // two arrays must line up entry by entry.
        chooseAreaTv.setText(getResources().getStringArray(R.array.country_tab)[0]);
        areaCode = getResources().getStringArray(R.array.country_num)[0].replace("+", "");
        // setFlags replaces every paint flag, including anti-aliasing, with the underline flag
        // alone, which is why anti-aliasing is switched back on on the next line.
        userProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userProtocol.getPaint().setAntiAlias(true);
    }

    private void initEvent() {
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = s.toString();
                // The other fields are read fresh here because this watcher only receives the
                // account text.
                judgeStatus(phoneNum, pswEt.getText().toString(), areaCode, vertifyCodeEt.getText().toString());
                // The clear icon is shown only while the account field has text.
                removeAccountIv.setVisibility(TextUtils.isEmpty(phoneNum) ? View.GONE : View.VISIBLE);
            }
        });
        vertifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                judgeStatus(accountEt.getText().toString(), pswEt.getText().toString(), areaCode, code);
            }
        });
        pswEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                judgeStatus(accountEt.getText().toString(), psw, areaCode, vertifyCodeEt.getText().toString());
                removePswIv.setVisibility(TextUtils.isEmpty(psw) ? View.GONE : View.VISIBLE);
            }
        });
        removeAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
            }
        });
        removePswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pswEt.setText("");
            }
        });

    }

    /**
     * Checks emptiness only, not format. For example, phone "123", password "a", area "1" and code
     * "" give a gray, disabled button; filling the code turns it red and enabled.
     */
    private void judgeStatus(String phoneNum, String psw, String area, String code) {
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(area) || TextUtils.isEmpty(code)) {
            accountLoginBtn.setBackgroundResource(R.drawable.selector_next_gray_step);
            accountLoginBtn.setEnabled(false);
        } else {
            accountLoginBtn.setBackgroundResource(R.drawable.selector_next_step_red);
            accountLoginBtn.setEnabled(true);
        }
    }

    /**
     * Checks the phone field before the area code, so only the first failure is shown as a toast.
     */
    public boolean checkAccount() {
        if (TextUtils.isEmpty(accountEt.getText().toString())) {
            showToast(getString(R.string.please_input_correct_phone_num));
            return false;
        }
        if (TextUtils.isEmpty(areaCode)) {
            showToast(getString(R.string.choose_area_code));
            return false;
        }
        return true;
    }

    /**
     * A value of "+1" is stored as "1" and the label is shown. Because area code is one of
     * judgeStatus's four conditions, the button state is recomputed.
     */
    public void setCountryInfo(CountryInfo info) {
        areaCode = info.value.replace("+", "");
        judgeStatus(accountEt.getText().toString(), pswEt.getText().toString(), areaCode, vertifyCodeEt.getText().toString());
        chooseAreaTv.setText(info.label);
    }

    /**
     * Queues the first tick, which runs on the handler's next loop pass rather than immediately.
     */
    public void refreshGetCodeView() {
        timeHandler.post(timeRun);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending tick so the countdown stops touching views once the delegate is
        // destroyed.
        timeHandler.removeCallbacks(timeRun);
        super.onDestroy();
    }

    /**
     * Each tick shows the count, decrements it, disables the label and schedules the next tick a
     * second later. Starting at 60, the label shows 60, 59 and so on down to 2. On the tick that
     * shows 1 the count reaches 0, so the same run cancels the next tick, restores the label text,
     * re-enables it and resets the count to 60.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            getCodeTv.setText(timeCount + getString(R.string.miles_unit));
            timeCount--;
            getCodeTv.setSelected(false);
            getCodeTv.setEnabled(false);
            // The next tick is scheduled before the end check, and the end branch then removes it,
            // so the final run leaves nothing pending.
            timeHandler.postDelayed(timeRun, 1000);
            if (timeCount <= 0) {
                timeHandler.removeCallbacks(timeRun);
                getCodeTv.setText(R.string.get_vertify_code);
                getCodeTv.setSelected(true);
                getCodeTv.setEnabled(true);
                timeCount = 60;
            }
        }
    };
}
