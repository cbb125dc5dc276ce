package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ReplyInfo;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.MaterialsDelegate;

/**
 * Bottom sheet where an admin picks a prepared material (text, image or video) and posts it into
 * the live chat.
 */
public class MaterialsDialog extends BaseDialog<MaterialsDelegate> {

    public String liveId;
    /**
     * Page opened first: 0 text, 1 image, 2 video.
     */
    public int type;
    private LiveLogic liveLogic;

    public static MaterialsDialog newInstance(String liveId, int type) {
        MaterialsDialog dialog = new MaterialsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveId", liveId);
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Class<MaterialsDelegate> getDelegateClass() {
        return MaterialsDelegate.class;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Read here because the delegate uses both values while it builds its pages.
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("liveId", "");
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initDialog();
        liveLogic = findLogic(new LiveLogic(this));
    }

    private void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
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
     * Posts a text material as a plain (non-question) message.
     */
    public void sendTextMsg(String text) {
        send(new ReplyInfo(false, 0, text));
    }

    /**
     * Posts an image material by its id; replyToId 0 means the message answers nothing.
     */
    public void sendImgMsg(int materialsId) {
        ReplyInfo info = new ReplyInfo(false, 0, null);
        info.imgMaterialId = materialsId;
        send(info);
    }

    /**
     * Posts a video material by its id.
     */
    public void sendVideoMsg(int materialsId) {
        ReplyInfo info = new ReplyInfo(false, 0, null);
        info.videoMaterialId = materialsId;
        send(info);
    }

    private void send(ReplyInfo info) {
        viewDelegate.showProgress("发送中", false);
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(info));
    }

    @Override
    protected void onSuccess(int requestId, Object response, String errcode) {
        super.onSuccess(requestId, response, errcode);
        if (requestId == R.id.live_send_live_msg) {
            // The message itself reaches the chat through the room socket.
            viewDelegate.hideProgress();
            ToastUtils.showShort("发送成功");
            dismiss();
        }
    }

    @Override
    protected void onFailure(int requestId, Object response, String errcode, String errmsg) {
        super.onFailure(requestId, response, errcode, errmsg);
        if (requestId == R.id.live_send_live_msg) {
            // The sheet stays open with the pick kept, so the send can be tried again.
            viewDelegate.hideProgress();
            viewDelegate.showToast(errmsg);
        }
    }
}
