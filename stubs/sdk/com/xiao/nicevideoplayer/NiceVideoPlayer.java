/*
 * Stand-in for NiceVideoPlayer's player view (com.xiao.nicevideoplayer.NiceVideoPlayer): a
 * FrameLayout that plays a URL and holds the app's controller over it. The stand-in decodes
 * nothing: it keeps what it is told (URL, headers, player type, speed, start position), runs a
 * clock for the position and tells the controller each state it passes (preparing, prepared,
 * playing, paused, completed), posted on the main looper. Every video here is DURATION_MS long.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Preparing turns into playing on the next main-loop turn, and one completion check is then
 * scheduled for the remaining time divided by the speed. So the player never enters the buffering
 * or error states on its own, unlike the library, whose media engine reports buffering and errors
 * as they happen.
 */
public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    /** Player engines: the speed can be changed only with IJK. */
    public static final int TYPE_IJK = 111;

    /** Length of every video the stand-in plays. */
    public static final long DURATION_MS = 10 * 60 * 1000L;

    /** Where each URL was left when its player was released, for continueFromLastPosition. */
    private static final Map<String, Long> sLastPositions = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NiceVideoPlayerController mController;
    private int mPlayerType = TYPE_IJK;
    private String mUrl;
    private Map<String, String> mHeaders;
    private boolean mContinueFromLastPosition = true;
    private long mSkipToPosition;
    private float mSpeed = 1f;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    private long mPositionMs;
    private long mAnchorUptime;

    private final Runnable mCompletionCheck = new Runnable() {
        @Override
        public void run() {
            if (!isRunning()) {
                return;
            }
            if (getCurrentPosition() >= DURATION_MS) {
                mPositionMs = DURATION_MS;
                setState(STATE_COMPLETED);
            } else {
                scheduleCompletion();
            }
        }
    };

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /** Puts the controller over the video and hands it this player. */
    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether start resumes a URL where its last player was released; otherwise start's position is used. */
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        mContinueFromLastPosition = continueFromLastPosition;
    }

    @Override
    public void start() {
        if (mCurrentState != STATE_IDLE || mUrl == null) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        setState(STATE_PREPARING);
        mHandler.post(this::onPrepared);
    }

    /** Starts, then jumps to the given position (ms). */
    public void start(long position) {
        mSkipToPosition = position;
        start();
    }

    private void onPrepared() {
        if (mCurrentState != STATE_PREPARING) {
            return;
        }
        // Positions live in a static map for this process only, unlike the library, which stores
        // them in shared preferences so they outlive the app.
        Long last = sLastPositions.get(mUrl);
        mPositionMs = mContinueFromLastPosition && last != null ? last : 0;
        if (mSkipToPosition != 0) {
            mPositionMs = Math.min(DURATION_MS, mSkipToPosition);
        }
        setState(STATE_PREPARED);
        if (mCurrentState == STATE_PREPARED) {
            mAnchorUptime = SystemClock.uptimeMillis();
            setState(STATE_PLAYING);
            scheduleCompletion();
        }
    }

    @Override
    public void restart() {
        if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
            mAnchorUptime = SystemClock.uptimeMillis();
            setState(mCurrentState == STATE_PAUSED ? STATE_PLAYING : STATE_BUFFERING_PLAYING);
            scheduleCompletion();
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mPositionMs = 0;
            mAnchorUptime = SystemClock.uptimeMillis();
            setState(STATE_PLAYING);
            scheduleCompletion();
        }
    }

    @Override
    public void pause() {
        if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_BUFFERING_PLAYING) {
            mPositionMs = getCurrentPosition();
            mHandler.removeCallbacks(mCompletionCheck);
            setState(mCurrentState == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long pos) {
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_PREPARING || mCurrentState == STATE_ERROR) {
            return;
        }
        mPositionMs = Math.max(0, Math.min(DURATION_MS, pos));
        mAnchorUptime = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void setSpeed(float speed) {
        if (mPlayerType != TYPE_IJK) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mAnchorUptime = SystemClock.uptimeMillis();
        mSpeed = speed;
        scheduleCompletion();
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public long getDuration() {
        return mCurrentState == STATE_IDLE || mCurrentState == STATE_PREPARING || mCurrentState == STATE_ERROR
                ? 0 : DURATION_MS;
    }

    @Override
    public long getCurrentPosition() {
        if (!isRunning()) {
            return mPositionMs;
        }
        long elapsed = (long) ((SystemClock.uptimeMillis() - mAnchorUptime) * mSpeed);
        return Math.min(DURATION_MS, mPositionMs + elapsed);
    }

    /** Nothing is fetched over a network here, so a prepared video is fully buffered. */
    @Override
    public int getBufferPercentage() {
        return getDuration() > 0 ? 100 : 0;
    }

    /** Turns the host activity to landscape without status bar. */
    public void enterFullScreen() {
        if (mCurrentMode == MODE_FULL_SCREEN) {
            return;
        }
        // Only a context that is itself an Activity is changed, and only its orientation and
        // status bar. The library also unwraps context wrappers to find the activity and moves the
        // player's container into the activity's content view.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setMode(MODE_FULL_SCREEN);
    }

    /** Back to portrait with status bar; false when not in full screen. */
    public boolean exitFullScreen() {
        if (mCurrentMode != MODE_FULL_SCREEN) {
            return false;
        }
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setMode(MODE_NORMAL);
        return true;
    }

    /** Stops, remembers where the URL was left, leaves full screen and returns to idle. */
    public void release() {
        if (mUrl != null && (isRunning() || mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED)) {
            sLastPositions.put(mUrl, getCurrentPosition());
        } else if (mUrl != null && mCurrentState == STATE_COMPLETED) {
            sLastPositions.put(mUrl, 0L);
        }
        mHandler.removeCallbacksAndMessages(null);
        exitFullScreen();
        mPositionMs = 0;
        mSkipToPosition = 0;
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
    }

    private boolean isRunning() {
        return mCurrentState == STATE_PLAYING || mCurrentState == STATE_BUFFERING_PLAYING;
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletionCheck);
        if (isRunning()) {
            long left = (long) ((DURATION_MS - getCurrentPosition()) / mSpeed);
            mHandler.postDelayed(mCompletionCheck, Math.max(1, left));
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    private void setMode(int mode) {
        mCurrentMode = mode;
        if (mController != null) {
            mController.onPlayModeChanged(mode);
        }
    }
}
