/*
 * Shows the playback offer for a live session and lets the user buy the playback, ask for a
 * playback reminder, or run a pre-trade query that opens a TradeDialog. create stores the
 * LiveVisitResp in the arguments, and onAttach reads it back and derives liveId from it. onCreate
 * binds the logic objects and fills the view. Each action method shows progress and then calls a
 * logic method. Its result comes back through onSuccess or onFailure, chosen by request id. A
 * purchase waits 1.5 s, then either reports success and closes or opens WeChat Pay with the
 * returned payInfo.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.live.bean.TradeInput;
import com.cz.wakkaa.api.live.bean.UseBalance;
import com.cz.wakkaa.api.my.bean.TradeInfoResp;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.logic.MyLogic;
import com.cz.wakkaa.ui.widget.dialog.view.PlaybackDelegate;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.WxHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 回放弹窗
 */
public class PlaybackDialog extends BaseDialog<PlaybackDelegate> implements TradeDialog.OnBuyListener {

    /**
     * Read back from the arguments in onAttach and handed to the view in onCreate, so the view
     * gets null if the arguments held no response.
     */
    public LiveVisitResp resp;
    /**
     * Text form of resp.live.id, for example id 42 becomes "42"; it stays null when there is no
     * resp, and every request below sends it.
     */
    public String liveId;
    private MyLogic myLogic;
    private LiveLogic liveLogic;
    /**
     * Set by create() for this instance only.
     */
    public OnPlaybackListener playbackListener;

    /**
     * 创建弹窗
     */
    public static PlaybackDialog create(LiveVisitResp resp, OnPlaybackListener playbackListener) {
        // The listener is kept in a field and not in the bundle, so a dialog rebuilt from its
        // arguments has no listener and the null checks in onSuccess skip the callbacks.
        PlaybackDialog dialog = new PlaybackDialog();
        Bundle bundle = new Bundle();
        // The key is the class's simple name, which is the same key onAttach reads.
        bundle.putSerializable(LiveVisitResp.class.getSimpleName(), resp);
        dialog.setArguments(bundle);
        dialog.playbackListener = playbackListener;
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            resp = (LiveVisitResp) bundle.getSerializable(LiveVisitResp.class.getSimpleName());
            if (resp != null) {
                // Requires resp.live to be non-null; String.valueOf turns the numeric id into
                // text.
                liveId = String.valueOf(resp.live.id);
            }
        }
    }

    @Override
    protected Class<PlaybackDelegate> getDelegateClass() {
        return PlaybackDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Both logic objects must exist before any action method runs, because those methods call
        // them directly.
        myLogic = findLogic(new MyLogic(this));
        liveLogic = findLogic(new LiveLogic(this));
        viewDelegate.setView(resp);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
            // Neither an outside touch nor the back key closes the dialog, so closing is left to
            // explicit dismiss() calls such as the ones in onSuccess.
            getDialog().setCancelable(false);// false 不可以用“返回键”取消,true 可以用"返回键"取消
            // 设置宽度
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels; // 屏幕宽度（像素）
            // The width is 80% of the screen, for example a 1080 px screen gives 864 px.
            getDialog().getWindow().setLayout((int) (width * 0.80), LinearLayout.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 交易前查询
     */
    public void preCreateTrade(String input) {
        viewDelegate.showProgress("", true);
        // The answer arrives in onSuccess under R.id.my_pre_create_trade and opens TradeDialog.
        myLogic.preCreateTrade(input);
    }

    /**
     * 提醒回放
     */
    public void remindPlayBack() {
        viewDelegate.showProgress("", false);
        // The answer arrives under R.id.live_remind_playback, where only the exact string
        // "success" counts as done.
        liveLogic.remindPlayback(liveId);
    }

    /**
     * 购买回放
     */
    public void buyPlayBack() {
        viewDelegate.showProgress("支付中", false);
        // The trade input asks to use the account balance and is sent as fastjson text, with
        // "wechat" as the channel and the app id map as JSON.
        TradeInput tradeInput = new TradeInput(new UseBalance(true));
        Map<String, String> map = new HashMap();
        map.put("appId", "YOUR_WECHAT_APP_ID");
        liveLogic.buyPlayback(liveId, JSONObject.toJSONString(tradeInput), "wechat", JsonUtils.mapToJsonStr(map));
    }

    @Override
    protected void onSuccess(int reqCode, Object resultData, String msg) {
        super.onSuccess(reqCode, resultData, msg);
        switch (reqCode) {
            case R.id.live_buy_playback://购买回放
                // This local resp hides the field of the same name; it is the payment response,
                // not the visit response.
                StorePayResp resp = (StorePayResp) resultData;
                final PlaybackDialog mDialog = this;
                // The handler posts to the current thread's looper, and the result is handled only
                // after 1500 ms.
                new Handler().postDelayed(() -> {
                    //1.5秒后处理支付结果
                    mDialog.viewDelegate.hideProgress();
                    // paid == 1 means the balance settled the payment, so the dialog closes.
                    // Otherwise the WeChat payInfo is handed to WxHelper and the dialog stays open
                    // with progress hidden.
                    if (resp.paid == 1) {
                        ToastUtils.showShort("支付成功");
                        if (playbackListener != null) {
                            playbackListener.onPaySuccess();
                        }
                        // The listener runs before dismiss, while the dialog is still attached.
                        mDialog.dismiss();
                    } else {
                        //调起微信支付界面
                        WxHelper.getInstance(mDialog.getActivity()).wxPay(resp.payInfo);
                    }
                }, 1500);
                break;
            case R.id.live_remind_playback://提醒回放
                viewDelegate.hideProgress();
                String result = (String) resultData;
                // Putting the literal first makes a null result fall into the failure toast.
                if ("success".equals(result)) {
                    if (playbackListener != null) {
                        playbackListener.onRemindPlayback();
                    }
                    dismiss();
                } else {
                    ToastUtils.showShort("设置回放提醒失败");
                }
                break;
            case R.id.my_pre_create_trade://交易前查询
                TradeInfoResp tradeInfoResp = (TradeInfoResp) resultData;
                // Shown on the child fragment manager, so TradeDialog belongs to this dialog, and
                // this dialog gets the buy callback.
                TradeDialog tradeDialog = TradeDialog.create(liveId, tradeInfoResp, null);
                tradeDialog.setOnBuyListener(this);
                tradeDialog.show(getChildFragmentManager(), "tradeDialog");
                break;
        }
    }

    @Override
    protected void onFailure(int reqCode, Object errData, String errCode, String errMsg) {
        super.onFailure(reqCode, errData, errCode, errMsg);
        // Only the reminder and pre-trade requests are handled here; other request codes are left
        // to the base class.
        switch (reqCode) {
            case R.id.live_remind_playback:
            case R.id.my_pre_create_trade:
                viewDelegate.showToast(errMsg);
                viewDelegate.hideLoadView();
                viewDelegate.hideProgress();
                break;
        }
    }

    @Override
    public void onBuySuccess() {

    }

    /**
     * 回放弹窗监听
     */
    public interface OnPlaybackListener {
        /**
         * Called when the purchase result has paid == 1, before the dialog closes.
         */
        void onPaySuccess();//购买成功

        /**
         * Called when the reminder request returns "success", before the dialog closes.
         */
        void onRemindPlayback();//回放提醒
    }
}
