/*
 * One dialog handles both speaking (type 0) and asking a question (type 1) in a live session;
 * create passes type, liveId and pay in the arguments, and onAttach reads them back. In ask mode,
 * onCreate either requests the question quota when pay is true or gives the view a null quota when
 * it is false. sendTextMsg posts the text through LiveLogic. On success the keyboard is hidden, a
 * toast names the action and the dialog closes.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.MsgInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.SayDelegate;

import org.jetbrains.annotations.NotNull;

/**
 * 发言提问
 */
public class SayDialog extends BaseDialog<SayDelegate> {

    private LiveLogic liveLogic;
    public String liveId;//直播id
    /**
     * Also the fallback in onAttach when the key is missing.
     */
    public int type = 0;//0 发言  1 提问
    /**
     * Read only when type == 1, to choose between a paid quota lookup and a free question.
     */
    public boolean pay;

    /**
     * 创建弹窗
     */
    public static SayDialog create(int type, String liveId, boolean pay) {
        SayDialog sayDialog = new SayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putInt("type", type);
        bundle.putBoolean("pay", pay);
        sayDialog.setArguments(bundle);
        return sayDialog;
    }

    @Override
    protected Class<SayDelegate> getDelegateClass() {
        return SayDelegate.class;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // No default here, so a missing key leaves liveId null.
            liveId = bundle.getString("liveId");
            type = bundle.getInt("type", 0);
            pay = bundle.getBoolean("pay", false);
        }

    }

    @Override
    protected void onCreate() {
        // The logic must be bound before getAskQuota, which calls it.
        liveLogic = findLogic(new LiveLogic(this));
        if (type == 1) {//仅提问时
            if (pay) {
                getAskQuota();
            } else {
                // A free question shows no quota: null with pay false.
                viewDelegate.setAskQuota(null, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;//对齐方式
                // 300 dp wide, for example 900 px at a density of 3.
                lp.width = ConvertUtils.dp2px(300);//设置宽度
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置高度
                window.setAttributes(lp);
            }
        }
    }

    /**
     * 发言或提问
     */
    public void sendTextMsg(boolean ask, String text) {
        MsgInfo msgInfo = new MsgInfo(ask, text);
        // The ask flag and the text go out as fastjson text, and the reply comes back under
        // R.id.live_send_live_msg.
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(msgInfo));
    }

    /**
     * 获取提问券余额
     */
    private void getAskQuota() {
        liveLogic.getAskQuota(liveId);
    }

    @Override
    protected void onSuccess(int reqCode, Object resultData, String msg) {
        super.onSuccess(reqCode, resultData, msg);
        switch (reqCode) {
            case R.id.live_ask_quota://提问券余额
                AskQuota askQuota = (AskQuota) resultData;
                // pay is true on this path, because the quota is only requested when pay is set.
                viewDelegate.setAskQuota(askQuota, pay);
                break;
            case R.id.live_send_live_msg://发送信息
                // The soft keyboard is hidden before dismiss so it does not stay open over the
                // screen below.
                KeyboardUtils.hideSoftInput(viewDelegate.sayEdit);
                // The label follows type, not the ask argument: 0 gives "发言成功", anything else
                // gives "提问成功".
                ToastUtils.showShort((type == 0 ? "发言" : "提问") + "成功");
                dismiss();
                break;
        }
    }

    @Override
    protected void onFailure(int reqCode, Object errData, String errCode, String errMsg) {
        super.onFailure(reqCode, errData, errCode, errMsg);
        switch (reqCode) {
            case R.id.live_ask_quota:
            case R.id.live_send_live_msg:
                // On failure the dialog stays open, so the user can try again.
                viewDelegate.hideLoadView();
                ToastUtils.showShort(errMsg);
                break;
        }
    }
}
