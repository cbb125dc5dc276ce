/*
 * Runs a live-session screen whose data comes from LiveLogic requests, each answered in onSuccess
 * or onFailure by its resource id. onCreate reads liveId and bundleId from the launch intent,
 * shows a progress dialog and sends the admin check and the visit request. The admin answer then
 * leads to either the unanswered count or the unread count, and the visit answer leads to the mute
 * check. The send helpers turn MsgInfo or ReplyInfo objects into JSON with fastjson and post them
 * through sendLiveMsg. Screen-casting start and stop events pause and resume local playback, and
 * destroying the screen stops casting through the app's Lelink helper.
 */
package com.cz.wakkaa.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.MsgInfo;
import com.cz.wakkaa.api.live.bean.ReplyInfo;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.HLiveDelegate;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;

public class HLiveActivity extends BaseActivity<HLiveDelegate> {

    private LiveLogic liveLogic;
    /**
     * Replaced in onCreate by the intent extra, and getStringExtra returns null when that extra is
     * absent, so the empty default does not survive a launch without it.
     */
    public String liveId = "";
    public String bundleId = "";

    /**
     * Set from the live_is_admin response, and it decides whether the unanswered or the unread
     * count is requested next.
     */
    public boolean isAdmin = false;

    /**
     * The extra keys must match the ones onCreate reads back.
     */
    public static void start(Context context, String liveId, String bundleId) {
        Intent intent = new Intent(context, HLiveActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("bundleId", bundleId);
        context.startActivity(intent);
    }

    @Override
    protected Class<HLiveDelegate> getDelegateClass() {
        return HLiveDelegate.class;
    }


    @Override
    protected void onCreate() {
        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        Intent intent = getIntent();
        if (intent != null) {
            liveId = intent.getStringExtra("liveId");
            bundleId = intent.getStringExtra("bundleId");
        }
        liveLogic = findLogic(new LiveLogic(this));
        // Hidden again on live_visit success or on any failure listed in onFailure.
        viewDelegate.showProgress("数据请求中...", false);
        // Both requests go out at once, so their answers can arrive in either order, and each is
        // handled on its own in onSuccess.
        isAdmin();
        liveVisit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onPause calls onHide, so this restart of playback only covers the case where the
        // delegate reports status 2; other states stay as onHide left them.
        super.onRestart();
        //resume playback when the live status is 2
        if (viewDelegate.liveStatus == 2)
            viewDelegate.startPlay();
    }

    public void liveVisit() {
        liveLogic.liveVisit(liveId, bundleId);
    }

    /**
     * Builds a new message flagged as a question or not, and sends it as JSON under the current
     * liveId.
     */
    public void sendTextMsg(boolean isQuestion, String text) {
        MsgInfo msg = new MsgInfo(isQuestion);
        msg.text = text;
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(msg));
    }

