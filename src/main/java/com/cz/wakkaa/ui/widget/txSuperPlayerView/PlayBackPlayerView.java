/*
 * Plays one recording through a lazily created TXVodPlayer inside a frame view and keeps the
 * control bar, its own play state (1 or 2) and play mode (1 window, 2 full screen) in step with
 * it. playWithModel starts a recording. Player events come back through mVodListener, which
 * updates the bar, the state and the optional outer callback. The control bar is built with
 * mControllerCallback, so user actions on the bar run through the same private helpers (startPlay,
 * stopPlay, enterFullScreen, exitFullScreen). The screen's onResume and onPause act only while the
 * state is 1.
 */
package com.cz.wakkaa.ui.widget.txSuperPlayerView;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cz.wakkaa.R;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Player of the playback screen: plays a recording through TXVodPlayer, in the window or full
 * screen (the full-screen button of its control bar).
 * <p>
 * Play state: 1 playing, 2 paused or stopped. Progress is reported in seconds.
 */
public class PlayBackPlayerView extends FrameLayout {

    /**
     * Every call site checks mCallback for null, so a screen may leave this callback unset.
     */
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        /**
         * isAutoPlay is true when the recording goes on playing in the window.
         */
        void onStopFullScreenPlay(boolean isAutoPlay);

        void onPlayLoading();

        void onPlayBegin();

        void onPlayPrepared();

