/*
 * A bottom-sheet dialog that shows live-stream question and message lists, using LiveLogic for
 * requests and AnswerDelegate for the view. create packs the arguments into a Bundle, and onAttach
 * restores them into public fields. onCreate sets up the window, creates the logic, loads the
 * first page and, for type 0, marks answers as read. Requests complete in onSuccess and onFailure,
 * which route each result to the delegate by its resource id tag. deleteMsg and onSuccess share
 * the position field.
 */
package com.cz.wakkaa.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.ListResp;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.MsgInfo;
import com.cz.wakkaa.api.live.bean.ReplyInfo;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.BaseDialog;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.widget.dialog.view.AnswerDelegate;

import org.jetbrains.annotations.NotNull;

public class AnswerDialog extends BaseDialog<AnswerDelegate> {
    public int type = 0; //显示状态，0 提问，1 全部消息，2 管理员可管理的提问
    /**
     * liveId identifies the stream in every request sent through liveLogic.
     */
    public String liveId, bundleId;
    public boolean isAdmin;
    public LiveDetail.AskSettings askSettings;
    public OnCloseListener closeListener;
    private LiveLogic liveLogic;
    /**
     * Row index from the most recent deleteMsg call, read by onSuccess when the delete result
     * arrives.
     */
    private int position;
    public void setAnswerListener(OnCloseListener listener){
        closeListener = listener;
    }

    @Override
    protected Class<AnswerDelegate> getDelegateClass() {
        return AnswerDelegate.class;
    }

    /**
     * Arguments travel in a Bundle so that onAttach can restore them, which means askSettings must
     * be Serializable to be stored with putSerializable.
     */
    public static AnswerDialog create(int type, boolean isAdmin, String liveId, String bundleId, LiveDetail.AskSettings askSettings) {
        AnswerDialog dialog = new AnswerDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("isAdmin", isAdmin);
        args.putString("liveId", liveId);
        args.putString("bundleId", bundleId);
        args.putSerializable("AskSettings", askSettings);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Without arguments, the fields keep their defaults: type 0, not admin, and null ids.
        if (args != null) {
            type = args.getInt("type", 0);
            liveId = args.getString("liveId");
            bundleId = args.getString("bundleId");
            isAdmin = args.getBoolean("isAdmin", false);
            askSettings = (LiveDetail.AskSettings) args.getSerializable("AskSettings");
        }
    }

    @Override
    protected void onCreate() {
        initDialog();
        // liveLogic is created here, and every branch of getMsgList calls through it, so
        // getMsgList may only be called after onCreate.
        liveLogic = findLogic(new LiveLogic(this));
        // The first page uses the delegate's current marker and limit, with backwards set to true.
        getMsgList(true, viewDelegate.marker, viewDelegate.limit);
        if (type == 0) {
            readAnswer();
        }
    }

    private void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero padding and the empty ColorDrawable background let the sheet span the full
                // width at the bottom, sized to its content, with the bottom slide animation
                // style.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = R.style.BottomDialogAnimation;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable());
            }
        }
    }

    /**
     * Picks the request by type. Type 0 loads all asks for admins and only the user's own asks
     * otherwise, type 1 loads all messages, and type 2 loads asks an admin may manage. backwards
     * reaches only the admin ask and all-message requests, and any other type sends no request.
     */
    public void getMsgList(boolean backwards, String marker, int limit) {
        if (this.type == 0) {
            if (isAdmin) {
                findAskMsg(backwards, marker, limit);
            } else {
                liveLogic.findMyAsks(liveId, marker, limit);
            }

        } else if (this.type == 1) {
            findAllMsg(backwards, marker, limit);
        } else if (this.type == 2) {
            findAskByAdmin(marker, limit);
        }
    }

    /**
     * Sends a reply to message replyTo as JSON built from ReplyInfo. The other overload sends a
     * new message, or a question when isAsk is true.
     */
    public void sendTextMsg(int replyTo, String content) {
        ReplyInfo replyInfo = new ReplyInfo(false, replyTo, content);
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(replyInfo));
    }

    public void sendTextMsg(boolean isAsk, String content) {
        MsgInfo msgInfo = new MsgInfo(isAsk);
        msgInfo.text = content;
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(msgInfo));
    }

    public void findAskMsg(boolean backwards, String marker, int limit) {
        liveLogic.findAskMsg(liveId, backwards, marker, limit);
    }

    public void findAskByAdmin(String marker, int limit) {
        liveLogic.findAskByAdmin(liveId, marker, limit);
    }

    public void findAllMsg(boolean backwards, String marker, int limit) {
        liveLogic.findAllMsg(liveId, backwards, marker, limit);
    }

    private void readAnswer() {
        liveLogic.readAnswers(liveId);
    }

    public void deleteMsg(String msgId, boolean isDelete,int position) {
        this.position = position ;
        // The progress indicator stays up until onSuccess or onFailure for the delete tag hides
        // it.
        viewDelegate.showProgress("",false);
        liveLogic.deleteMsg(msgId, isDelete);
    }


    @Override
    protected void onSuccess(int tag, Object responseObj, String responseCode) {
        super.onSuccess(tag, responseObj, responseCode);
        switch (tag) {
            // All four list requests share one handler, so each must return a ListResp of VLiveMsg
            // for the unchecked cast to hold.
            case R.id.live_ask_msgs:
            case R.id.live_my_ask:
            case R.id.live_all_msgs:
            case R.id.live_adminable_asks:
                viewDelegate.setChatMsg(((ListResp<VLiveMsg>) responseObj));
                break;

            case R.id.live_send_live_msg:
                // After a send, the input is cleared and the list reloaded so the new message
                // appears.
                viewDelegate.clearEdit();
                viewDelegate.onRefresh();
                break;
            case R.id.live_delete_msg:
                viewDelegate.hideProgress();
                String result = (String) responseObj ;
                // Only the literal string success counts as a delete. Any other response shows a
                // failure toast and leaves the row unchanged.
                if("success".equals(result)){
                    viewDelegate.upDateItem(position);
                }else{
                    ToastUtils.showShort("删除提问失败");
                }
                break;
        }
    }

    @Override
    protected void onFailure(int tag, Object responseObj, String responseCode, String msg) {
        super.onFailure(tag, responseObj, responseCode, msg);
        // Every request tag, including read answers, is handled the same way: the loading,
        // progress and refresh indicators are all hidden, and the server message is shown.
        switch (tag) {
            case R.id.live_adminable_asks:
            case R.id.live_delete_msg:
            case R.id.live_ask_msgs:
            case R.id.live_my_ask:
            case R.id.live_send_live_msg:
            case R.id.live_read_answers:
            case R.id.live_all_msgs:
                viewDelegate.hideLoadView();
                viewDelegate.hideProgress();
                viewDelegate.stopRefreshing();
                viewDelegate.showToast(msg);
                break;
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
