/*
 * Runs the live viewing screen, sending LiveLogic requests and handling their answers in onSuccess
 * or onFailure by resource id. onCreate clears a bundleId of "0", asks for storage, camera and
 * microphone permissions, and sends the admin check and the reward-ranking request. It also
 * registers a connectivity receiver that replays the stream when a network is available and stops
 * it otherwise. Each onResume sends the visit, message-list and audience-info requests again,
 * while onPause closes the delegate's websocket and pauses. The data is therefore reloaded every
 * time the screen comes back to the front. Cast and WeChat-pay events arrive through onResponse.
 */
package com.cz.wakkaa.ui.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.LiveShareInfo;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.live.bean.AudienceInfo;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.logic.LiveLogic;
import com.cz.wakkaa.ui.live.view.LiveDelegate;
import com.cz.wakkaa.utils.CommonUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import library.common.framework.ui.widget.ToastHelper;

public class LiveActivity extends BaseActivity<LiveDelegate> {

    /**
     * Created in onCreate, so the public request helpers below are only usable after onCreate has
     * run.
     */
    LiveLogic liveLogic;
    public String liveId = "";
    public String bundleId = "";
    private NetworkChangeReceiver networkChangeReceiver;

    public static void start(Context context, String liveId, String bundleId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("bundleId", bundleId);
        context.startActivity(intent);
    }

    @Override
    protected Class<LiveDelegate> getDelegateClass() {
        return LiveDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSwipeBackEnable(false);
        liveId = getIntent().getStringExtra("liveId");
        bundleId = getIntent().getStringExtra("bundleId");
        // A bundleId of "0" is treated as no bundle, so "0" becomes "" before any request uses it.
        if ("0".equals(bundleId)) {
            bundleId = "";
        }
        //检查存储、相机和录音权限
        checkPublishPermission();
        liveLogic = findLogic(new LiveLogic(this));
        // This progress is hidden by the live_visit success, and that request is only sent from
        // onResume.
        viewDelegate.showProgress("", true);
        liveLogic.liveIsAdmin(liveId, bundleId);
        liveVLiveMutable();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(networkChangeReceiver, intentFilter);
    }


