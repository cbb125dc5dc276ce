/*
 * Collects a registration form and drives a two-step signup: request a code for the number, then
 * submit number, password and code. Both requests send the account as area code, a dash and the
 * typed number. The code request is gated by the delegate's checkAccount. A signup success simply
 * finishes the screen, and a country-picker result updates the area code.
 */
package com.cz.wakkaa.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.auth.view.RegisterDelegate;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DeviceUtil;

import library.common.util.APKUtils;

public class RegisterActivity extends BaseActivity<RegisterDelegate> {
    AuthLogic authLogic;
    /**
     * The launch extras (country code, mobile, session id, registered flag) are put under the keys
     * countryNum, mobile, sessionId and isRegistered.
     */
    public static void start(Context context, String countryCode, String mobile, boolean isRegistered,String sessionId) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("countryNum", countryCode);
        intent.putExtra("mobile", mobile);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("isRegistered", isRegistered);
        context.startActivity(intent);
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected Class<RegisterDelegate> getDelegateClass() {
        return RegisterDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        authLogic = findLogic(new AuthLogic(this));
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.account_login_btn) {
                    APKUtils.hideSoftInputFromWindow(RegisterActivity.this);
                    // The progress shows before signup and is hidden by either the success or the
                    // failure callback.
                    viewDelegate.showProgress("", true);

                    String client = CommonUtil.getLocalClient(RegisterActivity.this);
                    // The account is formatted like the login screens', for example area code 86
                    // and number 12345 give "86-12345"; the local client string goes last.
                    authLogic.signup(viewDelegate.areaCode + "-" +
                                    viewDelegate.accountEt.getText().toString(),
                            viewDelegate.pswEt.getText().toString(),
                            viewDelegate.vertifyCodeEt.getText().toString(),
                            client);
                } else if (v.getId() == R.id.choose_area_ll) {
                    CountrySelectActivity.startActivityForResult(RegisterActivity.this, 100);

                } else if (v.getId() == R.id.get_code_tv) {
                    // A code is requested only when checkAccount passes; no progress is shown for
                    // this request.
                    if(viewDelegate.checkAccount()){
                        // The current time in milliseconds goes as a string, with "android" and
                        // the device IMEI, the same as the login screen's sign-in code.
                        authLogic.sendSignupCode(viewDelegate.areaCode + "-" +
                                viewDelegate.accountEt.getText().toString(), System.currentTimeMillis() + ""
                                , "android", DeviceUtil.getInstance().getIMEI(RegisterActivity.this));
                    }

                }else if (v.getId() == R.id.tv_account_login) {
                    // The account-login link just finishes this screen, back to whatever opened
                    // it.
                    finish();
                }else if (v.getId() == R.id.user_protocol) {
                    WebViewActivity.start(RegisterActivity.this, RegisterActivity.this.getString(R.string.user_protocol), WebViewActivity.TYPE_USER_PROTOCOL);
                }
            }
        }, R.id.account_login_btn, R.id.choose_area_ll, R.id.get_code_tv,R.id.tv_account_login,R.id.user_protocol);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK updates the area, since 100 is the only request this
        // screen starts.
        if (resultCode == RESULT_OK) {
            CountryInfo countryInfo = (CountryInfo) data.getSerializableExtra("countryInfo");
            viewDelegate.setCountryInfo(countryInfo);
        }
    }

    @Override
    protected void onSuccess(int requestCode, Object data, String errcode) {
        super.onSuccess(requestCode, data, errcode);
        switch (requestCode) {
            // After the code is sent, the delegate refreshes its get-code view.
            case R.id.auth_signup_Code:
                viewDelegate.hideProgress();
                viewDelegate.refreshGetCodeView();
                break;
            // Signup success saves no login response here; the screen just finishes.
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                finish();
                break;
        }
    }

    @Override
    protected void onFailure(int requestCode, Object data, String error, String hintMsg) {
        super.onFailure(requestCode, data, error, hintMsg);
        switch (requestCode) {
            // Both requests hide the progress and show the server hint on failure.
            case R.id.auth_signup_Code:
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                viewDelegate.showToast(hintMsg);
                break;
        }
    }
}
