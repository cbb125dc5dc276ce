/*
 * Gives the first login choice, either phone login (opens LoginActivity) or WeChat login. The
 * WeChat button checks the agreement box, sets flow type -1 and starts WeChat auth. The auth code
 * arrives as an event_wx_auth message, which is handled only while the flow type is -1.
 * wxJudgeFlow then sends a session-less result to LoginActivity with its token, or shows the
 * bind-phone dialog, or opens home. Unlike LoginActivity, this screen finishes only itself when
 * going home.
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
import com.cz.wakkaa.ui.auth.view.QuickLoginDelegate;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.ui.home.WebViewActivity;
import com.cz.wakkaa.ui.widget.dialog.BindPhoneDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.WxHelper;
import com.google.gson.Gson;

import library.common.framework.ui.widget.ToastHelper;
import library.common.util.APKUtils;

public class QuickLoginActivity extends BaseActivity<QuickLoginDelegate> {
    AuthLogic authLogic;
    private BindPhoneDialog bindPhoneDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        context.startActivity(intent);
    }
    public static void startSingleTop(Context context) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as startSingleTop but without FLAG_ACTIVITY_SINGLE_TOP.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    @Override
    protected Class<QuickLoginDelegate> getDelegateClass() {
        return QuickLoginDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        authLogic = findLogic(new AuthLogic(this));

        viewDelegate.setOnClickListener((v) -> {
            if (v.getId() == R.id.ll_mobile) {
                // Phone login opens LoginActivity with no token, so it behaves as plain phone
                // login.
                LoginActivity.start(QuickLoginActivity.this);
            } else if (v.getId() == R.id.ll_wx) {
                if(!viewDelegate.agreeCb.isChecked()){
                    viewDelegate.showToast("请先同意相应协议");
                    return;
                }
                // Flow type -1 makes this screen the owner of the coming auth result;
                // LoginActivity acts only on 0.
                FlowMachinStatus.getInstance().setFlowType(-1);
                WxHelper.getInstance(QuickLoginActivity.this).wxAuth();
            } else if (v.getId() == R.id.user_protocol) {
                WebViewActivity.start(QuickLoginActivity.this, getString(R.string.user_protocol), WebViewActivity.TYPE_USER_PROTOCOL);
            } else if (v.getId() == R.id.privacy_policy) {
                WebViewActivity.start(QuickLoginActivity.this, getString(R.string.privacy_policy), WebViewActivity.TYPE_PRIVACY_POLICY);
            }
        }, R.id.ll_mobile, R.id.ll_wx,R.id.user_protocol,R.id.privacy_policy);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled, for the bind-phone dialog's country; this screen has
        // no area picker.
        if (resultCode == RESULT_OK && requestCode == 200) {
            CountryInfo countryInfo = (CountryInfo) data.getSerializableExtra("countryInfo");
            if (bindPhoneDialog != null)
                bindPhoneDialog.setCountry(countryInfo);
        }
    }

    @Override
    public void onEventMainThread(Message msg) {
        super.onEventMainThread(msg);
        if (msg.what == R.id.event_wx_auth) {
            // Results claimed by LoginActivity (flow type 0) return here untouched.
            if (FlowMachinStatus.getInstance().getFlowType() != -1) {
                return;
            }
            String authCode = (String) msg.obj;
            if (!TextUtils.isEmpty(authCode)) {
                Wx wx = new Wx("YOUR_WX_APP_ID", authCode);
                String wxJson = new Gson().toJson(wx);
                String clients = CommonUtil.getLocalClient(this);
                // No progress is shown before this request, unlike in LoginActivity.
                authLogic.newSigninWx(wxJson, clients);
            } else {
                // An empty or null auth code only gives a failure toast, and no request is sent.
                ToastHelper.showToast(this, getString(R.string.login_fail));
            }
        }
    }

    @Override
    protected void onSuccess(int requestCode, Object data, String errcode) {
        super.onSuccess(requestCode, data, errcode);
        // Every success code routes through wxJudgeFlow, so each must deliver a LoginResp.
        switch (requestCode) {
            case R.id.auth_signin:
            case R.id.auth_signup:
                viewDelegate.hideProgress();
                wxJudgeFlow(data);
                break;
            case R.id.auth_signin_wx:
                viewDelegate.hideProgress();
                wxJudgeFlow(data);
                break;
        }
    }

    private void wxJudgeFlow(Object data) {
        LoginResp loginResp = (LoginResp) data;
        // No session means the WeChat account has no linked phone yet; the token is passed on so a
        // phone login can complete it.
        if (loginResp.session == null) {
            jumpSignCode(loginResp);
        } else {
            if (loginResp.user == null || TextUtils.isEmpty(loginResp.user.mobile)) {
                // The dialog is created once and reused; the response is saved before showing it,
                // so the session exists during binding.
                if (bindPhoneDialog == null)
                    bindPhoneDialog = BindPhoneDialog.create();
                AccountManager.getInstance().saveLoginResp(loginResp);
                bindPhoneDialog.setIOnClick(new BindPhoneDialog.IOnClick() {
                    @Override
                    public void onBindSuccess() {
                        HomeWebActivity.start(QuickLoginActivity.this,false);
                        APKUtils.hideSoftInputFromWindow(QuickLoginActivity.this);
                        // After a successful bind, home opens and only this activity finishes.
                        finish();
                    }
                });
                bindPhoneDialog.show(getSupportFragmentManager(), "bindPhone");
            } else {
                AccountManager.getInstance().saveLoginResp(loginResp);
                // A bound account is saved and home opens, then this screen finishes so back does
                // not return to the login choice.
                HomeWebActivity.start(this,false);
                finish();
            }
        }
    }

    private void jumpSignCode(LoginResp loginResp) {
        // LoginActivity reads the weixinToken extra in onCreate and later passes it to the
        // sign-code screen; this activity stays underneath.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("weixinToken", loginResp.weixinToken);
        startActivity(intent);
    }

    @Override
    protected void onFailure(int requestCode, Object data, String error, String hintMsg) {
        super.onFailure(requestCode, data, error, hintMsg);
        switch (requestCode) {
            // These three codes hide the progress and show the server hint; other codes go only to
            // the base class.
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
        // Clears any saved login response, such as one stored before binding, when the user backs
        // out.
        AccountManager.getInstance().saveLoginResp(null);
    }
}
