/*
 * Stand-in for the Tencent TRTC engine (com.tencent.trtc.TRTCCloud): a real-time audio/video call
 * in a room. The stand-in sends and receives nothing: it keeps what it is told (room, user, views,
 * camera and microphone on or off) and reports to the app's listener, posted on the main looper,
 * the entry (onEnterRoom with the time taken, or -1 when the parameters lack app id, room, user
 * or signature) and the exit (onExitRoom). No other user is ever in the room.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    private static TRTCCloud sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private int mScene;
    private boolean mInRoom;
    private boolean mFrontCamera;
    private TXCloudVideoView mLocalView;
    private boolean mLocalAudio;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();

    private TRTCCloud(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud(context);
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mHandler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        mParams = params;
        mScene = scene;
        final long begin = SystemClock.uptimeMillis();
        final boolean valid = params != null && params.sdkAppId != 0 && params.roomId != 0
                && !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.userSig);
        mInRoom = valid;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onEnterRoom(valid ? Math.max(1, SystemClock.uptimeMillis() - begin) : -1);
            }
        });
    }

    public void exitRoom() {
        if (!mInRoom) {
            return;
        }
        mInRoom = false;
        mRemoteViews.clear();
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onExitRoom(0);
            }
        });
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalView = view;
    }

    public void stopLocalPreview() {
        mLocalView = null;
    }

    public void startLocalAudio() {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }
}
