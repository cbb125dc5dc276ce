/*
 * Binds a phone number to the account in a dialog that neither back nor an outside touch can
 * close. onCreate sets up the window first and then wires the clicks. The area row opens country
 * selection, the verify button asks AuthLogic to send a code, and the other registered button
 * submits the phone with the typed code. Results return through onSuccess and onFailure, keyed by
 * request id: a sent code starts the delegate's timer, and a successful bind calls the IOnClick
 * listener. setCountry is called from outside and replaces the area code that prefixes every phone
 * string.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.AuthLogic;
import com.cz.wakkaa.ui.auth.CountrySelectActivity;
import com.cz.wakkaa.ui.widget.dialog.view.BindPhoneDelegate;

//绑定手机号
public class BindPhoneDialog extends BaseDialog<BindPhoneDelegate> {

    private AuthLogic authLogic;
    /**
     * Area code with no plus sign, joined to the number as area-number; it stays 86 until
     * setCountry replaces it.
     */
    private String areaCode = "86";

    /**
     * Must be set through setIOnClick before a bind can succeed, because onSuccess calls it
     * without a null check.
     */
    private IOnClick mListener;

    public static BindPhoneDialog create() {
        return new BindPhoneDialog();
    }

    @Override
    protected Class<BindPhoneDelegate> getDelegateClass() {
        return BindPhoneDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        initEvent();
    }


    private void initEvent() {

        // Results of the AuthLogic calls come back in onSuccess and onFailure below, keyed by R.id
        // request ids.
        authLogic = findLogic(new AuthLogic(this));
        viewDelegate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.choose_area_ll) {
                            // The code 200 must match the result handling in the host activity;
                            // the chosen country reaches this dialog only through setCountry.
                            CountrySelectActivity.startActivityForResult(getActivity(), 200);

                        } else if (v.getId() == R.id.verify_btn) {

                            // Blocks a resend while the countdown runs. A timeCount from 1 to 59
                            // only shows a toast, while 0, 60 or a negative value sends. For
                            // example, 42 blocks and 60 sends.
                            if ((viewDelegate.timeCount > 0) && viewDelegate.timeCount != 60) {
                                viewDelegate.showToast("验证码发送中");
                            } else {
                                // With the default code and 13800000000 typed, the request gets
                                // 86-13800000000; empty input is not checked here.
                                authLogic.sendLinkMobileCode(areaCode + "-" + viewDelegate.phoneEt.getText().toString());
                            }

                        } else {
                            // Reached only by blind_wx_btn, the one other registered id; it sends
                            // the same area-number string with the typed code.
                            authLogic.sendLinkMobile(areaCode + "-" + viewDelegate.phoneEt.getText().toString()
                                    , viewDelegate.verifyCodeEt.getText().toString());
                        }

                    }
                },R.id.choose_area_ll, R.id.verify_btn, R.id.blind_wx_btn);
    }

    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // With both flags off, the dialog closes only when code dismisses it.
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);
        // An empty ColorDrawable has color 0, so the window background is transparent and only the
        // layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onSuccess(int requestId, Object result, String errorCode) {
        super.onSuccess(requestId, result, errorCode);

        switch (requestId) {
            case R.id.auth_send_link_mobile:
                // A successful bind is only reported to the listener; the dialog does not dismiss
                // itself here.
                mListener.onBindSuccess();
                break;
            case R.id.auth_send_link_mobile_code:
                // The countdown starts only after the server confirms the send, and the resend
                // check in initEvent reads it.
                viewDelegate.startTimer();
                viewDelegate.showToast("验证码发送成功");
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFailure(int requestId, Object result, String errorCode, String errmsg) {
        super.onFailure(requestId, result, errorCode, errmsg);

        switch (requestId) {
            case R.id.auth_send_link_mobile:
            case R.id.auth_send_link_mobile_code:
                // Both requests share error handling: toast the server message and hide any
                // progress indicator.
                viewDelegate.showToast(errmsg);
                viewDelegate.hideProgress();
                break;
        }

    }

    public void setCountry(CountryInfo countryInfo) {
        areaCode = countryInfo.value;
        // Strips every plus sign, so +852 is stored as 852, while the label below keeps the plus.
        areaCode = areaCode.replace("+", "");
        viewDelegate.chooseAreaTv.setText(countryInfo.value);
    }



    public interface IOnClick {

        void onBindSuccess();

    }


    public void setIOnClick(IOnClick listener) {
        mListener = listener;
    }
}
