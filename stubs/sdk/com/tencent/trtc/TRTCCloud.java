/*
 * Stand-in for the Tencent TRTC engine (com.tencent.trtc.TRTCCloud): a real-time audio/video call
 * in a room. The stand-in sends, receives and shows nothing: it keeps only whether it is in the
 * room, and reports to the app's listener, posted on the main looper, the entry (onEnterRoom with
 * the time taken, or -1 when the parameters lack app id, room, user or signature) and the exit
 * (onExitRoom). No other user is ever in the room.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {

    private static TRTCCloud sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private boolean mInRoom;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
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
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onExitRoom(0);
            }
        });
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }
}
