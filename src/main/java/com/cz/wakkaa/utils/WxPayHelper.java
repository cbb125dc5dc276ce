/*
 * Starts a WeChat payment from a PayInfo and reports the outcome to an IOnPayListener. sendRequest
 * registers the instance on the default EventBus, checks that WeChat is installed, registers the
 * app ID once and sends the PayReq that sendInfo builds. The result later arrives as a String
 * event in onEvent, which unsubscribes before calling the listener. Each sendRequest overwrites
 * the listener and context fields.
 */
package com.cz.wakkaa.utils;

import android.content.Context;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import library.common.framework.ui.widget.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds one payment at a time. sendRequest subscribes this instance to the default EventBus, and
 * the first String event (or a missing WeChat) unsubscribes it.
 */
public class WxPayHelper {
    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private Context context;
    private IWXAPI api;
    private IOnPayListener mListener;

    /**
     * Runs on the main thread for any String posted to the default EventBus while registered. "0"
     * calls IOnSuccess with no toast. Any other code, for example "-2", shows the failure toast
     * and calls IOnFailed. With no listener set, a non-zero code shows no toast either.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String code) {
        // 取消订阅
        EventBus.getDefault().unregister(this);
        if (code.equals("0")) {
            if (mListener != null) {
                mListener.IOnSuccess();
            }
        } else {
            if (mListener != null) {
                if (code.equals("-2")) {
                    ToastHelper.showToast(context,
                            CommonUtil.getString(R.string.wx_pay_failed));
                } else {
                    ToastHelper.showToast(context,
                            CommonUtil.getString(R.string.wx_pay_failed));
                }

                mListener.IOnFailed();
            }
        }
    }

    private IWXAPI mIwxapi;

    private void initWxApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // registerApp runs only on the first sendRequest that gets this far, since api is then
        // kept.
        api.registerApp(WX_APP_ID);
    }

    public void sendRequest(Context context, PayInfo payInfo, IOnPayListener mListener) {
        this.mListener = mListener;
        this.context = context;
        // The isRegistered check lets sendRequest be called again before a result arrives without
        // registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mIwxapi == null) {
            mIwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        }
        // Returns without calling the listener, and leaves the EventBus, as no payment is made.
        if (!mIwxapi.isWXAppInstalled()) {
            EventBus.getDefault().unregister(this);
            ToastHelper.showToast(context,
                    CommonUtil.getString(R.string.not_install_wx_for_pay));
            return;
        }
        if (api == null) {
            initWxApi(context);
        }
        sendInfo(payInfo);
    }

    /**
     * 调起微信支付
     */
    private void sendInfo(PayInfo payInfo) {
        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.packageValue = payInfo.getPackageX();
        req.sign = payInfo.getSign();
        // extData is a fixed string; every other field is copied unchanged from PayInfo.
        req.extData = "app data"; // optional
        api.sendReq(req);
    }

    public void toastWxPaySuccess(Context context) {
        ToastHelper.showToast(context,
                CommonUtil.getString(R.string.wx_pay_success));
    }

    public void toastWxPayFailed(Context context) {
        ToastHelper.showToast(context,
                CommonUtil.getString(R.string.wx_pay_failed));
    }

    /**
     * Replaces the listener that onEvent will call; sendRequest also overwrites it with its own
     * argument.
     */
    public void setIOnPayListener(IOnPayListener listener) {
        this.mListener = listener;
    }

    public interface IOnPayListener {
        void IOnSuccess();

        void IOnFailed();
    }

}
