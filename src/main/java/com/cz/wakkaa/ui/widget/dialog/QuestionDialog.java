/*
 * Lets the user send a question during a live session, buy question coupons, or fetch share data
 * and open ShareDialog. create puts liveId, the quota and the ask settings into the arguments, and
 * onAttach restores them. Each action calls LiveLogic, and onSuccess and onFailure handle the
 * result according to its request id. A coupon purchase waits 1.5 s and then asks for the quota
 * again; that second result updates the view through setQuestions. A sent question notifies
 * onQSuccess and closes the dialog.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.MsgInfo;
import com.cz.wakkaa.api.live.bean.TradeInput;
import com.cz.wakkaa.api.live.bean.UseBalance;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.LiveQuestionDelegate;
import com.cz.wakkaa.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class QuestionDialog extends BaseDialog<LiveQuestionDelegate> {

    /**
     * Set in onCreate; the action methods must not run before that.
     */
    private LiveLogic liveLogic;
    public String liveId;//直播id
    /**
     * Restored in onAttach from the "AskQuota" key that create writes; the refreshed quota in
     * onSuccess goes to the view, not to this field.
     */
    public AskQuota askQuota;
    public LiveDetail.AskSettings askSettings;
    /**
     * Kept outside the bundle and set through setOnQuestionListener; every call is null-checked.
     */
    public QuestionDialog.OnQuestionListener questionListener;

    public void setOnQuestionListener(QuestionDialog.OnQuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    /**
     * 创建弹窗
     */
    public static QuestionDialog create(String liveId, AskQuota askQuota, LiveDetail.AskSettings askSettings) {
        QuestionDialog questionDialog = new QuestionDialog();
        Bundle bundle = new Bundle();
        // These three keys must match the ones onAttach reads.
        bundle.putString("liveId", liveId);
        bundle.putSerializable("AskQuota", askQuota);
        bundle.putSerializable("AskSettings",askSettings);
        questionDialog.setArguments(bundle);
        return questionDialog;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to "" when the key is missing, so requests then carry an empty id rather
            // than null.
            liveId = bundle.getString("liveId", "");
            askQuota = (AskQuota) bundle.getSerializable("AskQuota");
            askSettings = (LiveDetail.AskSettings)bundle.getSerializable("AskSettings");
        }

    }

    @Override
    protected Class<LiveQuestionDelegate> getDelegateClass() {
        return LiveQuestionDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        liveLogic = findLogic(new LiveLogic(this));
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the window layout is applied again each time the dialog returns
        // to the front.
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;//对齐方式
                // 280 dp wide, for example 840 px at a density of 3.
                lp.width = ConvertUtils.dp2px(280);//设置宽度
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置高度
                window.setAttributes(lp);
            }
        }
    }

    /**
     * 提问
     */
    public void sendTextMsg() {
        MsgInfo msgInfo = new MsgInfo(true);
        // The message is sent as fastjson text, and the reply comes back under
        // R.id.live_send_live_msg.
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(msgInfo));
    }

    /**
     * 获取分享信息
     */
    public void liveShare() {
        // The reply comes back under R.id.live_share and opens ShareDialog.
        liveLogic.liveShare(liveId);
    }

    /**
     * 购买提问券
     */
    public void buyAskQuota() {
        // Progress is hidden after the 1.5 s delay on success, or at once in onFailure.
        viewDelegate.showProgress("支付中", false);
        Map<String, String> map = new HashMap();
        map.put("appId", "YOUR_WECHAT_APP_ID");
        String payInfo = JsonUtils.mapToJsonStr(map);
        // Uses the same balance-first trade input, "wechat" channel and app id JSON as the
        // playback purchase.
        liveLogic.buyAskQuota(liveId, JSONObject.toJSONString(new TradeInput(new UseBalance(true))), "wechat", payInfo);
    }

    @Override
    protected void onSuccess(int reqCode, Object resultData, String msg) {
        super.onSuccess(reqCode, resultData, msg);
        switch (reqCode) {
            case R.id.live_buy_ask_quota://购买提问券
                final QuestionDialog mDialog = this;
                // After 1.5 s the progress is hidden and the quota is requested again; the new
                // value comes back in the live_ask_quota case.
                new Handler().postDelayed(() -> {
                    //1.5秒后触发刷新券余额
                    mDialog.viewDelegate.hideProgress();
                    // No paid flag is read here; any success for this request is shown as paid.
                    ToastUtils.showShort("支付成功");
                    liveLogic.getAskQuota(liveId);
                }, 1500);
                break;
            case R.id.live_ask_quota://提问券余额
                AskQuota askQuota = (AskQuota) resultData;
                // This local value hides the askQuota field and only updates the view.
                viewDelegate.setQuestions(askQuota);
                break;
            case R.id.live_send_live_msg://发送信息
                ToastUtils.showShort("提问成功");
                if (questionListener != null) {
                    // The listener runs before dismiss.
                    questionListener.onQSuccess();
                }
                dismiss();
                break;
            case R.id.live_share://分享
                LiveShareInfo liveShareInfo = (LiveShareInfo) resultData;
                // A null share result skips the share dialog without a message.
                if (liveShareInfo != null) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = liveShareInfo.title;
                    shareInfo.desc = liveShareInfo.intro;
                    shareInfo.imgUrl = liveShareInfo.img;
                    shareInfo.shareLink = liveShareInfo.url;
                    shareInfo.contentId = liveId;
                    // contentType "vlive" and contentId = liveId go into ShareDialog's arguments
                    // along with the title, description, image and link.
                    shareInfo.contentType = "vlive";
                    showShare(shareInfo);
                }
                break;
        }
    }

    @Override
    protected void onFailure(int reqCode, Object errData, String errCode, String errMsg) {
        super.onFailure(reqCode, errData, errCode, errMsg);
        switch (reqCode) {
            case R.id.live_buy_ask_quota:
            case R.id.live_ask_quota:
            case R.id.live_share:
            case R.id.live_send_live_msg:
                // All four requests end the same way: progress is hidden and the server's message
                // is shown.
                viewDelegate.hideProgress();
                viewDelegate.showToast(errMsg);
                break;
        }
    }

    /**
     * 展示分享弹窗
     */
    private void showShare(ShareInfo shareInfo) {
        ShareDialog shareDialog = ShareDialog.create(shareInfo);
        // Shown on the activity's fragment manager rather than this dialog's child manager, so
        // getActivity() must be non-null here.
        shareDialog.show(getActivity().getSupportFragmentManager(), "ShareDialog");
    }

    /**
     * 提问弹窗监听
     */
    public interface OnQuestionListener {
        void onPaySuccess();

        void onQSuccess();
    }
}
