/*
 * Bottom-sheet dialog for sending a reward during a live session. create puts the live, bundle and
 * trainer ids into the arguments. onCreate reads them back, styles the window and asks LiveLogic
 * for the user's balance, which onSuccess hands to the view delegate. payReward sends the reward,
 * and the response either reports an already paid reward to the listener or passes the pay info to
 * WeChat pay. A failure of either request shows the server message as a toast.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.StorePayResp;
import com.cz.wakkaa.api.live.bean.TradeInput;
import com.cz.wakkaa.api.live.bean.UseBalance;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveRewardDelegate;
import com.cz.wakkaa.utils.JsonUtils;
import com.cz.wakkaa.utils.WxHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LiveRewardDialog extends BaseDialog<LiveRewardDelegate> {


    private String liveId;
    private String bundleId;
    private String trainerId;

    private LiveLogic liveLogic;

    public interface OnRewardListener {
        void onRewardSuccess();
    }

    /**
     * Optional, and called only when the reward response has paid == 1; the WeChat pay path does
     * not reach it from this class.
     */
    private OnRewardListener rewardListener;

    public void setRewardListener(OnRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * The keys written here must match the ones read in onCreate, and keeping the ids in arguments
     * lets the framework restore them when the fragment is recreated.
     */
    public static LiveRewardDialog create(String liveId, String bundleId, String trainerId) {
        LiveRewardDialog liveRewardDialog = new LiveRewardDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putString("bundleId", bundleId);
        bundle.putString("trainerId", trainerId);
        liveRewardDialog.setArguments(bundle);
        return liveRewardDialog;
    }

    @Override
    protected Class<LiveRewardDelegate> getDelegateClass() {
        return LiveRewardDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This assumes the instance was built through create, which always sets a bundle; with no
        // arguments the getString calls would throw NullPointerException.
        Bundle bundle = getArguments();
        liveId = bundle.getString("liveId");
        bundleId = bundle.getString("bundleId");
        trainerId = bundle.getString("trainerId");
        initDialog();
        // findLogic binds the LiveLogic to this dialog; its results come back through onSuccess
        // and onFailure, keyed by request ids such as R.id.live_finance_balance.
        liveLogic = findLogic(new LiveLogic(this));
        liveLogic.financeBalance();
    }

    /**
     * Builds two JSON payloads. The first is the trade input, where the second UseBalance flag is
     * the state of the delegate's switch. The second is a WeChat params map holding only appId.
     * amount is passed through unchanged, and the channel is fixed to wechat.
     */
    public void payReward(int amount) {
        Gson gson = new Gson();
        String tradeInputJson = gson.toJson(new TradeInput(new UseBalance(false, viewDelegate.switchButton.isChecked(), false)));
        Map<String, String> wechatJson = new HashMap<>();
        wechatJson.put("appId", "YOUR_WECHAT_APP_ID");
        String wechatJsonObj = JsonUtils.mapToJsonStr(wechatJson);
        liveLogic.liveReward(liveId, bundleId, amount, "wechat", wechatJsonObj, tradeInputJson, trainerId);
    }

    /**
     * Turns the dialog into a full-width bottom sheet: no title, zero decor padding so content
     * reaches the screen edges, match-parent width, wrap-content height, bottom gravity and the
     * bottom slide animation style.
     */
    private void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;

        this.getDialog().getWindow().setAttributes(params);
        // A ColorDrawable built with no color is fully transparent, so the default dialog frame is
        // not drawn behind the content.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void onSuccess(int requestId, Object response, String code) {
        super.onSuccess(requestId, response, code);
        switch (requestId) {
            case R.id.live_finance_balance: {
                // The balance arrives boxed and is unboxed as an int; a response of any other type
                // would throw ClassCastException.
                int balance = (int) response;
                viewDelegate.setBalance(balance);
                break;
            }
            case R.id.live_live_reward: {
                // The sheet is dismissed before the result is examined, so it is already gone when
                // WeChat pay opens.
                dismiss();
                StorePayResp resp = (StorePayResp) response;
                // Only paid == 1 counts as settled; any other value starts WeChat pay with
                // resp.payInfo, and the listener is not called on that path.
                if (resp.paid == 1) {
                    if (rewardListener != null) {
                        rewardListener.onRewardSuccess();
                    }
                } else {
                    WxHelper wxHelper = WxHelper.getInstance(getActivity());
                    wxHelper.wxPay(resp.payInfo);
                }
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
            // Both requests share the same handling: the server message is shown and nothing else
            // is reset.
            case R.id.live_finance_balance:
            case R.id.live_live_reward:
                viewDelegate.showToast(errmsg);
                break;
            default:
                break;
        }
    }
}
