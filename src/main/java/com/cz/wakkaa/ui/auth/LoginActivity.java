/*
 * Runs phone-number login, and also the phone-linking step of a WeChat login when a token is
 * present. The account button sends a sign-in code and, on success, opens SignCodeActivity with
 * the number, area code and any WeChat token. The WeChat button sets flow type 0 and starts WeChat
 * auth. The auth code returns as an event_wx_auth message, which this screen handles only while
 * the flow type is still 0. The sign-in response then goes through wxJudgeFlow, which keeps the
 * token here, shows the bind-phone dialog or opens the home screen.
 */
package com.cz.wakkaa.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.Wx;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.flow.FlowMachinStatus;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.auth.view.NewLoginDelegate;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.widget.dialog.BindPhoneDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DeviceUtil;
import com.cz.wakkaa.utils.WxHelper;
import com.google.gson.Gson;

import library.common.App;
import library.common.framework.ui.widget.ToastHelper;
import library.common.util.APKUtils;

/**
 * The weixinToken field is null or empty in a plain phone login; it is set from the launching
 * intent or from a WeChat response that has no session.
 */
public class LoginActivity extends BaseActivity<NewLoginDelegate> {
    AuthLogic authLogic;
    private BindPhoneDialog bindPhoneDialog;
    private String weixinToken;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP returns to an existing instance and drops the activities above it,
     * instead of stacking a second login screen.
     */
    public static void startSingleTop(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected Class<NewLoginDelegate> getDelegateClass() {
        return NewLoginDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        authLogic = findLogic(new AuthLogic(this));
        // Only QuickLoginActivity.jumpSignCode puts this extra, so both start helpers here leave
        // the token null.
        weixinToken=getIntent().getStringExtra("weixinToken");
        viewDelegate.setWxToken(weixinToken);

        viewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.account_login_btn) {
                // Both sign-in paths stop here with a toast until the agreement box is checked, so
                // no request is sent before consent.
                if(!viewDelegate.agreeCb.isChecked()){
                    viewDelegate.showToast("请先同意相应协议");
                    return;
                }
                APKUtils.hideSoftInputFromWindow(LoginActivity.this);
                viewDelegate.showProgress("", true);
                // The account is the area code, a dash and the typed number, so area code 86 and
                // number 12345 become "86-12345". The current time in milliseconds goes as a
                // string, with "android" and the device IMEI.
                authLogic.sendSigninCode(viewDelegate.areaCode + "-" +
                        viewDelegate.accountEt.getText().toString(), System.currentTimeMillis() + ""
                        , "android", DeviceUtil.getInstance().getIMEI(LoginActivity.this));

            } else if (view.getId() == R.id.choose_area_ll) {
                // Request code 100 marks this screen's own area picker; onActivityResult sends
                // that result to the delegate.
                CountrySelectActivity.startActivityForResult(LoginActivity.this, 100);
            } else if (view.getId() == R.id.user_protocol) {
                WebViewActivity.start(LoginActivity.this, getString(R.string.user_protocol), WebViewActivity.TYPE_USER_PROTOCOL);
            } else if (view.getId() == R.id.privacy_policy) {
                WebViewActivity.start(LoginActivity.this, getString(R.string.privacy_policy), WebViewActivity.TYPE_PRIVACY_POLICY);
            } else if (view.getId() == R.id.iv_weixin) {
                if(!viewDelegate.agreeCb.isChecked()){
                    viewDelegate.showToast("请先同意相应协议");
                    return;
                }
                // Flow type 0 claims the next WeChat auth result for this screen;
                // QuickLoginActivity uses -1, so each screen ignores auth results started by the
                // other.
                FlowMachinStatus.getInstance().setFlowType(0);
                WxHelper.getInstance(LoginActivity.this).wxAuth();
            }
        }, R.id.user_protocol, R.id.privacy_policy, R.id.iv_weixin,R.id.account_login_btn,R.id.choose_area_ll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Country results arrive only with RESULT_OK. Code 200 updates the bind-phone dialog if
        // one exists, and code 100 updates the login form.
        if (resultCode == RESULT_OK) {
            CountryInfo countryInfo = (CountryInfo) data.getSerializableExtra("countryInfo");
            if (requestCode == 200) {
                if (bindPhoneDialog != null)
                    bindPhoneDialog.setCountry(countryInfo);
            } else if (requestCode == 100) {
                viewDelegate.setCountryInfo(countryInfo);
            }
        }
    }

    @Override
    public void onEventMainThread(Message msg) {
        super.onEventMainThread(msg);
        if (msg.what == R.id.event_wx_auth) {
            // The flow-type check stops a WeChat result from being handled twice while both login
            // screens are alive.
            if (FlowMachinStatus.getInstance().getFlowType() != 0)
                return;
            String authCode = (String) msg.obj;
            if (!TextUtils.isEmpty(authCode)) {
                // The auth code is wrapped with the app id, serialized to JSON by Gson and sent
                // with the local client string.
                Wx wx = new Wx("YOUR_WX_APP_ID", authCode);
                String wxJson = new Gson().toJson(wx);
                String clients = CommonUtil.getLocalClient(this);
                viewDelegate.showProgress("", true);
                authLogic.newSigninWx(wxJson, clients);
            } else {
                // A null or empty auth code sends no request and only shows the login-failure
                // toast.
                ToastHelper.showToast(this, getString(R.string.login_fail));
            }
        }
    }

    @Override
    protected void onSuccess(int requestCode, Object data, String errcode) {
        super.onSuccess(requestCode, data, errcode);
        switch (requestCode) {
            case R.id.send_signin_code:
                viewDelegate.hideProgress();
                viewDelegate.showToast("验证码发送成功");
                Intent intent = new Intent(this, SignCodeActivity.class);
                // The mobile extra holds only the typed number; the area code goes separately,
                // unlike the combined account string used for the request.
                intent.putExtra("mobile", viewDelegate.accountEt.getText().toString());
                intent.putExtra("areaCode", viewDelegate.areaCode);
                // Forwarding the token only when non-empty lets the code screen link the phone to
                // the pending WeChat login.
                if (!TextUtils.isEmpty(weixinToken)){
                    intent.putExtra("weixinToken",weixinToken);
                }
                startActivity(intent);
                break;
            // Both request codes must deliver a LoginResp, since wxJudgeFlow casts the data to it.
            case R.id.auth_signup:
            case R.id.auth_signin_wx:
                viewDelegate.hideProgress();
                wxJudgeFlow(data);
                break;
        }
    }

    /**
     * With no session, this screen keeps the WeChat token and asks for the phone number to link, so
     * the code screen gets the number and the token. With a session but no mobile, the user must
     * bind a phone first. Otherwise the user goes straight home.
     */
    private void wxJudgeFlow(Object data) {
        LoginResp loginResp = (LoginResp) data;
        if (loginResp.session == null) {
            jumpSignCode(loginResp);
        } else {
            if (loginResp.user == null || TextUtils.isEmpty(loginResp.user.mobile)) {
                // The dialog is created once and reused, but its listener is set again on every
                // response.
                if (bindPhoneDialog == null)
                    bindPhoneDialog = BindPhoneDialog.create();
                // The response is stored before the dialog shows, so the session exists while the
                // phone is still unbound.
                AccountManager.getInstance().saveLoginResp(loginResp);
                bindPhoneDialog.setIOnClick(new BindPhoneDialog.IOnClick() {
                    @Override
                    public void onBindSuccess() {
                        // Other screens are closed through the UI state helper before home opens,
                        // so back from home does not return to login.
                        App.getInstance().getUiStateHelper().finishAll();
                        HomeWebActivity.start(LoginActivity.this,false);
                        APKUtils.hideSoftInputFromWindow(LoginActivity.this);
                    }
                });
                bindPhoneDialog.show(getSupportFragmentManager(), "bindPhone");
            } else {
                AccountManager.getInstance().saveLoginResp(loginResp);
                App.getInstance().getUiStateHelper().finishAll();
                HomeWebActivity.start(this,false);
            }
        }
    }

    private void jumpSignCode(LoginResp loginResp) {
        // The stored token is forwarded by a later send_signin_code success, and the delegate gets
        // the same value.
        weixinToken = loginResp.weixinToken;
        viewDelegate.setWxToken(weixinToken);
    }

    @Override
    protected void onFailure(int requestCode, Object data, String error, String hintMsg) {
        super.onFailure(requestCode, data, error, hintMsg);
        switch (requestCode) {
            // These four request codes hide the progress and show the server's hint message; other
            // codes are left to the base class.
            case R.id.send_signin_code:
            case R.id.auth_signin:
            case R.id.auth_signin_wx:
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                viewDelegate.showToast(hintMsg);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the screen clears any saved login response, such as one stored before a phone
        // was bound.
        AccountManager.getInstance().saveLoginResp(null);
    }
}
