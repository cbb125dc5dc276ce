/*
 * Runs the forgot-password form: it tracks the selected area code and keeps the next-step button
 * enabled only while the phone, code and area code are all non-empty. It also drives a countdown
 * that disables the get-code button between requests. The text watchers and setCountryInfo
 * re-check the button state on each change, and refreshGetCodeView starts the countdown that
 * onDestroy cancels.
 */
package com.cz.wakkaa.ui.auth.view;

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
import com.cz.wakkaa.base.CommonTitleBarDelegate;

/**
 * 忘记密码
 */
public class ForgetPswDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.area_name_tv)
    TextView areaNameTv;
    @BindView(R.id.choose_area_ll)
    LinearLayout chooseAreaLl;
    @BindView(R.id.country_code_tv)
    TextView countryCodeTv;
    @BindView(R.id.phone_num_et)
    public EditText phoneNumEt;
    @BindView(R.id.vertify_code_et)
    public EditText vertifyCodeEt;
    @BindView(R.id.get_code_tv)
    TextView getCodeTv;
    @BindView(R.id.next_step_btn)
    TextView nextStepBtn;
    @BindView(R.id.remove_account_iv)
    ImageView removeAccountIv;

    /**
     * A Handler built this way uses the creating thread's looper, so every countdown tick updates
     * the views on that thread.
     */
    private Handler timeHandler = new Handler();
    /**
     * Seconds left; reset to 60 whenever a countdown ends.
     */
    private int timeCount = 60;
    /**
     * Each tick shows the count, decrements it, disables the button and schedules the next tick
     * one second later. Starting at 60, the tick that shows 1 drops the count to 0, so that same
     * tick resets the text and re-enables the button about 59 seconds after the start.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            getCodeTv.setText(timeCount + getString(R.string.miles_unit));
            timeCount--;
            getCodeTv.setSelected(false);
            getCodeTv.setEnabled(false);
            timeHandler.postDelayed(timeRun, 1000);
            if (timeCount <= 0) {
                // Removing after postDelayed matters: it cancels the tick just scheduled, whereas
                // removing before posting would leave that tick running.
                timeHandler.removeCallbacks(timeRun);
                getCodeTv.setText(R.string.get_vertify_code);
                getCodeTv.setSelected(true);
                getCodeTv.setEnabled(true);
                timeCount = 60;
            }
        }
    };

    /**
     * Area code without the plus sign, so "+44" becomes "44"; initWidget sets it from the first
     * entry of the country_num array.
     */
    public String areaCode;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.forget_psw);
        areaNameTv.setText(getResources().getStringArray(R.array.country_tab)[0]);
        countryCodeTv.setText(getResources().getStringArray(R.array.country_num)[0]);
        areaCode = getResources().getStringArray(R.array.country_num)[0].replace("+","");
        initEvent();
    }

    public void initEvent() {
        vertifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher passes its own text and the other field's text. Only emptiness is
                // tested, so the order of the two does not matter.
                judgeStatus(s.toString(), phoneNumEt.getText().toString(), areaCode);
            }
        });
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeStatus(s.toString(), vertifyCodeEt.getText().toString(), areaCode);
                // The clear icon shows only while the phone field has text.
                removeAccountIv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        removeAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumEt.setText("");
            }
        });
    }

    /**
     * 判断状态
     */
    private void judgeStatus(String vertifyCode, String phoneNum, String areaCode) {
        // Any empty value disables the button and shows the gray background; with all three
        // filled, the button is enabled with the red background.
        if (TextUtils.isEmpty(vertifyCode) || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(areaCode)) {
            nextStepBtn.setBackgroundResource(R.drawable.selector_next_gray_step);
            nextStepBtn.setEnabled(false);
        } else {
            nextStepBtn.setBackgroundResource(R.drawable.selector_next_step_red);
            nextStepBtn.setEnabled(true);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_forget_psw;
    }

    //检查账号
    public boolean checkAccount() {
        // Returns false with a toast when the phone field is empty or no area code is set; only
        // emptiness is checked, not the number's format.
        if (TextUtils.isEmpty(phoneNumEt.getText().toString())) {
            showToast(getString(R.string.please_input_correct_phone_num));
            return false;
        }
        if (TextUtils.isEmpty(areaCode)) {
            showToast(getString(R.string.choose_area_code));
            return false;
        }
        return true;
    }

    public void setCountryInfo(CountryInfo countryInfo) {
        // Strips the plus sign before storing, then re-checks the button so a newly set area code
        // can enable it at once.
        areaCode = countryInfo.value.replace("+","");
        judgeStatus(phoneNumEt.getText().toString(), vertifyCodeEt.getText().toString(), areaCode);
        areaNameTv.setText(countryInfo.label);
        countryCodeTv.setText(countryInfo.value);
    }

    public void refreshGetCodeView() {
        // Runs the first tick immediately rather than one second later.
        timeHandler.post(timeRun);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending tick so none runs against the views after destruction.
        timeHandler.removeCallbacks(timeRun);
        super.onDestroy();
    }
}
