/*
 * Bottom-sheet dialog that buys the playback of a live. create stores liveId and price in the
 * arguments and keeps the listener on the instance. onAttach restores the two values, and onCreate
 * styles the window and binds LiveLogic without loading a balance. buyPlayBack shows progress and
 * sends the purchase with balance use on. The store response is checked after a 1.5 second delay:
 * paid == 1 shows a success toast, calls the listener and dismisses, and any other value only
 * shows a failure toast.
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

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.live.bean.TradeInput;
import com.cz.wakkaa.api.live.bean.UseBalance;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.PalyBackPayDelegate;
import com.cz.wakkaa.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayBackPayDialog extends BaseDialog<PalyBackPayDelegate> {

    /**
     * Set by create for this instance only, through the dialog since the parameter has the same
     * name.
     */
    private OnPlayBackPayListener payListener;
    private LiveLogic liveLogic;

    private String liveId;

    /**
     * Restored from arguments with 0 as the fallback; buyPlayBack does not send it.
     */
    public double price;

    public interface OnPlayBackPayListener {
        void onPaySuccess();
    }

    public static PlayBackPayDialog create(String liveId, double price, OnPlayBackPayListener payListener) {
        PlayBackPayDialog dialog = new PlayBackPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putDouble("price", price);
        dialog.setArguments(bundle);
        dialog.payListener = payListener;
        return dialog;
    }

    @Override
    protected Class<PalyBackPayDelegate> getDelegateClass() {
        return PalyBackPayDelegate.class;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing liveId becomes an empty string and a missing price becomes 0.
            liveId = bundle.getString("liveId", "");
            price = bundle.getDouble("price", 0d);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        // liveLogic exists only after this line, so buyPlayBack must not be called before
        // onCreate.
        liveLogic = findLogic(new LiveLogic(this));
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
     * Sends the trade input serialized with fastjson and a WeChat params map holding only appId;
     * the result comes back under R.id.live_buy_playback.
     */
    public void buyPlayBack() {
        viewDelegate.showProgress("支付中", false);
        TradeInput tradeInput = new TradeInput(new UseBalance(true));
        Map<String, String> wechatPayJson = new HashMap<>();
        wechatPayJson.put("appId", "YOUR_WECHAT_APP_ID");
        liveLogic.buyPlayback(liveId, JSONObject.toJSONString(tradeInput), "wechat", JsonUtils.mapToJsonStr(wechatPayJson));

    }

    @Override
    protected void onSuccess(int requestId, Object response, String code) {
        super.onSuccess(requestId, response, code);
        // Only the playback request id is handled, and results under any other id are ignored.
        if (requestId == R.id.live_buy_playback) {
            StorePayResp resp = (StorePayResp) response;
            // The response is cast before the delay and captured by the lambda. new Handler() uses
            // the current thread's Looper, so the check runs 1500 ms later on that thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                viewDelegate.hideProgress();
                // paid must be exactly 1; for 0 or any other value the dialog stays open with a
                // failure toast and starts no WeChat pay.
                if (resp.paid == 1) {
                    ToastUtils.showShort("支付成功");
                    if (null != payListener) {
                        payListener.onPaySuccess();
                    }
                    // Here dismiss runs whether or not a listener is set.
                    dismiss();
                } else {
                    ToastUtils.showShort("支付失败");
                }

            }, 1500);
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String code, String errmsg) {
        super.onFailure(requestId, response, code, errmsg);
        // Failures of the purchase hide progress and show the server message; the dialog stays
        // open.
        if (requestId == R.id.live_buy_playback) {
            viewDelegate.hideProgress();
            viewDelegate.showToast(errmsg);
        }

    }
}
