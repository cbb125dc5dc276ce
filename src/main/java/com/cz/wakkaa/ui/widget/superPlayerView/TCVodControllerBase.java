package com.cz.wakkaa.ui.widget.superPlayerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.play.view.TCPointSeekBar;
import com.tencent.liteav.demo.play.view.TCVideoProgressLayout;
import com.tencent.liteav.demo.play.view.TCVideoQulity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base of the player control layers: shows and hides the bars (hidden again after a while), turns
 * taps into play/pause, drags on the seek bar and horizontal swipes into seeks, and keeps the time
 * labels in step with the player. Subclasses inflate their own bars, assign the protected views
 * and say how the bars show and hide.
 */
public abstract class TCVodControllerBase extends RelativeLayout implements TCPointSeekBar.OnSeekBarChangeListener {

    /**
     * Bars hide by themselves this long after the last interaction.
     */
    private static final int HIDE_DELAY_MS = 7000;

    protected LayoutInflater mLayoutInflater;
    protected VodController mVodController;
    protected TextView mTvCurrent;
    protected TextView mTvDuration;
    protected TCPointSeekBar mSeekBarProgress;
    protected TCVideoProgressLayout mGestureVideoProgressLayout;
    protected String mTitle;
    /**
     * 1 on demand, 2 live, 3 live time-shift.
     */
    protected int mPlayType;
    protected boolean mShowing;
    /**
     * Set when playback reached its end: the play button then starts the video again.
     */
    protected boolean mIsReplay;
    protected ArrayList<TCVideoQulity> mVideoQualityList;

    private ProgressBar mLoadingView;
    private GestureDetector mGestureDetector;
    /**
     * Last known position and length, in seconds.
     */
    private long mCurrent;
    private long mDuration;
    /**
     * Seek bar position the user is dragging or swiping to.
     */
    private int mTargetProgress;
    private int mGestureStartProgress;
    private boolean mIsSeeking;
    private boolean mIsGestureSeeking;
    private Bitmap mWaterMarkBmp;
    private float mWaterMarkX;
    private float mWaterMarkY;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TCVodControllerBase(Context context) {
        super(context);
        init(context);
    }

    public TCVodControllerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TCVodControllerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // Needed for the water mark drawn over the children.
        setWillNotDraw(false);

