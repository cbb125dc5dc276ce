/*
 * Drives a full-screen overlay for a NiceVideoPlayer and records which stretches of the video were
 * watched. The constructor reads a JSON state string for the start position, URL, status, speed
 * and feature flags. `onPlayStateChanged`, the seek bar, the drag gestures and the buttons then
 * update the UI and close off watch intervals. Two handler runnables share `watchTime`, `t1` and
 * `currentTime`: `watchTask` counts seconds and `timerTask` appends an interval every 10 s.
 * Intervals go to `videoListener.onUploadWatch`, either batched through `watchList` or one at a
 * time, so `setVideoListener` must run before any playback event. Leaving through back, buy or
 * audio releases the shared player and returns the state as JSON through `onBack`.
 */
package com.cz.wakkaa.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VideoState;
import com.cz.wakkaa.api.live.bean.WatchesInfo;
import com.cz.wakkaa.ui.home.ScreeningActivity;
import com.cz.wakkaa.ui.widget.superPlayerView.VideoModel;
import com.google.gson.Gson;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.controller.TCVodControllerLarge;
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;
import com.xiao.nicevideoplayer.INiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.ui.widget.ToastHelper;

import org.json.JSONObject;

/**
 * 直播控制器部分（包括顶部的标题和返回按钮，底部的操作按钮等）
 */