    /**
     * This overload replies to an existing message msgId, and the reply is always sent with the
     * question flag false.
     */
    public void sendTextMsg(int msgId, String text) {
        ReplyInfo replyInfo = new ReplyInfo(false, msgId, text);
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(replyInfo));
    }

    /**
     * Sent as a ReplyInfo with msgId 0 and null text, so only the question flag and the image
     * material id carry content.
     */
    public void sendImgMsg(boolean isQuestion, int id) {
        ReplyInfo msg = new ReplyInfo(isQuestion, 0, null);
        msg.imgMaterialId = id;
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(msg));
    }

    /**
     * Same shape as the image message, but the material id goes into videoMaterialId.
     */
    public void sendVideoMsg(boolean isQuestion, int id) {
        ReplyInfo msg = new ReplyInfo(isQuestion, 0, null);
        msg.videoMaterialId = id;
        liveLogic.sendLiveMsg(liveId, JSONObject.toJSONString(msg));
    }

    public void liveShare() {
        liveLogic.liveShare(liveId);
    }

    /**
     * The progress shown here is hidden when live_ask_quota either succeeds or fails.
     */
    public void getAskQuota() {
        viewDelegate.showProgress("请求中...", false);
        liveLogic.getAskQuota(liveId);
    }

    public void isAdmin() {
        liveLogic.liveIsAdmin(liveId, bundleId);
    }

    public void unreadCount() {
        liveLogic.unreadCount(liveId);
    }

    public void unAnswered() {
        liveLogic.unAnswered(liveId);
    }

    public void remindPlayBack() {
        liveLogic.remindPlayback(liveId);
    }

    public void liveVLiveMutable() {
        liveLogic.liveVLiveMutable(liveId, bundleId);
    }

    public void liveProducts() {

    }

    public void isMute() {
        liveLogic.isMute(liveId);
    }

    @Override
    protected void onResponse(Message msg) {
        // For a cast start, msg.obj carries the device name as a String. Local playback is paused
        // while the other device plays.
        if (msg.what == R.id.event_screen_start) {
            viewDelegate.llScreen.setVisibility(View.VISIBLE);
            viewDelegate.screeningTv.setVisibility(View.GONE);
            final String name = (String) msg.obj;
            viewDelegate.tvDevice.setText("投屏设备:" + name);
            viewDelegate.pausePlay();
        } else if (msg.what == R.id.event_screen_stop) {
            viewDelegate.llScreen.setVisibility(View.GONE);
            viewDelegate.screeningTv.setVisibility(View.VISIBLE);
            viewDelegate.startPlay();
        } else {
            super.onResponse(msg);
        }
    }

    @Override
    protected void onSuccess(int requestId, Object result, String tip) {
        super.onSuccess(requestId, result, tip);
        switch (requestId) {
            case R.id.live_ask_quota:
                viewDelegate.hideProgress();
                AskQuota askQuota = (AskQuota) result;
                viewDelegate.setAskQuota(askQuota);
                break;
            // Admins get the unanswered count as an int, while other users get the unread count.
            // Both feed the same badge through setUnReadCount.
            case R.id.live_count_unanswered:
                int count = (int) result;
                viewDelegate.setUnReadCount(count);
                break;
            case R.id.live_count_unread:
                // The unread count arrives as a double and is cut down to an int, so 3.0 becomes
                // 3.
                double number = (double) result;
                viewDelegate.setUnReadCount((int) number);
                break;
            case R.id.live_is_admin:
                // Only the exact string "1" marks an admin, and any other value counts as a plain
                // viewer. result must not be null here.
                isAdmin = result.equals("1");
                viewDelegate.isAdmin(isAdmin);
                if (isAdmin)
                    unAnswered();
                else
                    unreadCount();
                break;
            case R.id.live_is_mute:
                // A value of 1 means muted, and any other value means not muted.
                int isMute = (int) result;
                viewDelegate.setMute(isMute == 1);
                break;
            case R.id.live_products:
                viewDelegate.hideLoadView();
                break;
            case R.id.live_remind_playback:
                String res = (String) result;
                // Only the literal response "success" counts as set, and anything else shows the
                // failure toast.
                if ("success".equals(res))
                    viewDelegate.setPlayBackRemind();
                else {
                    ToastUtils.showShort("设置回放提醒失败");
                }
                break;
            case R.id.live_send_live_msg:
                res = (String) result;
                if ("success".equals(res)) {
                    ToastUtils.showShort("回复成功");
                } else {
                    ToastUtils.showShort("回复失败");
                }
                break;
            case R.id.live_share:
                // Copies the server share fields into a ShareInfo tagged with this liveId and type
                // "vlive", then opens the share dialog. A null result opens nothing.
                LiveShareInfo liveShareInfo = (LiveShareInfo) result;
                if (liveShareInfo != null) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = liveShareInfo.title;
                    shareInfo.desc = liveShareInfo.intro;
                    shareInfo.imgUrl = liveShareInfo.img;
                    shareInfo.shareLink = liveShareInfo.url;
                    shareInfo.contentId = liveId;
                    shareInfo.contentType = "vlive";
                    showShare(shareInfo);
                }
                break;
            case R.id.live_visit:
                // The fragment is set up from the response before the visit data is applied. Only
                // then is the mute check sent and the progress from onCreate hidden.
                LiveVisitResp visitResp = (LiveVisitResp) result;
                viewDelegate.setFragment(visitResp);
                isMute();
                viewDelegate.setLiveVisit(visitResp);
                viewDelegate.hideProgress();
                break;
            case R.id.live_vlive_mutable:
                RewardRankResp rewardRankResp = (RewardRankResp) result;
                viewDelegate.setLiveMutable(rewardRankResp);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object result, String tip, String errMsg) {
        super.onFailure(requestId, result, tip, errMsg);
        // live_count_unanswered is not listed, so a failure of that request gets only the base
        // handling with no toast here.
        switch (requestId) {
            case R.id.live_ask_quota:
            case R.id.live_count_unread:
            case R.id.live_is_admin:
            case R.id.live_is_mute:
            case R.id.live_products:
            case R.id.live_remind_playback:
            case R.id.live_send_live_msg:
            case R.id.live_share:
            case R.id.live_visit:
            case R.id.live_vlive_mutable:
                viewDelegate.hideProgress();
                viewDelegate.showToast(errMsg);
                break;
        }
    }

    private void showShare(ShareInfo info) {
        // The dialog is shown through the support fragment manager under the tag "ShareDialog".
        ShareDialog shareDialog = ShareDialog.create(info);
        shareDialog.show(getSupportFragmentManager(), "ShareDialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewDelegate.onHide();
    }

    @Override
    protected void onDestroy() {
        // The player view is released before the base teardown, and casting is stopped through the
        // app-wide Lelink helper afterwards.
        viewDelegate.releasePlayerView();
        super.onDestroy();
        AppDroid.getContext().getLelinkHelper().stopPlay();
    }
}