        mLoadingView = new ProgressBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, params);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mShowing) {
                    hide();
                } else {
                    show();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                changePlayState();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Horizontal swipes seek, on demand only; the whole width spans the whole bar.
                if (e1 == null || mPlayType != 1 || mSeekBarProgress == null || getWidth() == 0) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (!mIsGestureSeeking) {
                    if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
                        return false;
                    }
                    mIsGestureSeeking = true;
                    mGestureStartProgress = mTargetProgress;
                }
                int max = mSeekBarProgress.getMax();
                int progress = mGestureStartProgress + (int) (dx / getWidth() * max);
                onGestureVideoProgress(Math.max(0, Math.min(max, progress)));
                return true;
            }
        });
    }

    protected abstract void onShow();

    protected abstract void onHide();

    /**
     * Shows the bars and hides them again after HIDE_DELAY_MS.
     */
    public void show() {
        mShowing = true;
        onShow();
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY_MS);
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mHideRunnable);
        onHide();
    }

    /**
     * Play button and double tap: replays a finished video, otherwise toggles pause and play.
     */
    protected void changePlayState() {
        if (mVodController == null) {
            return;
        }
        if (mIsReplay) {
            mVodController.onReplay();
        } else if (mVodController.isPlaying()) {
            mVodController.pause();
        } else {
            mVodController.resume();
        }
        show();
    }

    public void updateTitle(String title) {
        mTitle = title;
    }

    /**
     * Drops the pending hide; the layer is not used afterwards.
     */
    public void release() {
        removeCallbacks(mHideRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsGestureSeeking) {
            mIsGestureSeeking = false;
            if (mGestureVideoProgressLayout != null) {
                mGestureVideoProgressLayout.setVisibility(GONE);
            }
            seekToProgress(mTargetProgress);
        }
        return true;
    }

    @Override
    public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mTargetProgress = progress;
            setCurrentText(progressToSeconds(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(TCPointSeekBar seekBar) {
        mIsSeeking = true;
        // The bars stay while the user drags.
        removeCallbacks(mHideRunnable);
    }

    @Override
    public void onStopTrackingTouch(TCPointSeekBar seekBar) {
        mIsSeeking = false;
        seekToProgress(mTargetProgress);
        postDelayed(mHideRunnable, HIDE_DELAY_MS);
    }

    /**
     * A horizontal swipe moved to progress: the bar and the time label follow, and the progress
     * layout shows until the finger is lifted.
     */
    protected void onGestureVideoProgress(int progress) {
        mTargetProgress = progress;
        if (mSeekBarProgress != null) {
            mSeekBarProgress.setProgress(progress);
        }
        setCurrentText(progressToSeconds(progress));
        if (mGestureVideoProgressLayout != null) {
            mGestureVideoProgressLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Seeks to the bar position and keeps playing from there.
     */
    private void seekToProgress(int progress) {
        if (mVodController == null) {
            return;
        }
        mVodController.seekTo((int) progressToSeconds(progress));
        mVodController.resume();
    }

    public void updatePlayType(int playType) {
        mPlayType = playType;
    }

    /**
     * Draws bitmap over the layer; x and y are fractions of the width and height.
     */
    public void setWaterMarkBmp(Bitmap bitmap, float x, float y) {
        mWaterMarkBmp = bitmap;
        mWaterMarkX = x;
        mWaterMarkY = y;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mWaterMarkBmp != null) {
            canvas.drawBitmap(mWaterMarkBmp, mWaterMarkX * getWidth(), mWaterMarkY * getHeight(), null);
        }
    }

    public void setVodController(VodController vodController) {
        mVodController = vodController;
    }

    public void updateLiveLoadingState(boolean isLoading) {
        mLoadingView.setVisibility(isLoading ? VISIBLE : GONE);
        if (isLoading) {
            mLoadingView.bringToFront();
        }
    }

    public void updateReplay(boolean replay) {
        mIsReplay = replay;
    }

    /**
     * Qualities the current video offers; kept for the layer that lets the user pick one.
     */
    public void setVideoQualityList(ArrayList<TCVideoQulity> list) {
        mVideoQualityList = list;
    }

    /**
     * Position and length in seconds. The bar and labels are left alone while the user drags or
     * swipes.
     */
    public void updateVideoProgress(long current, long duration) {
        mCurrent = current;
        mDuration = duration;
        if (mIsSeeking || mIsGestureSeeking) {
            return;
        }
        setCurrentText(current);
        if (mTvDuration != null) {
            mTvDuration.setText(formatTime(duration));
        }
        if (mSeekBarProgress != null && mPlayType == 1) {
            int max = mSeekBarProgress.getMax();
            int progress = duration > 0 ? (int) (current * max / duration) : 0;
            mTargetProgress = Math.max(0, Math.min(max, progress));
            mSeekBarProgress.setProgress(mTargetProgress);
        }
    }

    private long progressToSeconds(int progress) {
        if (mSeekBarProgress == null || mSeekBarProgress.getMax() == 0) {
            return mCurrent;
        }
        return mDuration * progress / mSeekBarProgress.getMax();
    }

    private void setCurrentText(long seconds) {
        if (mTvCurrent != null) {
            mTvCurrent.setText(formatTime(seconds));
        }
    }

    /**
     * mm:ss, or h:mm:ss from one hour on.
     */
    private static String formatTime(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * What the control layer asks of the player. Times are in seconds.
     */
    public interface VodController {
        void onRequestPlayMode(int requestPlayMode);

        void onBackPress(int currentPlayMode);

        void resume();

        void pause();

        float getDuration();

        float getCurrentPlaybackTime();

        void seekTo(int position);

        boolean isPlaying();

        void onDanmuku(boolean on);

        void onSnapshot();

        void onQualitySelect(TCVideoQulity quality);

        void onSpeedChange(float speedLevel);

        void onMirrorChange(boolean isMirror);

        void onFloatUpdate(int x, int y);

        void onReplay();

        void resumeLive();

        void onHWAcceleration(boolean isAccelerate);
    }
}
