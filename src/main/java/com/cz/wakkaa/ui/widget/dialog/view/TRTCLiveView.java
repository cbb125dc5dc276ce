package com.cz.wakkaa.ui.widget.dialog.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.PayLoad;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * Link-mic call view of the portrait live room. The teacher's picture takes the place of the
 * room's stream view (video_view); the viewer's own camera shows in a small window with a hang-up
 * button, laid over the window's content. The call itself runs on the shared TRTCCloud instance,
 * which the room releases with TRTCCloud.destroySharedInstance() after exitRoom().
 */
public class TRTCLiveView {

    /**
     * Hang-up tap, and a call that failed or was dropped by the service.
     */
    public interface IOnClickListener {
        void onClick();
    }

    private final Activity activity;
    private final Window window;
    private final boolean isPortrait;
    private final int statusBarHeight;
    /**
     * Window content the local window is laid over.
     */
    private final FrameLayout contentView;
    /**
     * The small window: own camera and the hang-up button.
     */
    private final View localLayout;
    private final TXCloudVideoView localVideoView;
    /**
     * Teacher's picture, placed where the room's stream view is.
     */
    private final TXCloudVideoView remoteVideoView;

    private TRTCCloud trtcCloud;
    private IOnClickListener onClickListener;
    private boolean connected;
    private String remoteUserId;

    public TRTCLiveView(Activity activity, Window window, boolean isPortrait, int statusBarHeight) {
        this.activity = activity;
        this.window = window;
        this.isPortrait = isPortrait;
        this.statusBarHeight = statusBarHeight;
        contentView = window.getDecorView().findViewById(android.R.id.content);
        remoteVideoView = new TXCloudVideoView(activity);
        localLayout = LayoutInflater.from(activity).inflate(R.layout.view_trtc_live, contentView, false);
        localVideoView = localLayout.findViewById(R.id.trtc_local_video);
        TextView hangUpText = localLayout.findViewById(R.id.trtc_hang_up);
        hangUpText.setOnClickListener(v -> hangUp());
        attachViews();
    }

    /**
     * Puts the call views on screen; exitRoom takes them off again, and a later call on the same
     * view puts them back.
     */
    private void attachViews() {
        View streamView = window.getDecorView().findViewById(R.id.video_view);
        if (streamView != null && streamView.getParent() instanceof ViewGroup) {
            // Same parent, place and size as the stream view, so portrait and 16:9 rooms both fit.
            ViewGroup parent = (ViewGroup) streamView.getParent();
            parent.addView(remoteVideoView, parent.indexOfChild(streamView) + 1, streamView.getLayoutParams());
        } else {
            contentView.addView(remoteVideoView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(100), dp(150), Gravity.TOP | Gravity.END);
        // Below the top bar in portrait; below the 16:9 picture's top edge (80dp) otherwise.
        params.topMargin = statusBarHeight + dp(isPortrait ? 60 : 80);
        params.rightMargin = dp(12);
        contentView.addView(localLayout, params);
    }

    /**
     * Joins the call room named by the invitation: sdk app id (rtcAppId, or appId), user id, user
     * signature, room id and private map key. The camera preview and the microphone start at
     * once; the teacher's picture appears when the teacher's video becomes available.
     */
    public void setIdData(PayLoad idData) {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        try {
            params.sdkAppId = Integer.parseInt(!TextUtils.isEmpty(idData.rtcAppId) ? idData.rtcAppId : idData.appId);
            params.roomId = Integer.parseInt(idData.roomId);
        } catch (NumberFormatException e) {
            ToastUtils.showShort("连麦信息错误");
            return;
        }
        params.userId = idData.userId;
        params.userSig = idData.userSig;
        params.privateMapKey = idData.privateMapKey;

        if (localLayout.getParent() == null) {
            attachViews();
        }
        trtcCloud = TRTCCloud.sharedInstance(activity);
        trtcCloud.setListener(trtcListener);
        trtcCloud.startLocalPreview(true, localVideoView);
        trtcCloud.startLocalAudio();
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    public void setIOnClickListener(IOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * True from a successful room entry until the room is left.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Leaves the call room, stops camera and microphone and removes the call views. The room's
     * own stream view is restored by the room when it plays again.
     */
    public void exitRoom() {
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
            if (remoteUserId != null) {
                trtcCloud.stopRemoteView(remoteUserId);
            }
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }
        connected = false;
        remoteUserId = null;
        if (remoteVideoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) remoteVideoView.getParent()).removeView(remoteVideoView);
        }
        contentView.removeView(localLayout);
    }

    /**
     * The teacher mutes (false) or unmutes (true) the viewer's microphone.
     */
    public void enableAudioCapture(boolean enable) {
        if (trtcCloud == null) {
            return;
        }
        if (enable) {
            trtcCloud.startLocalAudio();
        } else {
            trtcCloud.stopLocalAudio();
        }
    }

    private final TRTCCloudListener trtcListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            // A positive result is the time taken to enter; zero or less is a failure code.
            connected = result > 0;
            if (!connected) {
                ToastUtils.showShort("连麦失败");
                hangUp();
            }
        }

        @Override
        public void onExitRoom(int reason) {
            connected = false;
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            ToastUtils.showShort(TextUtils.isEmpty(errMsg) ? "连麦失败" : errMsg);
            hangUp();
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (available) {
                remoteUserId = userId;
                trtcCloud.startRemoteView(userId, remoteVideoView);
            } else if (userId.equals(remoteUserId)) {
                trtcCloud.stopRemoteView(userId);
                remoteUserId = null;
            }
        }
    };

    /**
     * Hands the end of the call (hang-up tap or failure) to the room, which leaves and releases
     * it.
     */
    private void hangUp() {
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