    /**
     * 检查存储读写、相机和录音权限
     */
    @SuppressLint("CheckResult")
    private void checkPublishPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when all four permissions are granted. A denial just shows
        // the toast, and the screen keeps running.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        ToastHelper.showToast(LiveActivity.this, "请前往系统设置，并手动开启相关权限!");
                    }
                });
    }

    /**
     * Declines the connection request with the given id, and success calls setRefuseConnect on the
     * delegate.
     */
    public void refuseConnect(int id) {
        liveLogic.liveRefuseConnect(liveId, id);
    }

    public void liveVisit() {
        liveLogic.liveVisit(liveId, bundleId);
    }

    public void getLiveData() {
        liveLogic.getLiveData(liveId, bundleId);
    }

    public void liveVLiveMutable() {
        liveLogic.liveVLiveMutable(liveId, bundleId);
    }

    public void sendMsg(String message) {
        liveLogic.sendMsg(liveId, message);
    }

    public void liveShare() {
        liveLogic.liveShare(liveId);
    }

    public void liveRequestRtc() {
        // This progress is hidden when live_request_rtc either succeeds or fails.
        viewDelegate.showProgress("", true);
        liveLogic.liveRequestRtc(liveId);
    }

    public void liveProducts() {
        liveLogic.liveProducts(liveId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape passes true, so portrait and any other orientation value pass false.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewDelegate.setConfiguration(true);
        } else {
            viewDelegate.setConfiguration(false);
        }
    }

    @Override
    protected void onResponse(Message msg) {
        if (msg.what == R.id.event_screen_start) {
            viewDelegate.llScreen.setVisibility(View.VISIBLE);
            viewDelegate.tvScreening.setVisibility(View.GONE);
            final String name = (String) msg.obj;
            viewDelegate.tvDevice.setText("投屏设备:" + name);
            // Local playback is stopped while casting, and mIsPlaying is cleared so the delegate
            // knows the player is idle.
            if (viewDelegate.mLivePlayer != null) {
                viewDelegate.mLivePlayer.stopPlay(true);
                viewDelegate.mIsPlaying = false;
            }
            // The quit control is shown only when an RTC link is currently connected.
            if (viewDelegate.trtcLiveView != null && viewDelegate.trtcLiveView.isConnected()) {
                viewDelegate.tvQuit.setVisibility(View.VISIBLE);
            }
        } else if (msg.what == R.id.event_screen_stop) {
            viewDelegate.llScreen.setVisibility(View.GONE);
            viewDelegate.tvScreening.setVisibility(View.VISIBLE);
            // The playing flag is cleared before the stream flow is started again.
            viewDelegate.mIsPlaying = false;
            //stop 完成 之后才是播放流
            viewDelegate.startPlayFlow();
        } else if (msg.what == R.id.event_wx_pay) {
            // For a pay result, msg.obj is the integer error code. Only 0 shows the reward-success
            // toast, and other codes show nothing.
            int errCode = (int) msg.obj;
            if (errCode == 0) {
                viewDelegate.showToast(getString(R.string.reward_success));
            }
        } else {
            super.onResponse(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The join packet string is set before the websocket is closed, and onResume later sends
        // the visit and message requests again.
        viewDelegate.setJoinPackStr();
        viewDelegate.closeWebSocket();
        viewDelegate.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        liveVisit();
        liveLogic.liveMsgs(liveId, bundleId);
        // The user id is turned into a string by adding "". This needs a logged-in user, because
        // getUser() is used without a null check.
        liveLogic.liveAudienceInfo(liveId, AccountManager.getInstance().getUser().id + "");
    }

    @Override
    protected void onSuccess(int requestId, Object result, String tip) {
        super.onSuccess(requestId, result, tip);
        switch (requestId) {
            case R.id.live_audience_info:
                AudienceInfo audienceInfo = (AudienceInfo) result;
                // A mute value of 1 means this viewer is muted.
                viewDelegate.setIsMute(audienceInfo.mute == 1);
                break;
            case R.id.live_data:
                LiveVisitResp resp = (LiveVisitResp) result;
                viewDelegate.setLiveResp(resp);
                break;
            //权限
            case R.id.live_is_admin:
                // Only "1" marks an admin, and result must be a non-null String.
                String isCoach = (String) result;
                viewDelegate.isAdmin(isCoach.equals("1"));
                break;
            //消息
            case R.id.live_msgs:
                // Unchecked cast, so the logic layer must deliver a List of VLiveMsg for this id.
                List<VLiveMsg> msgs = (List<VLiveMsg>) result;
                viewDelegate.setChatMsgs(msgs);
                break;
            case R.id.live_refuse_connect:
                viewDelegate.setRefuseConnect();
                break;
            case R.id.live_request_rtc:
                viewDelegate.hideProgress();
                viewDelegate.showToast("申请成功");
                break;
            case R.id.live_send_msg:
                // A sent message only hides the soft keyboard here.
                CommonUtil.hideSoftInput(this);
                break;
            case R.id.live_share:
                LiveShareInfo liveShareInfo = (LiveShareInfo) result;
                // A null share result leaves onSuccess early, which is safe because nothing
                // follows the switch.
                if (liveShareInfo == null) return;
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = liveShareInfo.title;
                shareInfo.desc = liveShareInfo.intro;
                shareInfo.imgUrl = liveShareInfo.img;
                shareInfo.shareLink = liveShareInfo.url;
                shareInfo.contentId = liveId;
                shareInfo.contentType = "vlive";
                // The share data is handed to the delegate instead of opening a dialog directly.
                viewDelegate.setShareInfo(shareInfo);
                break;
            case R.id.live_visit:
                LiveVisitResp liveVisitResp = (LiveVisitResp) result;
                viewDelegate.setLiveVisit(liveVisitResp);
                viewDelegate.hideProgress();
                break;
            case R.id.live_vlive_mutable:
                RewardRankResp rewardRankResp = (RewardRankResp) result;
                viewDelegate.setRewardRank(rewardRankResp);
                break;
        }
    }

    @Override
    protected void onFailure(int requestId, Object result, String tip, String errMsg) {
        super.onFailure(requestId, result, tip, errMsg);
        // Only the ids listed below get a toast. Other ids, such as live_products, get just the
        // base handling.
        switch (requestId) {
            case R.id.live_audience_info:
            case R.id.live_data:
            case R.id.live_is_admin:
            case R.id.live_msgs:
            case R.id.live_mute:
            case R.id.live_refuse_connect:
            case R.id.live_request_rtc:
            case R.id.live_send_msg:
            case R.id.live_share:
            case R.id.live_unmute:
            case R.id.live_visit:
            case R.id.live_vlive_mutable:
                viewDelegate.hideProgress();
                viewDelegate.showToast(errMsg);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        //停止投屏播放
        AppDroid.getContext().getLelinkHelper().stopPlay();
    }

    /**
     * 处理连接状态改变事件的广播
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, and that case falls to
            // the stop branch.
            if (info != null && info.isAvailable()) {
                //网络可用
                viewDelegate.replay();
                int type = info.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        break;
                }
            } else {
                //网络不可用
                viewDelegate.stop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen on back depends entirely on what onBackFlow
        // does.
        viewDelegate.onBackFlow();
    }
}
