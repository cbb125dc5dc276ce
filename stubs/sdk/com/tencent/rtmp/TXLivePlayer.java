/*
 * Stand-in for the Tencent LiteAV live player (com.tencent.rtmp.TXLivePlayer): plays an RTMP/FLV
 * live stream into a TXCloudVideoView. The stand-in renders nothing; it keeps the URL, type and
 * view it is told, and reports the stream's start (PLAY_EVT_RCV_FIRST_I_FRAME, then
 * PLAY_EVT_PLAY_BEGIN) to the app's listener, posted on the main looper.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXLivePlayConfig mConfig;
    private TXCloudVideoView mPlayerView;
    private String mUrl;
    private int mPlayType;
    private boolean mPlaying;

    public TXLivePlayer(Context context) {
        mContext = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    /**
     * Starts the stream; 0 on success, -1 for an empty URL. A stream already playing is replaced.
     */
    public int startPlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mHandler.removeCallbacksAndMessages(null);
        mUrl = url;
        mPlayType = playType;
        mPlaying = true;
        post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first frame of " + url);
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        return 0;
    }

    /** Nothing is ever recorded here, so there is no recording to stop: -1. */
    public int stopRecord() {
        return -1;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** The listener in place when the event is delivered gets it, as a stopped player reports nothing. */
    private void post(final int event, final String msg) {
        mHandler.post(() -> {
            if (mPlaying && mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString(TXLiveConstants.EVT_MSG, msg);
                mListener.onPlayEvent(event, bundle);
            }
        });
    }

    /** Receives the frame a player's snapshot() took. */
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }
}