        void updateVideoProgress(long current, long duration);
    }

    private TXCloudVideoView mVideoView;
    private CZPlayerView.ControlBar mControlBar;
    private TXVodPlayer mVodPlayer;
    private OnSuperPlayerViewCallback mCallback;

    private String mUrl;
    /**
     * The recording played to its end; playing again starts it over.
     */
    private boolean mFinished;
    /**
     * Starts at 2 because nothing plays until playWithModel; only 1 and 2 are ever stored.
     */
    private int mPlayState = 2;
    /**
     * Set only by enterFullScreen (2) and exitFullScreen (1); onSwitchPlayMode compares the
     * requested mode with it to skip a switch to the current mode.
     */
    private int mPlayMode = 1;
    /**
     * Applied again after every startPlay, so a rate chosen before or between recordings carries
     * over to the next one.
     */
    private float mSpeed = 1.0f;
    private final CZPlayerView.WindowLayout mWindowLayout = new CZPlayerView.WindowLayout();

    public PlayBackPlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayBackPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayBackPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cz_player, this);
        mVideoView = findViewById(R.id.cz_player_video);
        // The bar reports user actions to mControllerCallback, which drives this view's player.
        mControlBar = new CZPlayerView.ControlBar(this, mControllerCallback, true);
        // A tap anywhere on the view shows or hides the bars.
        setOnClickListener(v -> mControlBar.toggle());
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Stops what plays and starts model.url. The play state is 1 at once when the player took the
     * url.
     */
    public void playWithModel(SuperPlayerModel model) {
        // Stopping first also detaches the listener, so late events of the previous recording
        // cannot change the state set below.
        stopPlay();
        mFinished = false;
        String url = model == null ? null : model.url;
        // With a null model or an empty url the player is not touched: the state becomes 2, the
        // bar shows paused and a toast appears.
        if (TextUtils.isEmpty(url)) {
            mPlayState = 2;
            mControlBar.updatePlayState(false);
            Toast.makeText(getContext(), "播放视频失败，播放连接为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mUrl = url;
        // Progress is reset to 0/0, and the loading indicator stays on until PLAY_EVT_PLAY_BEGIN
        // or stopPlay clears it.
        mControlBar.updateProgress(0, 0);
        mControlBar.setLoading(true);
        if (mCallback != null) {
            mCallback.onPlayLoading();
        }
        // A startPlay result of 0 means the player took the url; any other code, for example -1,
        // leaves the state at 2 and the bar shows paused.
        mPlayState = startPlay(url) == 0 ? 1 : 2;
        mControlBar.updatePlayState(mPlayState == 1);
    }

    private int startPlay(String url) {
        // The player is created on the first start only and reused for every later recording.
        if (mVodPlayer == null) {
            mVodPlayer = new TXVodPlayer(getContext());
            mVodPlayer.setConfig(new TXVodPlayConfig());
            mVodPlayer.setPlayerView(mVideoView);
        }
        // The listener is set again on each start because stopPlay cleared it.
        mVodPlayer.setVodListener(mVodListener);
        // With auto play on, playback starts by itself and needs no resume call.
        mVodPlayer.setAutoPlay(true);
        int result = mVodPlayer.startPlay(url);
        mVodPlayer.setRate(mSpeed);
        return result;
    }

    private void stopPlay() {
        if (mVodPlayer != null) {
            // Detached first, so events of the stopped recording do not arrive.
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);
        }
        mControlBar.setLoading(false);
    }

    /**
     * Seeks the recording to seconds.
     */
    public void seek(int seconds) {
        // Does nothing before the first recording has created the player.
        if (mVodPlayer != null) {
            mVodPlayer.seek(seconds);
        }
    }

    /**
     * Rate of the recording (1.0 normal); kept for the next recording too.
     */
    public void setSpeedChange(float speed) {
        mSpeed = speed;
        if (mVodPlayer != null) {
            mVodPlayer.setRate(speed);
        }
    }

    /**
     * Drops pending work of the control bars; resetPlayer stops the player.
     */
    public void release() {
        // The player keeps running here; call resetPlayer to stop it.
        mControlBar.release();
    }

    /**
     * Stops playing; the play state becomes 2.
     */
    public void resetPlayer() {
        stopPlay();
        mPlayState = 2;
        mControlBar.updatePlayState(false);
    }

    public int getPlayState() {
        return mPlayState;
    }

    /**
     * Screen back: continues what onPause held, when the play state is 1.
     */
    public void onResume() {
        // A pause chosen on the bar has already set the state to 2, so returning to the screen
        // does not restart it.
        if (mPlayState == 1 && mVodPlayer != null) {
            mVodPlayer.resume();
            mControlBar.updatePlayState(true);
        }
    }

    /**
     * Screen left: holds playback but keeps the play state at 1, so onResume continues.
     */
    public void onPause() {
        if (mPlayState == 1 && mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    private void enterFullScreen() {
        mWindowLayout.enterFullScreen(this);
        mPlayMode = 2;
        // The bar is told the new mode, then shown at once so the full-screen controls are
        // visible.
        mControlBar.updatePlayMode(2);
        if (mCallback != null) {
            mCallback.onStartFullScreenPlay();
        }
        mControlBar.show();
    }

    private void exitFullScreen() {
        mWindowLayout.exitFullScreen(this);
        mPlayMode = 1;
        mControlBar.updatePlayMode(1);
        if (mCallback != null) {
            // When the recording has ended, PLAY_EVT_PLAY_END sets the state to 2 before calling
            // this, so isAutoPlay is false.
            mCallback.onStopFullScreenPlay(mPlayState == 1);
        }
    }

    private final ITXVodPlayListener mVodListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                mControlBar.setLoading(false);
                mControlBar.updatePlayState(true);
                if (mCallback != null) {
                    mCallback.onPlayBegin();
                }
            } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                if (mCallback != null) {
                    mCallback.onPlayPrepared();
                }
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                // Whole seconds, e.g. 65999 ms is 65.
                long current = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS) / 1000;
                long duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS) / 1000;
                mControlBar.updateProgress(current, duration);
                if (mCallback != null) {
                    mCallback.updateVideoProgress(current, duration);
                }
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                // mFinished makes the bar's next play start the recording over instead of resuming
                // at its end; full screen is left when the recording ends there.
                mPlayState = 2;
                mFinished = true;
                mControlBar.updatePlayState(false);
                if (mPlayMode == 2) {
                    exitFullScreen();
                }
            } else if (event < 0) {
                stopPlay();
                mPlayState = 2;
                mControlBar.updatePlayState(false);
                String msg = param == null ? null : param.getString(TXLiveConstants.EVT_MSG);
                Toast.makeText(getContext(), TextUtils.isEmpty(msg) ? "播放失败" : msg, Toast.LENGTH_SHORT).show();
            }
        }

        // Network status is not used by this player.
        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {
        }
    };

    /**
     * What the user does on the control bars.
     */
    private final IControllerCallback mControllerCallback = new IControllerCallback() {
        // Unlike the screen's onPause, this sets the state to 2, which marks the pause as the
        // user's choice.
        @Override
        public void onPause() {
            if (mVodPlayer != null) {
                mVodPlayer.pause();
            }
            mPlayState = 2;
            mControlBar.updatePlayState(false);
        }

        @Override
        public void onResume() {
            // Before any url has been taken there is nothing to play.
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            // After the end, or before a player exists, the recording starts again from mUrl at
            // the current rate; otherwise the paused player continues.
            if (mFinished || mVodPlayer == null) {
                mFinished = false;
                startPlay(mUrl);
            } else {
                mVodPlayer.resume();
            }
            mPlayState = 1;
            mControlBar.updatePlayState(true);
        }

        @Override
        public void onBackPressed(int playMode) {
            // In window mode, back is not handled here.
            if (playMode == 2) {
                exitFullScreen();
            }
        }

        @Override
        public void onSeekTo(int position) {
            seek(position);
        }

        @Override
        public void onResumeLive() {
            // A recording has no live stream to return to.
        }

        @Override
        public void onSwitchPlayMode(int playMode) {
            // A request for the mode already in use is ignored, so the outer callback is not
            // called twice.
            if (playMode == mPlayMode) {
                return;
            }
            if (playMode == 2) {
                enterFullScreen();
            } else {
                exitFullScreen();
            }
        }

        @Override
        public void onDanmuToggle(boolean isOpen) {
            // This player has no danmaku layer.
        }

        @Override
        public void onSnapshot() {
            // This player offers no snapshot.
        }

        @Override
        public void onQualityChange(TCVideoQuality quality) {
            if (mVodPlayer == null || quality == null) {
                return;
            }
            // mUrl takes the new url, so a later restart after the end plays the chosen quality.
            if (quality.index == -1) {
                // A quality with its own url restarts there at the current time.
                float time = mVodPlayer.getCurrentPlaybackTime();
                mVodPlayer.stopPlay(true);
                mVodPlayer.setStartTime(time);
                mUrl = quality.url;
                mVodPlayer.startPlay(quality.url);
            } else {
                // Any other index switches the bitrate within the running stream.
                mVodPlayer.setBitrateIndex(quality.index);
            }
        }

        @Override
        public void onSpeedChange(float speedLevel) {
            // Going through setSpeedChange stores the rate in mSpeed, so the next recording keeps
            // it too.
            setSpeedChange(speedLevel);
        }

        @Override
        public void onMirrorToggle(boolean isMirror) {
            if (mVodPlayer != null) {
                // Mirroring and hardware decoding are ignored before the first recording has
                // created the player.
                mVodPlayer.setMirror(isMirror);
            }
        }

        @Override
        public void onHWAccelerationToggle(boolean isAccelerate) {
            if (mVodPlayer != null) {
                mVodPlayer.enableHardwareDecode(isAccelerate);
            }
        }

        @Override
        public void onFloatPositionChange(int x, int y) {
            // This player has no floating window.
        }
    };
}
