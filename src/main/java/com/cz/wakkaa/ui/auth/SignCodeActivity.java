/*
 * Drives the SMS-code sign-in screen: it reads the area code, mobile number and WeChat token from
 * the launching Intent, sends sign-in and WeChat requests through AuthLogic, and routes each
 * asynchronous result by request ID in onSuccess and onFailure. A successful code sign-in saves
 * the login and then asks whether WeChat is linked. A WeChat auth event triggers a link request,
 * whose result leads either to a rebinding prompt or to a fresh re-sign-in. The loginResp field
 * carries the latest login between these callbacks, and judgeSuccess saves it and opens the
 * profile-completion or home screen depending on whether the user has a nickname.
 */
package com.cz.wakkaa.ui.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CSResp;
import com.cz.wakkaa.api.auth.bean.LoginResp;
import com.cz.wakkaa.api.auth.bean.Wx;
import com.cz.wakkaa.api.auth.bean.WxLinkResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.flow.FlowMachinStatus;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.auth.view.SignCodeDelegate;
import com.cz.wakkaa.ui.home.HomeWebActivity;
import com.cz.wakkaa.ui.widget.dialog.IOSDialog;
import com.cz.wakkaa.ui.widget.dialog.LinkWxDialog;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DeviceUtil;
import com.google.gson.Gson;

import library.common.util.APKUtils;

/**
 * 输入验证码
 */
public class SignCodeActivity extends BaseActivity<SignCodeDelegate> {

    /**
     * Intent extra keys read in onCreate; a caller that wants to prefill this screen must put its
     * values under these names.
     */
    public static final String WEI_XIN_TOKEN = "weixinToken";
    public static final String AREA_CODE = "areaCode";
    public static final String MOBILE = "mobile";
    AuthLogic authLogic;
    /**
     * WeChat token forwarded unchanged with every mobile sign-in; onCreate overwrites the empty
     * default, with null if the extra is absent.
     */
    private String wxToken = "";
    /**
     * Latest login result, set by the mobile sign-in and re-sign-in callbacks and read by
     * judgeSuccess and the link dialog; it stays null until one of them succeeds.
     */
    private LoginResp loginResp = null;

    /**
     * Starts the screen with no extras, so onCreate reads null for the area code, mobile number
     * and WeChat token.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<SignCodeDelegate> getDelegateClass() {
        return SignCodeDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setSwipeBackEnable(false);
        // Every later request goes through this instance, so it must be set before verifyCode,
        // resendCode or the WeChat event can run.
        authLogic = findLogic(new AuthLogic(this));
        String areaCode = getIntent().getStringExtra(AREA_CODE);//区域编码
        String mobile = getIntent().getStringExtra(MOBILE);//手机号码
        wxToken = getIntent().getStringExtra(WEI_XIN_TOKEN);//微信token
        viewDelegate.setData(areaCode, mobile);
        // The hotline result arrives as cs_mobile in onSuccess and is handed to the view.
        authLogic.CSNewMobile();//读取客服热线
    }

    /**
     * 验证码登录
     */
    public void verifyCode(String mobile, String code) {
        // The local client JSON and the stored WeChat token travel with the code; success arrives
        // as auth_mobile_signin.
        String clientJson = CommonUtil.getLocalClient(this);
        authLogic.mobileSignin(mobile, code, clientJson, wxToken);
    }

    /**
     * 重新获取验证码
     */
    public void resendCode(String mobile) {
        // Sends the current time in milliseconds as a string, the platform name and the device
        // IMEI; success arrives as send_signin_code, which restarts the view's countdown.
        authLogic.sendSigninCode(mobile, System.currentTimeMillis() + "", "android", DeviceUtil.getInstance().getIMEI(this));
    }

    /**
     * 接收微信返回的code
     */
    @Override
    public void onEventMainThread(Message message) {
        super.onEventMainThread(message);
        switch (message.what) {
            case R.id.event_wx_auth:
                // WeChat codes are acted on only while the shared flow type is positive; otherwise
                // the event is ignored.
                if (FlowMachinStatus.getInstance().getFlowType() > 0) {
                    String wxCode = (String) message.obj;
                    // An empty code means there is no authorization result, so no link request is
                    // sent.
                    if (TextUtils.isEmpty(wxCode)) {
                        return;
                    }

                    Wx wx = new Wx("YOUR_WX_APP_ID", wxCode);
                    Gson gson = new Gson();
                    String wxStr = gson.toJson(wx);
                    String clientJson = CommonUtil.getLocalClient(this);
                    // The last argument is "1" only when the flow type is exactly 2; any other
                    // positive flow type, for example 1, sends "0".
                    authLogic.wxLink(wxStr, clientJson, (FlowMachinStatus.getInstance().getFlowType() == 2) ? "1" : "0");
                }
                break;
        }
    }

