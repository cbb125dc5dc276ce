/*
 * Bottom-sheet dialog that buys ask quota for a live. create stores liveId and price in the
 * arguments and keeps the PayListener on the instance. onAttach restores the two values, and
 * onCreate styles the window, binds LiveLogic and loads the balance for the delegate. buyAskQuota
 * shows a progress view and sends the purchase with balance use on and a WeChat params object.
 * Success is confirmed after a 1.5 second delay, and a failure hides progress and shows the error.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.TradeInput;
import com.cz.wakkaa.api.live.bean.UseBalance;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.PayDelegate;
import com.cz.wakkaa.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PayDialog extends BaseDialog<PayDelegate> {

    /**
     * Set by create for this instance only, and not kept across recreation.
     */
    private PayListener payListener;
    private LiveLogic liveLogic;

    public interface PayListener {
        void onPaySuccess();
    }

    public String liveId;
    /**
     * Restored from arguments with 0 as the fallback; the purchase request in this class does not
     * send it.
     */
    public double price = 0.00d;

    public static PayDialog create(String liveId, double price, PayListener payListener) {
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putDouble("price", price);
        payDialog.setArguments(bundle);
        payDialog.payListener = payListener;
        return payDialog;
    }

    @Override
    protected Class<PayDelegate> getDelegateClass() {
        return PayDelegate.class;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing liveId becomes an empty string rather than null, and a missing price
            // becomes 0.
            liveId = bundle.getString("liveId", "");
            price = bundle.getDouble("price", 0d);
        }
    }

    @Override
    protected void onCreate() {
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
        // The balance is requested as soon as the dialog is created, and its result arrives under
        // R.id.live_finance_balance.
        liveLogic.financeBalance();
    }

    private void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A tap outside does not dismiss this sheet.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }

    }

    /**
     * Uses the one-argument UseBalance(true) form and serializes the trade input with fastjson.
     * The WeChat map holds only appId, and the request goes out with channel wechat.
     */
    public void buyAskQuota() {
        viewDelegate.showProgress("支付中", false);
        Map<String, String> wechatJson = new HashMap<String, String>();
        wechatJson.put("appId", "YOUR_WECHAT_APP_ID");
        String wechatJsonObj = JsonUtils.mapToJsonStr(wechatJson);
        liveLogic.buyAskQuota(liveId, JSONObject.toJSONString(new TradeInput(new UseBalance(true))), "wechat", wechatJsonObj);
    }

    @Override
    protected void onSuccess(int requestId, Object response, String code) {
        super.onSuccess(requestId, response, code);
        switch (requestId) {
            case R.id.live_buy_ask_quota: {
                // new Handler() binds to the current thread's Looper, so onSuccess must run on a
                // thread that has one; the toast and listener call run 1500 ms later.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    viewDelegate.hideProgress();
                    ToastUtils.showShort("支付成功");
                    // dismiss is inside the null check, so with no listener the sheet stays open
                    // after the success toast.
                    if (null != payListener) {
                        payListener.onPaySuccess();
                        dismiss();
                    }
                }, 1500);
                break;
            }
            case R.id.live_finance_balance: {
                // The balance is unboxed as an int; any other response type would throw
                // ClassCastException.
                int balance = (int) response;
                viewDelegate.setBalance(balance);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String code, String errmsg) {
        super.onFailure(requestId, response, code, errmsg);
        switch (requestId) {
            case R.id.live_buy_ask_quota:
            case R.id.live_finance_balance:
                // Both requests hide progress and show the server message; for the balance request
                // hideProgress runs even though no progress was shown for it here.
                viewDelegate.hideProgress();
                viewDelegate.showToast(errmsg);
                break;
            default:
                break;
        }
    }
}
