/*
 * Stand-in for the Tencent LiteAV on-demand player (com.tencent.rtmp.TXVodPlayer): plays a video
 * file or HLS stream into a TXCloudVideoView. The stand-in decodes nothing; it keeps what it is
 * told (URL, start time, rate, bitrate, view...), runs a clock for the position and reports to the
 * app's listener, posted on the main looper: PLAY_EVT_VOD_PLAY_PREPARED, PLAY_EVT_RCV_FIRST_I_FRAME,
 * PLAY_EVT_PLAY_BEGIN, PLAY_EVT_PLAY_PROGRESS every half second while playing, PLAY_EVT_PLAY_END
 * at the end. Every video here is DURATION_MS long.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

public class TXVodPlayer {

    /** Length of every video the stand-in plays. */
    public static final int DURATION_MS = 10 * 60 * 1000;
    private static final int PROGRESS_INTERVAL_MS = 500;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private TXVodPlayConfig mConfig;
    private TXCloudVideoView mPlayerView;
    private int mRenderRotation;
    private int mRenderMode;
    private boolean mHardwareDecode;
    private boolean mAutoPlay = true;
    private boolean mMirror;
    private String mToken;
    private int mBitrateIndex = -1;
    private float mRate = 1f;
    private float mStartTime;

    private String mUrl;
    private boolean mStarted;
    private boolean mPlaying;
    private long mPositionMs;
    private long mAnchorUptime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            if (position() >= DURATION_MS) {
                mPositionMs = DURATION_MS;
                mPlaying = false;
                postProgress();
                post(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
                return;
            }
            postProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public TXVodPlayer(Context context) {
        mContext = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    /** Where the next startPlay begins, in seconds. */
    public void setStartTime(float seconds) {
        mStartTime = seconds;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    /** The stand-in's streams have a single variant, so the list is empty. */
    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public void setBitrateIndex(int index) {
        mBitrateIndex = index;
    }

    /**
     * Starts the video at the start time set before (which is then used up); 0 on success, -1 for
     * an empty URL. Without auto-play it stops after PREPARED until resume().
     */
    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mHandler.removeCallbacksAndMessages(null);
        mUrl = url;
        mStarted = true;
        mPlaying = false;
        mPositionMs = Math.max(0, Math.min(DURATION_MS, (long) (mStartTime * 1000)));
        mStartTime = 0;
        post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared " + url);
        if (mAutoPlay) {
            post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first frame");
            play();
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacksAndMessages(null);
        mStarted = false;
        mPlaying = false;
        mPositionMs = 0;
        return 0;
    }

    public void pause() {
        if (mPlaying) {
            mPositionMs = position();
            mPlaying = false;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void resume() {
        if (mStarted && !mPlaying && mPositionMs < DURATION_MS) {
            play();
        }
    }

    /** Moves to the given second; the position is reported at once. */
    public void seek(int seconds) {
        if (!mStarted) {
            return;
        }
        mPositionMs = Math.max(0, Math.min(DURATION_MS, seconds * 1000L));
        mAnchorUptime = SystemClock.uptimeMillis();
        postProgress();
    }

    public void setRate(float rate) {
        mPositionMs = position();
        mAnchorUptime = SystemClock.uptimeMillis();
        mRate = rate;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Seconds played. */
    public float getCurrentPlaybackTime() {
        return position() / 1000f;
    }

    /** Seconds in all; 0 before a video is started. */
    public float getDuration() {
        return mStarted ? DURATION_MS / 1000f : 0;
    }

    /** Hands the listener what the render view shows now, or null when it has no size yet. */
    public void snapshot(final TXLivePlayer.ITXSnapshotListener listener) {
        mHandler.post(() -> {
            Bitmap bmp = null;
            if (mPlayerView != null && mPlayerView.getWidth() > 0 && mPlayerView.getHeight() > 0) {
                bmp = Bitmap.createBitmap(mPlayerView.getWidth(), mPlayerView.getHeight(), Bitmap.Config.ARGB_8888);
                mPlayerView.draw(new Canvas(bmp));
            }
            if (listener != null) {
                listener.onSnapshot(bmp);
            }
        });
    }

    private void play() {
        mPlaying = true;
        mAnchorUptime = SystemClock.uptimeMillis();
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        mHandler.postDelayed(mTick, PROGRESS_INTERVAL_MS);
    }

    private long position() {
        if (!mPlaying) {
            return mPositionMs;
        }
        long elapsed = (long) ((SystemClock.uptimeMillis() - mAnchorUptime) * mRate);
        return Math.min(DURATION_MS, mPositionMs + elapsed);
    }

    private void postProgress() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position());
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, DURATION_MS);
        post(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress", bundle);
    }

    private void post(int event, String msg) {
        post(event, msg, new Bundle());
    }

    /** The listener in place when the event is delivered gets it. */
    private void post(final int event, String msg, final Bundle bundle) {
        bundle.putString(TXLiveConstants.EVT_MSG, msg);
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onPlayEvent(TXVodPlayer.this, event, bundle);
            }
        });
    }
}