    /**
     * Handles the link response. An ok value of "0" together with a linked user means the WeChat
     * account already belongs to someone, so the user is asked whether to rebind. Any other
     * response counts as bound and triggers a re-sign-in, whose result comes back as
     * auth_re_signin.
     */
    private void wxLinkFlow(Object result) {
        WxLinkResp wxLinkResp = (WxLinkResp) result;
        Log.i("wxLinkRespwxLinkResp", new Gson().toJson(wxLinkResp));
        if (wxLinkResp.ok.equals("0") && wxLinkResp.linkedUser != null) {
            String name = wxLinkResp.linkedUser.nick;
            // Appends the mobile after a space only when it is non-empty, so a user without a
            // mobile is shown by nickname alone.
            if (!TextUtils.isEmpty(wxLinkResp.linkedUser.mobile)) {
                name = name + " " + wxLinkResp.linkedUser.mobile;
            }
            IOSDialog iosDialog = new IOSDialog(this, R.style.dialog, "该微信已被<" + name + ">绑定\n是否更换绑定", new IOSDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // The loading view is hidden on either button. Only confirm leaves for the
                    // quick-login screen and finishes this one; cancel keeps the user here.
                    viewDelegate.hideLoadView();
                    if (confirm) {
                        startActivity(new Intent(SignCodeActivity.this, QuickLoginActivity.class));
                        dialog.dismiss();
                        finish();
                    }
                }
            }).setTitle(getString(R.string.change_bind_wx)).setPositiveButton(getString(R.string.change_bind));
            iosDialog.show();
        } else {
            viewDelegate.showToast("绑定成功");
            authLogic.newResignin();
        }
    }

    @Override
    protected void onSuccess(int id, Object result, String errorCode) {
        super.onSuccess(id, result, errorCode);
        switch (id) {
            //发送短信验证码
            case R.id.send_signin_code:
                viewDelegate.hideProgress();
                viewDelegate.showToast("验证码发送成功");
                viewDelegate.startTimer();
                break;
            //客服联系方式
            case R.id.cs_mobile:
                CSResp csResp = (CSResp) result;
                viewDelegate.setCs(csResp);
                break;
            //微信链接
            case R.id.auth_signin_link:
                viewDelegate.hideLoadView();
                wxLinkFlow(result);
                break;

            //手机新验证码登录
            case R.id.auth_mobile_signin:
                // The login is stored in the field and saved right away, then the WeChat link
                // check follows; its answer arrives as auth_wx_is_linked.
                loginResp = (LoginResp) result;
                APKUtils.hideSoftInputFromWindow(this);
                AccountManager.getInstance().saveLoginResp(loginResp);
                authLogic.wxIsLinked();
                break;
            //微信是否注册接口
            case R.id.auth_wx_is_linked:
                viewDelegate.hideLoadView();
                String isLinked = (String) result;
                Log.i("isLinkedisLinked", isLinked);
                // Any answer other than "1" counts as not linked and offers linking; "1" finishes
                // sign-in directly through judgeSuccess.
                if (!isLinked.equals("1")) {
                    LinkWxDialog linkWxDialog = LinkWxDialog.create();
                    linkWxDialog.setIOnClick(new LinkWxDialog.OnClickListener() {

                        @Override
                        public void onCancel() {
                            // Declining to link repeats judgeSuccess's routing without saving
                            // again. A non-empty nickname goes home; otherwise the
                            // profile-completion screen opens and this screen stays on the back
                            // stack.
                            if (loginResp != null && loginResp.user != null && !TextUtils.isEmpty(loginResp.user.nick)) {
                                Intent intent = new Intent(SignCodeActivity.this, HomeWebActivity.class);
                                intent.putExtra("isShowSplash", false);
                                // These flags clear the existing task, so the home screen becomes
                                // the only activity and back cannot return to sign-in.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                startActivity(new Intent(SignCodeActivity.this, FillAvatarNickActivity.class));
                            }
                        }

                    });
                    linkWxDialog.show(getSupportFragmentManager(), "linkWxDialog");
                } else {
                    judgeSuccess();
                }
                break;
            //重新登录
            case R.id.auth_re_signin:
                // The re-sign-in result replaces the earlier login before judgeSuccess saves it.
                loginResp = (LoginResp) result;
                Log.i("reSignIn", new Gson().toJson(loginResp));
                judgeSuccess();
                break;
        }
    }

    /**
     * Saves loginResp and routes by nickname; because it reads loginResp.user.nick, one of the
     * sign-in callbacks must have set loginResp first.
     */
    private void judgeSuccess() {
        AccountManager.getInstance().saveLoginResp(loginResp);
        if (TextUtils.isEmpty(loginResp.user.nick)) {
            // With an empty nickname the user goes to fill in an avatar and nickname, and this
            // screen is not finished.
            startActivity(new Intent(SignCodeActivity.this, FillAvatarNickActivity.class));
        } else {
            Intent intent = new Intent(SignCodeActivity.this, HomeWebActivity.class);
            intent.putExtra("isShowSplash", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onFailure(int id, Object result, String errorCode, String errorMessage) {
        super.onFailure(id, result, errorCode, errorMessage);
        // Both groups of listed requests fail the same way: the progress view is hidden and the
        // server message is shown. Other IDs are ignored here.
        switch (id) {
            //发送短信验证码
            case R.id.send_signin_code:
            case R.id.auth_signin:
                //微信链接
            case R.id.auth_signin_link:
                viewDelegate.hideProgress();
                viewDelegate.showToast(errorMessage);
                break;
            //客服联系方式
            case R.id.cs_mobile:
                //手机新验证码登录
            case R.id.auth_mobile_signin:
                //微信是否注册接口
            case R.id.auth_wx_is_linked:
                //重新登录
            case R.id.auth_re_signin:
                viewDelegate.hideProgress();
                viewDelegate.showToast(errorMessage);
                break;
        }
    }
}