public class CustomController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView speedText;
    private TextView screeningText;
    private TextView audioText;
    private TextView backwardText;
    private TextView forwardText;
    private TextView controlTimeText;
    private RelativeLayout playControlLayout;
    private TextView playText;
    private TextView curTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private LinearLayout mChangeBrightness;
    private ProgressBar mChangeBrightnessProgress;
    private LinearLayout mChangeVolume;
    private ProgressBar mChangeVolumeProgress;

    private Context mContext;

    private CountDownTimer mDismissTopBottomCountDownTimer;

    /**
     * Whether the controls are currently shown; `clickTask` reads it to decide whether a single
     * tap hides or shows them.
     */
    private boolean isShowPlayControl = true;
    /**
     * False for URLs containing ".m3u8", and `setUIState` then keeps the speed button hidden even
     * when the other controls are visible.
     */
    private boolean isShowSpeed = true;

    /**
     * Both hold milliseconds rounded up to a whole second for display, e.g. a position of 61200
     * becomes 62000 and shows as "01:02".
     */
    private long mDuration;
    private long mCurPosition;

    private String url = "";
    /**
     * "pause_first" makes the first STATE_PLAYING event pause at once, so playback opens paused
     * unless the JSON said "playing".
     */
    private String playStatus = "pause_first";
    private float rate = 1f;
    private boolean foretaste = false;
    private boolean hasAudio = false;

    private TCVodControllerLarge controllerLarge;
    private LinearLayout freeTimeLayout;

    /**
     * `mPlayPosition` is the start position in seconds from the JSON; `startScrollPos` is the
     * player position in milliseconds when a drag or seek-bar touch began.
     */
    private long mPlayPosition, startScrollPos;

    /**
     * Window in milliseconds within which a second tap on the controller counts as a double tap.
     */
    private static final long DOUBLE_TIME = 300;
    /**
     * True while no single tap is pending; the first tap clears it and `clickTask` or the second
     * tap sets it again.
     */
    private boolean isFirst = true;
    private Handler mHandler;


    /**
     * Direction tag passed as the first field of each `WatchesInfo`: 1 after a forward seek, -1
     * after a backward one, 0 otherwise; it is reset to 0 after each seek upload.
     */
    private int drag = 0;
    /**
     * Raw millisecond values from the player, unlike the rounded `mDuration` and `mCurPosition`.
     */
    private long duration, curPosition;

    private String courseId, visitToken;

    private MyVideoListener videoListener;
    /**
     * Holds pending watch intervals; the list form of `stateUpload` clears it after each send.
     */
    private List<WatchesInfo> watchList;

    public CustomController(Context context, String data) {
        super(context);
        mContext = context;
        init(data);
    }

    /**
     * Sends an opening interval at once, with start and end both equal to the JSON start second,
     * so the listener is needed before anything else can upload.
     */
    public void setVideoListener(MyVideoListener listener) {
        this.videoListener = listener;
        stateUpload(new WatchesInfo(0, 0,
                currentTime, currentTime));
    }

    @SuppressLint("SetTextI18n")
    private void init(String data) {
        // Inflated with attachToRoot true, so the `findViewById` calls below search this
        // controller itself.
        LayoutInflater.from(mContext).inflate(R.layout.view_video_full_screen, this, true);

        titleLayout = findViewById(R.id.title_ll);
        TextView back = findViewById(R.id.back_tv);
        titleText = findViewById(R.id.title_tv);
        speedText = findViewById(R.id.speed_tv);
        screeningText = findViewById(R.id.screening_tv);
        audioText = findViewById(R.id.audio_tv);
        backwardText = findViewById(R.id.fast_backward_tv);
        forwardText = findViewById(R.id.fast_forward_tv);
        controlTimeText = findViewById(R.id.control_time_tv);
        playControlLayout = findViewById(R.id.play_control_rl);
        playText = findViewById(R.id.play_tv);
        curTimeText = findViewById(R.id.current_time_tv);
        totalTimeText = findViewById(R.id.total_time_tv);
        seekBar = findViewById(R.id.player_sb);

        freeTimeLayout = findViewById(R.id.free_time_ll);
        TextView freeTime = findViewById(R.id.free_time_tv);

        findViewById(R.id.buy_now_iv).setOnClickListener(this);

        mChangeBrightness = findViewById(R.id.change_brightness);
        mChangeBrightnessProgress = findViewById(R.id.change_brightness_progress);
        mChangeVolume = findViewById(R.id.change_volume);
        mChangeVolumeProgress = findViewById(R.id.change_volume_progress);

        back.setOnClickListener(this);
        speedText.setOnClickListener(this);
        screeningText.setOnClickListener(this);
        audioText.setOnClickListener(this);
        backwardText.setOnClickListener(this);
        forwardText.setOnClickListener(this);
        playText.setOnClickListener(this);
        findViewById(R.id.back_full_screen_tv).setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        // A listener on the controller itself routes taps on empty space to the `v == this` branch
        // of `onClick` for single and double tap handling.
        setOnClickListener(this);

        watchList = new ArrayList<>();

        float foretasteDuration = 0;
        if (!TextUtils.isEmpty(data)) {
            // A parse failure keeps the field defaults, but any values assigned before the
            // exception stay set.
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The cast truncates the JSON seconds, e.g. 12.7 becomes 12, and `currentTime`
                // starts the first watch interval from that second.
                mPlayPosition = (long) jsonObject.optDouble("currentTime");
                currentTime = Math.round(mPlayPosition);
                url = jsonObject.optString("src");
                playStatus = jsonObject.optString("playStatus");
                rate = (float) jsonObject.optDouble("rate");
                foretaste = jsonObject.optBoolean("foretaste", false);
                foretasteDuration = jsonObject.optLong("foretasteDuration");
                hasAudio = jsonObject.optBoolean("hasAudio", false);
                courseId = jsonObject.optString("courseId");
                visitToken = jsonObject.optString("visitToken");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Speed control is disabled for HLS playlist URLs.
        isShowSpeed = !url.contains(".m3u8");
        speedText.setVisibility(isShowSpeed ? VISIBLE : GONE);
        // Converts the start second to milliseconds; `curPosition` is the value `STATE_PREPARED`
        // seeks to.
        curPosition = mPlayPosition * 1000;
        mCurPosition = (long) (Math.ceil(curPosition / 1e3) * 1000);

        curTimeText.setText(NiceUtil.formatTime(mCurPosition));
        // Total time shows 59:59 until `STATE_PREPARED` writes the real duration.
        totalTimeText.setText("59:59");

        speedText.setText(String.format("%s倍播速", rate));
        // Any non-empty status other than "playing" becomes "pause_first". An empty status is left
        // as it is, and the video then plays without the initial pause.
        if (!TextUtils.isEmpty(playStatus) && !playStatus.equals("playing")) {
            playStatus = "pause_first";
        }

        if (!foretaste) {
            freeTimeLayout.setVisibility(GONE);
        } else {
            freeTimeLayout.setVisibility(VISIBLE);
        }
        if (!hasAudio) {
            audioText.setVisibility(GONE);
        } else {
            audioText.setVisibility(VISIBLE);
        }

        // Free preview length shown in whole minutes, rounded up, e.g. 90 gives 2 and 120 gives 2.
        freeTime.setText(String.valueOf((int) Math.ceil(foretasteDuration / 60)));
        // Created on the constructing thread; all runnables below are posted through it.
        mHandler = new Handler();

    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setImage(int resId) {

    }

    @Override
    public ImageView imageView() {
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setLenght(long length) {

        Log.e("wu", "【setLenght】length:" + length);

    }

    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
    }

    /**
     * `currentTime` is the last sampled player position in whole seconds, and `t1` the start of
     * the interval being closed. Each flush sets `t1` to the old `currentTime` and samples a new
     * one, so intervals chain end to start.
     */
    private int currentTime;
    private int t1 = 0;

    @Override
    protected void onPlayStateChanged(int playState) {
        Log.e("wu", "【onPlayStateChanged】playState:" + playState);
        switch (playState) {
            case NiceVideoPlayer.STATE_IDLE:
                break;
            case NiceVideoPlayer.STATE_PREPARING:
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // Restores the position from the JSON; zero means start from the beginning and
                // skips the seek.
                if (curPosition != 0) {
                    mNiceVideoPlayer.seekTo(curPosition);
                }
                mNiceVideoPlayer.setSpeed(rate);

                duration = mNiceVideoPlayer.getDuration();
                mDuration = (long) (Math.ceil(duration / 1e3) * 1000);

                mCurPosition = (long) (Math.ceil(curPosition / 1e3) * 1000);
                // Percent of the seek bar, e.g. position 30000 of duration 120000 gives 25.
                int seek = (int) (mCurPosition * 100f / mDuration);
                Log.e("wu", "【STATE_PREPARED】mCurPosition:" + mCurPosition + ", mDuration:" + mDuration + ", seek:" + seek + "%");
                seekBar.setProgress(seek);
                totalTimeText.setText(NiceUtil.formatTime(mDuration));
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                // The first play event after creation is turned into a pause and returns before
                // any timer starts, so no watch time is counted for it.
                if (playStatus.equals("pause_first")) {
                    mNiceVideoPlayer.pause();
                    playStatus = "pause";
                    return;
                }
                playStatus = "playing";
                // Marks the start second of the interval that the next flush will close.
                currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);

                playText.setText("暂停");
                playText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.mipmap.pause), null, null);
                startDismissTopBottomTimer();

                // Cancelling first keeps only one copy of each runnable queued. `watchTask` ticks
                // every second, and `timerTask` first fires after 11 s, then every 10 s.
                cancelTimer();
                mHandler.postDelayed(watchTask, 1000);
                mHandler.postDelayed(timerTask, 1000 * 11);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                playStatus = "pause";
                // Closes the interval from the previous sample to the pause point, with the
                // seconds counted so far, and sends the batch at once.
                t1 = currentTime;
                currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);

                playText.setText("播放");
                playText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.mipmap.play), null, null);
                cancelDismissTopBottomTimer();

                cancelTimer();

                watchList.add(new WatchesInfo(0, watchTime, t1, currentTime));

                stateUpload(watchList);
                watchTime = 0;
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                startDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                cancelDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_ERROR:
                // On error the open interval is flushed the same way, then timers and progress
                // updates stop and the controls hide.
                t1 = currentTime;
                currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);

                cancelTimer();

                watchList.add(new WatchesInfo(0, watchTime, t1, currentTime));

                stateUpload(watchList);
                watchTime = 0;

                cancelTimer();
                cancelUpdateProgressTimer();
                setUIState(false);
                break;

            case NiceVideoPlayer.STATE_COMPLETED:
                playStatus = "playEnded";
                t1 = currentTime;
                currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);

                cancelTimer();

                // The final interval ends at the duration in whole seconds rather than at the
                // reported position, e.g. 125400 ms gives 125.
                watchList.add(new WatchesInfo(0, watchTime, t1, (int) Math.round(duration / 1e3)));

                stateUpload(watchList);

                watchTime = 0;

                // Pins the seek bar and current time to the end, since progress updates are
                // cancelled just below.
                seekBar.setProgress(100);
                curTimeText.setText(NiceUtil.formatTime(mDuration));

                playText.setText("播放");
                playText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.mipmap.play), null, null);
                cancelDismissTopBottomTimer();
                cancelUpdateProgressTimer();
                // Controls stay visible after completion because `setUIState` starts no dismiss
                // timer while the player is completed.
                setUIState(true);
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {

    }

    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    @Override
    protected void updateProgress() {
        // The position is sampled on every call, but the bar and the time labels change only while
        // playing. Buffered percent is applied to the secondary progress in every state.
        curPosition = mNiceVideoPlayer.getCurrentPosition();
        mCurPosition = (long) (Math.ceil(curPosition / 1e3) * 1000);

        if (mNiceVideoPlayer.isPlaying()) {
            duration = mNiceVideoPlayer.getDuration();
            mDuration = (long) (Math.ceil(duration / 1e3) * 1000);
            int seek = (int) (mCurPosition * 100f / mDuration);
            Log.e("wu", "【updateProgress】seek:" + seek + "%");
            seekBar.setProgress(seek);
            curTimeText.setText(NiceUtil.formatTime(mCurPosition));
            totalTimeText.setText(NiceUtil.formatTime(mDuration));
        }

        int bufferPer = mNiceVideoPlayer.getBufferPercentage();
        // Rounded buffer value is only logged; the seek bar gets the raw percentage.
        int mBufferPer = (int) (Math.ceil(bufferPer / 1e3) * 1000);

        Log.e("wu", "【updateProgress】bufferPer：" + bufferPer + ", mBufferPer:" + mBufferPer);

        seekBar.setSecondaryProgress(bufferPer);
    }

    /**
     * True until the first `showChangePosition` call of a drag gesture; `hideChangePosition` sets
     * it back.
     */
    private boolean isRemark = true;

    @SuppressLint("SetTextI18n")
    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

        // On the first update of a gesture it records the start position and closes the playing
        // interval with the current drag tag. It then restarts both timers, with the 10 s tick
        // here rather than 11 s.
        if (isRemark) {
            isRemark = false;
            startScrollPos = mNiceVideoPlayer.getCurrentPosition();
            Log.e("wu", "【showChangePosition】isRemark:" + isRemark + ", newPositionProgress:" + newPositionProgress + "%");
            if (mNiceVideoPlayer.isPlaying()) {

                t1 = currentTime;
                currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);

                Log.e("wu", "【showChangePosition】t1:" + t1 + ", currentTime:" + currentTime);
                watchList.add(new WatchesInfo(drag, watchTime, t1, currentTime));

                stateUpload(watchList);
                watchTime = 0;

                cancelTimer();
                mHandler.postDelayed(timerTask, 1000 * 10);
                mHandler.postDelayed(watchTask, 1000);
            }
        }
        // Runs on every update of the gesture, so `currentTime` follows the player while dragging.
        curPosition = mNiceVideoPlayer.getCurrentPosition();
        currentTime = (int) Math.round(curPosition / 1e3);

        seekBar.setProgress(newPositionProgress);
        // Target shown while dragging, e.g. 40 percent of 300000 ms gives 120000, shown as
        // "02:00".
        long newPosition = (long) (newPositionProgress * duration / 100f);
        curTimeText.setText(NiceUtil.formatTime(newPosition));
        controlTimeText.setText(String.format("%s/%s", NiceUtil.formatTime(newPosition),
                NiceUtil.formatTime(duration)));
        controlTimeText.setVisibility(VISIBLE);
        // Removing before posting restarts the one second delay on each update, so the time
        // overlay hides one second after the last one.
        mHandler.removeCallbacks(timeTask);
        mHandler.postDelayed(timeTask, 1000);
    }

    @Override
    protected void hideChangePosition() {
        curPosition = mNiceVideoPlayer.getCurrentPosition();
        currentTime = (int) Math.round(curPosition / 1e3);

        Log.e("wu", "【hideChangePosition】curPosition:" + curPosition + ", startScrollPos:" + startScrollPos);
        isRemark = true;
        cancelTimer();
        // A zero change counts as forward, giving 1. The seek is sent as a single interval from
        // the start of the gesture to the current second, bypassing `watchList`.
        if ((curPosition - startScrollPos) >= 0) {
            drag = 1;
        } else {
            drag = -1;
        }
        stateUpload(new WatchesInfo(drag, watchTime,
                (int) Math.round(startScrollPos / 1e3),
                (int) Math.round(curPosition / 1e3)));

        watchTime = 0;
        drag = 0;
        // Counting resumes only if the player is still playing after the gesture.
        if (mNiceVideoPlayer.isPlaying()) {
            mHandler.postDelayed(timerTask, 1000 * 10);
            mHandler.postDelayed(watchTask, 1000);
        }
    }


    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        mChangeVolume.setVisibility(VISIBLE);
        mChangeVolumeProgress.setProgress(newVolumeProgress);
    }

    @Override
    protected void hideChangeVolume() {
        mChangeVolume.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
        mChangeBrightness.setVisibility(View.VISIBLE);
        mChangeBrightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideChangeBrightness() {
        mChangeBrightness.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer arithmetic in milliseconds, e.g. progress 50 of duration 200000 gives 100000.
        long curTime = (seekBar.getProgress() * duration / 100);
        curTimeText.setText(NiceUtil.formatTime(curTime));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelDismissTopBottomTimer();

        curPosition = mNiceVideoPlayer.getCurrentPosition();
        Log.e("wu", "【onStartTrackingTouch】progress:" + seekBar.getProgress() + ", curPosition:" + curPosition);

        t1 = currentTime;
        currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);

        watchList.add(new WatchesInfo(drag, watchTime, t1, currentTime));

        stateUpload(watchList);
        watchTime = 0;

        startScrollPos = mNiceVideoPlayer.getCurrentPosition();


        cancelTimer();
        if (mNiceVideoPlayer.isPlaying()) {
            mHandler.postDelayed(timerTask, 1000 * 10);
            mHandler.postDelayed(watchTask, 1000);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startDismissTopBottomTimer();

        Log.e("wu", "【onStopTrackingTouch】progress:" + seekBar.getProgress());
        // Seek target from percent, e.g. 25 percent of 300000 ms gives 75000.
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
        setUIState(true);

        curPosition = mNiceVideoPlayer.getCurrentPosition();

        cancelTimer();

        // Direction is judged from the player position read after `seekTo` against the position
        // when the touch began; equal counts as forward.
        if ((curPosition - startScrollPos) >= 0) {
            drag = 1;
        } else {
            drag = -1;
        }

        stateUpload(new WatchesInfo(drag, watchTime,
                (int) Math.round(startScrollPos / 1e3),
                (int) Math.round(curPosition / 1e3)));

        watchTime = 0;
        drag = 0;
        if (mNiceVideoPlayer.isPlaying()) {
            mHandler.postDelayed(timerTask, 1000 * 10);
            mHandler.postDelayed(watchTask, 1000);
        }
        // After completion the progress timer was cancelled, so a seek from the ended state starts
        // it again to keep the bar moving.
        if (playStatus.equals("playEnded")) {
            startUpdateProgressTimer();
        }

    }

    /**
     * One-shot 5 s countdown, since the tick interval equals the length, that hides the controls.
     * It is created once and reused, and cancel followed by start restarts it from 5 s on every
     * call.
     */
    private void startDismissTopBottomTimer() {
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            mDismissTopBottomCountDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setUIState(false);
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();
    }

    private void cancelDismissTopBottomTimer() {
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    // 单击延迟执行：切换控制栏显示；在延迟内再次点击则视为双击
    private Runnable clickTask = () -> {
        if (isShowPlayControl) {
            setUIState(false);
        } else {
            setUIState(true);
        }
        // Lets the next tap start a new single or double tap check.
        isFirst = true;
    };

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public void onClick(View v) {

        // The first tap schedules `clickTask` after 300 ms. A second tap inside that window
        // removes it and instead pauses, resumes or restarts playback.
        if (v == this) {
            if (isFirst) {
                mHandler.postDelayed(clickTask, DOUBLE_TIME);
                isFirst = false;
            } else {
                mHandler.removeCallbacks(clickTask);
                if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                    mNiceVideoPlayer.pause();
                } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                    mNiceVideoPlayer.restart();
                } else if (mNiceVideoPlayer.isCompleted()) {
                    mNiceVideoPlayer.restart();
                    seekBar.setProgress(0);
                    // Restarting from the ended state resets the cached positions so fast forward
                    // and back step from zero.
                    curPosition = 0;
                    mCurPosition = 0;
                }
                isFirst = true;
            }
        }

        switch (v.getId()) {
            case R.id.buy_now_iv:
                // buyState values as used here: 1 for buy and audio switch, 3 for back.
                onBackOrBuy(false, 1);
                break;
            case R.id.back_tv:
            case R.id.back_full_screen_tv:
                // Both back buttons hand the state back with buyState 3, which keeps the real play
                // status.
                onBackOrBuy(false, 3);
                break;
            case R.id.speed_tv:
                if (videoListener != null) {
                    videoListener.onSpeedDialog(rate);
                }
                // Controls hide while the speed dialog is open; `setPlaySpeed` shows them again.
                setUIState(false);
                break;
            case R.id.screening_tv:

                // Pauses before opening the screening screen with the current URL.
                mNiceVideoPlayer.pause();
                ScreeningActivity.start(getContext(), url);
                break;
            case R.id.audio_tv:
                onBackOrBuy(true, 1);

                break;
            case R.id.play_tv:
                if (mNiceVideoPlayer.isIdle()) {
                    mNiceVideoPlayer.start();
                } else if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                    mNiceVideoPlayer.pause();
                } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                    mNiceVideoPlayer.restart();
                } else if (mNiceVideoPlayer.isCompleted()) {
                    mNiceVideoPlayer.restart();
                }
                break;
            case R.id.fast_forward_tv:
                // Steps 15 s forward. The guard uses the cached `curPosition`, but the target is
                // taken from the player's live position. Within 15 s of the end it seeks to the
                // duration, e.g. duration 100000 and position 90000 jumps to the end.
                if (curPosition < duration) {
                    if ((curPosition + 15 * 1000) < duration) {
                        curPosition = mNiceVideoPlayer.getCurrentPosition() + 15 * 1000;

                        mCurPosition = (long) (Math.ceil(curPosition / 1e3) * 1000);

                        seekBar.setProgress((int) (mCurPosition * 100f / mDuration));
                        mNiceVideoPlayer.seekTo(curPosition);
                        curTimeText.setText(NiceUtil.formatTime(mCurPosition));
                    } else {
                        mNiceVideoPlayer.seekTo(duration);
                        seekBar.setProgress(100);
                        curTimeText.setText(NiceUtil.formatTime(mDuration));
                    }
                }
                // The auto-hide countdown runs only while playback is not paused or completed,
                // matching `setUIState`.
                if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()
                        && !mNiceVideoPlayer.isCompleted()) {
                    startDismissTopBottomTimer();
                }
                break;
            case R.id.fast_backward_tv:
                // Steps 15 s back, e.g. 20000 goes to 5000, while 10000 or less goes to 0 and
                // shows "00:00".
                if (curPosition > 0) {
                    if ((curPosition - 15 * 1000) > 0) {
                        curPosition = mNiceVideoPlayer.getCurrentPosition() - 15 * 1000;

                        if (mNiceVideoPlayer.isCompleted()) {
                            mNiceVideoPlayer.seekTo(curPosition);
                        }

                        mCurPosition = (long) (Math.ceil(curPosition / 1e3) * 1000);

                        seekBar.setProgress((int) (mCurPosition * 100f / mDuration));
                        mNiceVideoPlayer.seekTo(curPosition);
                        curTimeText.setText(NiceUtil.formatTime(mCurPosition));
                    } else {
                        mNiceVideoPlayer.seekTo(0);
                        seekBar.setProgress(0);
                        curTimeText.setText("00:00");
                    }
                }
                if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()
                        && !mNiceVideoPlayer.isCompleted()) {
                    startDismissTopBottomTimer();
                }
                break;

        }
    }

    /**
     * Flushes the pending interval, releases the shared player, and hands the state back as JSON.
     * When buyState is 1, the status reported is always "pause", whatever the current status is.
     */
    private void onBackOrBuy(boolean switchAudio, int buyState) {

        // Closes the final interval up to the current second, sends it, and stops counting before
        // the player is released.
        t1 = currentTime;
        currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);

        cancelTimer();

        watchList.add(new WatchesInfo(0, watchTime, t1,
                currentTime));
        watchTime = 0;
        stateUpload(watchList);

        watchList.clear();
        cancelTimer();
        // The reported `currentTime` was sampled above, before this release.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (videoListener != null) {
            VideoState data = new VideoState();
            data.currentTime = currentTime;
            data.playStatus = buyState == 1 ? "pause" : playStatus;
            data.rate = rate;
            data.audio = switchAudio;
            data.buyState = buyState;
            // The state is serialised with Gson, while watch intervals use fastjson.
            videoListener.onBack(new Gson().toJson(data));
        }
    }

    /**
     * Shows or hides every control together. The speed and audio buttons also need `isShowSpeed`
     * or `hasAudio`, and the free-time badge needs `foretaste`. While visible, the 5 s auto-hide
     * runs only during playback.
     */
    public void setUIState(boolean visibility) {
        isShowPlayControl = visibility;
        titleLayout.setVisibility(visibility ? VISIBLE : GONE);
        speedText.setVisibility(visibility && isShowSpeed ? VISIBLE : GONE);
        screeningText.setVisibility(visibility ? VISIBLE : GONE);
        audioText.setVisibility(hasAudio && visibility ? VISIBLE : GONE);
        backwardText.setVisibility(visibility ? VISIBLE : GONE);
        forwardText.setVisibility(visibility ? VISIBLE : GONE);
        playControlLayout.setVisibility(visibility ? VISIBLE : GONE);
        freeTimeLayout.setVisibility((!visibility || !foretaste) ? GONE : VISIBLE);
        if (visibility) {
            if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused() &&
                    !mNiceVideoPlayer.isCompleted()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
    }


    /**
     * Applies and announces only a changed speed, but always shows the controls again.
     */
    public void setPlaySpeed(float rate) {
        if (rate != this.rate) {

            this.rate = rate;
            mNiceVideoPlayer.setSpeed(rate);
            ToastHelper.showToast(mContext, "当前视频已切换为" + rate + "倍速度播放");
            speedText.setText(String.format("%s倍播速", this.rate));
        }
        setUIState(true);
    }

    /**
     * Seconds counted by `watchTask` since the last flush; each flush sends it and then zeroes it.
     */
    private int watchTime = 0;
    // 每 10 秒记录一段观看区间
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            t1 = currentTime;
            currentTime = (int) Math.round(mNiceVideoPlayer.getCurrentPosition() / 1e3);


            // Each tick adds one interval to the batch and posts itself again 10 s later until
            // `cancelTimer` removes it.
            addWatches(new WatchesInfo(0, watchTime, t1, currentTime));
            watchTime = 0;
            mHandler.postDelayed(this, 1000 * 10);
        }
    };

    // 每秒累计观看时长
    private Runnable watchTask = new Runnable() {
        @Override
        public void run() {
            watchTime++;
            // Keeps ticking every second until `cancelTimer` removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Removes both pending runnables but leaves `watchTime` as it is, so callers flush or zero it
     * themselves.
     */
    private void cancelTimer() {
        mHandler.removeCallbacks(timerTask);
        mHandler.removeCallbacks(watchTask);
    }

    /**
     * `onBack` receives the `VideoState` JSON, `onSpeedDialog` the current rate, and
     * `onUploadWatch` the course id, visit token and JSON of one interval or a list of them.
     */
    public interface MyVideoListener {

        void onBack(String data);

        void onSpeedDialog(float rate);

        void onUploadWatch(String courseId, String visitToken, String watch);
    }

    /**
     * With a non-empty `videoURL` it fills URL, title, the quality name "原画" and a copy of any
     * `multiVideoURLs`. Otherwise a non-empty `fileid` goes into a `SuperPlayerVideoId`. The title
     * and URL fields are fixed values here.
     */
    private void playVideoModel(String videoURL) {

        VideoModel videoModel = new VideoModel();
        videoModel.title = "";
        videoModel.videoURL = videoURL;
        videoModel.placeholderImage = "";
        videoModel.appid = 0;

        SuperPlayerModel superPlayerModel = new SuperPlayerModel();
        superPlayerModel.appId = videoModel.appid;
        if (!TextUtils.isEmpty(videoModel.videoURL)) {
            superPlayerModel.title = videoModel.title;
            superPlayerModel.url = videoModel.videoURL;
            superPlayerModel.qualityName = "原画";
            superPlayerModel.multiURLs = new ArrayList<>();
            if (videoModel.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL modelURL : videoModel.multiVideoURLs) {
                    superPlayerModel.multiURLs
                            .add(new SuperPlayerModel.SuperPlayerURL(modelURL.url, modelURL.title));
                }
            }
        } else if (!TextUtils.isEmpty(videoModel.fileid)) {
            superPlayerModel.videoId = new SuperPlayerVideoId();
            superPlayerModel.videoId.fileId = videoModel.fileid;
        }
    }

    /**
     * Batches intervals and uploads once three are queued. With `timerTask` alone that is about
     * every 30 s, since `stateUpload` empties the list.
     */
    private void addWatches(WatchesInfo watchesInfo) {
        if (watchList != null) {
            watchList.add(watchesInfo);
            if (watchList.size() >= 3) {
                stateUpload(watchList);
                watchTime = 0;
            }
        }
    }

    /**
     * Sends the list as a fastjson array and then clears `watchList`; an empty list sends nothing.
     */
    private void stateUpload(List<WatchesInfo> list) {
        if (list != null && !list.isEmpty()) {
            Log.e("wu", "【stateUpload】上传一次数据," +
                    "size:" + list.size() + ", content:" + list.toString());
            videoListener.onUploadWatch(courseId, visitToken,
                    JSON.toJSON(list).toString());
            watchList.clear();
        }
    }

    /**
     * Sends one interval as a single JSON object and leaves `watchList` untouched.
     */
    private void stateUpload(WatchesInfo watches) {
        Log.e("wu", "【stateUpload】上传一次数据, watches:" + watches.toString());
        videoListener.onUploadWatch(courseId, visitToken,
                JSON.toJSON(watches).toString());
    }

    /**
     * Each callback only logs its event.
     */
    private SuperPlayerView.OnSuperPlayerViewCallback superPlayerViewCallback
            = new SuperPlayerView.OnSuperPlayerViewCallback() {

        //将VideoView置为全屏播放
        @Override
        public void onStartFullScreenPlay() {
            Log.e("wu", "【OnSuperPlayerViewCallback】" +
                    "【onStartFullScreenPlay】");
        }

        //将VideoView恢复到小窗口播放
        @Override
        public void onStopFullScreenPlay() {
            Log.e("wu", "【OnSuperPlayerViewCallback】" +
                    "【onStopFullScreenPlay】");
        }

        //关闭VideoView。此时播放已经停止，VideoView要如何显示，例如隐藏，由业务层进行控制
        @Override
        public void onClickFloatCloseBtn() {
            Log.e("wu", "【OnSuperPlayerViewCallback】" +
                    "【onClickFloatCloseBtn】");
        }

        //点击VideoView顶上的返回按钮，返回到竖屏，那么业务层要进行一些处理。例如UI的还原
        @Override
        public void onClickSmallReturnBtn() {
            Log.e("wu", "【OnSuperPlayerViewCallback】" +
                    "【onClickSmallReturnBtn】");
        }

        //VideoView进入小窗口播放模式，业务层做一些UI的还原。需要注意的是，如果要播放小窗口视频，那么业务层要新建一个VideoView
        @Override
        public void onStartFloatWindowPlay() {
            Log.e("wu", "【OnSuperPlayerViewCallback】" +
                    "【onStartFloatWindowPlay】");
        }
    };

    /**
     * Hides the drag time overlay; posted with a one second delay by `showChangePosition`.
     */
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            controlTimeText.setVisibility(GONE);
        }
    };
}
