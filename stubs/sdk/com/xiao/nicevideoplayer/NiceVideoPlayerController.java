/*
 * Stand-in for NiceVideoPlayer's controller base (com.xiao.nicevideoplayer.NiceVideoPlayerController):
 * the view an app lays over the player. The player tells it each state and mode; it runs the
 * progress timer the app starts, and turns swipes into the app's gesture hooks: sideways seeks,
 * up/down on the left half sets the window brightness, on the right half the music volume.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    private static final int THRESHOLD = 80;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected INiceVideoPlayer mNiceVideoPlayer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private float mDownX;
    private float mDownY;
    private boolean mChangePosition;
    private boolean mChangeBrightness;
    private boolean mChangeVolume;
    private long mGestureDownPosition;
    private float mGestureDownBrightness;
    private int mGestureDownVolume;
    private long mNewPosition;

    public NiceVideoPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    public abstract ImageView imageView();

    /** The video's length in ms, for showing before it starts. */
    public abstract void setLenght(long length);

    protected abstract void onPlayStateChanged(int playState);

    protected abstract void onPlayModeChanged(int playMode);

    /** Back to the look before playing; the player calls it when handed this controller and on release. */
    protected abstract void reset();

    /** Calls updateProgress now and every second until cancelled. */
    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        mHandler.post(mProgressTask);
    }

    protected void cancelUpdateProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
    }

    protected abstract void updateProgress();

    /** A sideways swipe: the position it points at, as percent of duration (ms). */
    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    /** Gestures count only while something is playing or paused; taps go on to click listeners. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Swipes are taken here in any play mode, unlike NiceVideoPlayer, whose controller handles
        // these gestures only while the player is in full screen.
        if (mNiceVideoPlayer == null || mNiceVideoPlayer.isIdle() || mNiceVideoPlayer.isCompleted()
                || mNiceVideoPlayer.getDuration() <= 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                mChangeBrightness = false;
                mChangeVolume = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mChangePosition && !mChangeBrightness && !mChangeVolume) {
                    if (Math.abs(deltaX) >= THRESHOLD && Math.abs(deltaX) >= Math.abs(deltaY)) {
                        cancelUpdateProgressTimer();
                        mChangePosition = true;
                        mGestureDownPosition = mNiceVideoPlayer.getCurrentPosition();
                    } else if (Math.abs(deltaY) >= THRESHOLD) {
                        if (mDownX < getWidth() / 2f) {
                            mChangeBrightness = true;
                            mGestureDownBrightness = currentBrightness();
                        } else {
                            mChangeVolume = true;
                            mGestureDownVolume = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                if (mChangePosition) {
                    long duration = mNiceVideoPlayer.getDuration();
                    long position = (long) (mGestureDownPosition + duration * deltaX / Math.max(1, getWidth()));
                    mNewPosition = Math.max(0, Math.min(duration, position));
                    showChangePosition(duration, (int) (100f * mNewPosition / duration));
                }
                if (mChangeBrightness) {
                    float brightness = mGestureDownBrightness - deltaY * 3 / Math.max(1, getHeight());
                    brightness = Math.max(0.01f, Math.min(1f, brightness));
                    setBrightness(brightness);
                    showChangeBrightness((int) (100 * brightness));
                }
                if (mChangeVolume) {
                    int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = (int) (mGestureDownVolume - max * deltaY * 3 / Math.max(1, getHeight()));
                    volume = Math.max(0, Math.min(max, volume));
                    audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    showChangeVolume(max > 0 ? (int) (100f * volume / max) : 0);
                }
                return mChangePosition || mChangeBrightness || mChangeVolume;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean gesture = mChangePosition || mChangeBrightness || mChangeVolume;
                if (mChangePosition) {
                    mNiceVideoPlayer.seekTo(mNewPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                }
                if (mChangeBrightness) {
                    hideChangeBrightness();
                }
                if (mChangeVolume) {
                    hideChangeVolume();
                }
                mChangePosition = false;
                mChangeBrightness = false;
                mChangeVolume = false;
                return gesture;
        }
        return false;
    }

    private AudioManager audio() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private float currentBrightness() {
        if (getContext() instanceof Activity) {
            float b = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (b >= 0) {
                return b;
            }
        }
        return 0.5f;
    }

    private void setBrightness(float brightness) {
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
            params.screenBrightness = brightness;
            ((Activity) getContext()).getWindow().setAttributes(params);
        }
    }
}
