package com.cz.wakkaa.ui.widget.txSuperPlayerView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.wakkaa.R;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

/**
 * Player of the landscape live room: plays the live stream (RTMP or FLV through TXLivePlayer) and
 * recordings or message clips (other urls through TXVodPlayer), in the window or full screen.
 * <p>
 * Play state: 1 playing, 2 paused or stopped. Play mode: 1 window, 2 full screen. The from-type
 * given with setPlayMode says why the player went there (1 full-screen button, 2 message clip,
 * 3 first recording) and is handed back when full screen ends or a video finishes. Progress is
 * reported in seconds.
 */
public class CZPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        /**
         * finished is true when a video played to its end, false when full screen was left.
         */
        void onStopFullScreenPlay(boolean finished, int fromType);

        void onPlayLoading();

        void onPlayBegin();

        void onPlayPrepared();

        void updateVideoProgress(long current, long duration);
    }

    private TXCloudVideoView mVideoView;
    private ControlBar mControlBar;
    private TXVodPlayer mVodPlayer;
    private TXLivePlayer mLivePlayer;
    private OnSuperPlayerViewCallback mCallback;

    private String mUrl;
    private boolean mIsLive;
    /**
     * A recording or clip played to its end; playing again starts it over.
     */
    private boolean mFinished;
    private int mPlayState = 2;
    private int mPlayMode = 1;
    private int mFromType = 1;
    private float mSpeed = 1.0f;
    private final WindowLayout mWindowLayout = new WindowLayout();

    public CZPlayerView(Context context) {
        super(context);
        init(context);
    }

    public CZPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CZPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cz_player, this);
        mVideoView = findViewById(R.id.cz_player_video);
        // The room has its own full-screen button; inside, back leaves full screen.
        mControlBar = new ControlBar(this, mControllerCallback, false);
        setOnClickListener(v -> mControlBar.toggle());
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Stops what plays and starts model.url. The play state is 1 at once when the player took the
     * url, so the caller can check it right after this call.
     */
    public void playWithModel(SuperPlayerModel model) {
        stopPlayers();
        mFinished = false;
        String url = model == null ? null : model.url;
        if (TextUtils.isEmpty(url)) {
            mPlayState = 2;
            mControlBar.updatePlayState(false);
            Toast.makeText(getContext(), "播放视频失败，播放连接为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mUrl = url;
        mIsLive = isLiveUrl(url);
        mControlBar.setSeekable(!mIsLive);
        mControlBar.updateProgress(0, 0);
        mControlBar.setLoading(true);
        if (mCallback != null) {
            mCallback.onPlayLoading();
        }
        int result = mIsLive ? startLive(url) : startVod(url);
        mPlayState = result == 0 ? 1 : 2;
        mControlBar.updatePlayState(mPlayState == 1);
    }

    private static boolean isLiveUrl(String url) {
        return url.startsWith("rtmp://") || url.contains(".flv");
    }

    private int startVod(String url) {
        if (mVodPlayer == null) {
            mVodPlayer = new TXVodPlayer(getContext());
            mVodPlayer.setConfig(new TXVodPlayConfig());
            mVodPlayer.setPlayerView(mVideoView);
        }
        mVodPlayer.setVodListener(mVodListener);
        mVodPlayer.setAutoPlay(true);
        int result = mVodPlayer.startPlay(url);
        mVodPlayer.setRate(mSpeed);
        return result;
    }

    private int startLive(String url) {
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(getContext());
            mLivePlayer.setConfig(new TXLivePlayConfig());
            mLivePlayer.setPlayerView(mVideoView);
        }
        mLivePlayer.setPlayListener(mLiveListener);
        // 0 for RTMP, 1 for FLV
        return mLivePlayer.startPlay(url, url.startsWith("rtmp://") ? 0 : 1);
    }

    private void stopPlayers() {
        if (mVodPlayer != null) {
            // Detached first, so events of the stopped video do not arrive.
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);
        }
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
        mControlBar.setLoading(false);
    }

    /**
     * Seeks a recording or clip to seconds; the live stream cannot seek.
     */
    public void seek(int seconds) {
        if (!mIsLive && mVodPlayer != null) {
            mVodPlayer.seek(seconds);
        }
    }

    /**
     * Stops playing; the play state becomes 2.
     */
    public void resetPlayer() {
        stopPlayers();
        mPlayState = 2;
        mControlBar.updatePlayState(false);
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * Switches between window (1) and full screen (2). fromType is kept for the reports that
     * follow; leaving full screen is reported through onStopFullScreenPlay(false, fromType).
     */
    public void setPlayMode(int playMode, int fromType) {
        mFromType = fromType;
        if (playMode == mPlayMode) {
            return;
        }
        if (playMode == 2) {
            enterFullScreen();
        } else {
            exitFullScreen();
            if (mCallback != null) {
                mCallback.onStopFullScreenPlay(false, mFromType);
            }
        }
    }

    /**
     * Shows the player with its control bars, as when a recording starts in the window.
     */
    public void setVisibility() {
        setVisibility(VISIBLE);
        mControlBar.show();
    }

    /**
     * Rate of recordings and clips (1.0 normal); kept for the next video too.
     */
    public void setSpeedChange(float speed) {
        mSpeed = speed;
        if (!mIsLive && mVodPlayer != null) {
            mVodPlayer.setRate(speed);
        }
    }

    /**
     * Screen back: continues what onPause held, when the play state is 1.
     */
    public void onResume() {
        if (mPlayState != 1) {
            return;
        }
        if (mIsLive) {
            if (mLivePlayer != null && !mLivePlayer.isPlaying()) {
                startLive(mUrl);
            }
        } else if (mVodPlayer != null) {
            mVodPlayer.resume();
        }
        mControlBar.updatePlayState(true);
    }

    /**
     * Screen left: holds playback but keeps the play state at 1, so onResume continues. A live
     * stream is stopped, since it cannot be held.
     */
    public void onPause() {
        if (mPlayState != 1) {
            return;
        }
        if (mIsLive) {
            if (mLivePlayer != null) {
                mLivePlayer.stopPlay(true);
            }
        } else if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    /**
     * Drops pending work of the control bars; resetPlayer stops the players.
     */
    public void release() {
        mControlBar.release();
    }

    private void enterFullScreen() {
        mWindowLayout.enterFullScreen(this);
        mPlayMode = 2;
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
    }

    /**
     * A recording or clip reached its end: full screen is left and the end is reported.
     */
    private void onPlayEnd() {
        mPlayState = 2;
        mFinished = true;
        mControlBar.updatePlayState(false);
        if (mPlayMode == 2) {
            exitFullScreen();
        }
        if (mCallback != null) {
            mCallback.onStopFullScreenPlay(true, mFromType);
        }
    }

    private void onPlayError(Bundle param) {
        stopPlayers();
        mPlayState = 2;
        mControlBar.updatePlayState(false);
        String msg = param == null ? null : param.getString(TXLiveConstants.EVT_MSG);
        Toast.makeText(getContext(), TextUtils.isEmpty(msg) ? "播放失败" : msg, Toast.LENGTH_SHORT).show();
    }

    private void onPlayBegin() {
        mControlBar.setLoading(false);
        mControlBar.updatePlayState(true);
        if (mCallback != null) {
            mCallback.onPlayBegin();
        }
    }

    private final ITXVodPlayListener mVodListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                onPlayBegin();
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
                onPlayEnd();
            } else if (event < 0) {
                onPlayError(param);
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {
        }
    };

    private final ITXLivePlayListener mLiveListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                onPlayBegin();
            } else if (event < 0) {
                onPlayError(param);
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    };

    /**
     * What the user does on the control bars.
     */
    private final IControllerCallback mControllerCallback = new IControllerCallback() {
        @Override
        public void onPause() {
            if (mIsLive) {
                if (mLivePlayer != null) {
                    mLivePlayer.stopPlay(true);
                }
            } else if (mVodPlayer != null) {
                mVodPlayer.pause();
            }
            mPlayState = 2;
            mControlBar.updatePlayState(false);
        }

        @Override
        public void onResume() {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            if (mIsLive) {
                startLive(mUrl);
            } else if (mFinished || mVodPlayer == null) {
                mFinished = false;
                startVod(mUrl);
            } else {
                mVodPlayer.resume();
            }
            mPlayState = 1;
            mControlBar.updatePlayState(true);
        }

        @Override
        public void onBackPressed(int playMode) {
            if (playMode == 2) {
                setPlayMode(1, mFromType);
            }
        }

        @Override
        public void onSeekTo(int position) {
            seek(position);
        }

        @Override
        public void onResumeLive() {
            if (mIsLive && !TextUtils.isEmpty(mUrl)) {
                startLive(mUrl);
                mPlayState = 1;
                mControlBar.updatePlayState(true);
            }
        }

        @Override
        public void onSwitchPlayMode(int playMode) {
            setPlayMode(playMode, mFromType);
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
            if (mIsLive || mVodPlayer == null || quality == null) {
                return;
            }
            if (quality.index == -1) {
                // A quality with its own url restarts there at the current time.
                float time = mVodPlayer.getCurrentPlaybackTime();
                mVodPlayer.stopPlay(true);
                mVodPlayer.setStartTime(time);
                mUrl = quality.url;
                mVodPlayer.startPlay(quality.url);
            } else {
                mVodPlayer.setBitrateIndex(quality.index);
            }
        }

        @Override
        public void onSpeedChange(float speedLevel) {
            setSpeedChange(speedLevel);
        }

        @Override
        public void onMirrorToggle(boolean isMirror) {
            if (mVodPlayer != null) {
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

    /**
     * Size and margins of the player in the window, kept while it is full screen. Both player
     * views go full screen through it: the view fills the window and the activity turns landscape
     * with its bars hidden, and back.
     */
    static final class WindowLayout {
        private int width;
        private int height;
        private int[] margins;

        void enterFullScreen(View view) {
            save(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (params instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                }
                view.setLayoutParams(params);
            }
            if (view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        void exitFullScreen(View view) {
            restore(view);
            if (view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        private void save(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                return;
            }
            width = params.width;
            height = params.height;
            if (params instanceof MarginLayoutParams) {
                MarginLayoutParams mp = (MarginLayoutParams) params;
                margins = new int[]{mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin};
            }
        }

        private void restore(View view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                return;
            }
            params.width = width;
            params.height = height;
            if (margins != null && params instanceof MarginLayoutParams) {
                ((MarginLayoutParams) params).setMargins(margins[0], margins[1], margins[2], margins[3]);
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * Control bars of layout_cz_player: back on top (full screen only); play/pause, position,
     * seek bar, length and the optional full-screen toggle at the bottom. They hide themselves
     * 5 s after the last touch. User actions go to the player through IControllerCallback.
     */
    static final class ControlBar implements IController {
        private static final int HIDE_DELAY_MS = 5000;

        private final View root;
        private final View topBar;
        private final View bottomBar;
        private final TextView playText;
        private final TextView currentText;
        private final TextView durationText;
        private final TextView fullText;
        private final SeekBar seekBar;
        private final ProgressBar loadingView;
        private final IControllerCallback callback;
        private final boolean fullScreenToggle;
        private final HideViewControllerViewRunnable hideRunnable = new HideViewControllerViewRunnable(this);

        private boolean showing;
        private boolean playing;
        private boolean seekable = true;
        private boolean tracking;
        private int playMode = 1;

        ControlBar(View root, IControllerCallback callback, boolean fullScreenToggle) {
            this.root = root;
            this.callback = callback;
            this.fullScreenToggle = fullScreenToggle;
            topBar = root.findViewById(R.id.cz_player_top);
            bottomBar = root.findViewById(R.id.cz_player_bottom);
            playText = root.findViewById(R.id.cz_player_play);
            currentText = root.findViewById(R.id.cz_player_current);
            durationText = root.findViewById(R.id.cz_player_duration);
            fullText = root.findViewById(R.id.cz_player_full);
            seekBar = root.findViewById(R.id.cz_player_seek);
            loadingView = root.findViewById(R.id.cz_player_loading);

            playText.setOnClickListener(v -> {
                if (playing) {
                    callback.onPause();
                } else {
                    callback.onResume();
                }
                show();
            });
            fullText.setOnClickListener(v -> callback.onSwitchPlayMode(playMode == 2 ? 1 : 2));
            root.findViewById(R.id.cz_player_back).setOnClickListener(v -> callback.onBackPressed(playMode));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser) {
                        currentText.setText(formatTime(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    tracking = true;
                    root.removeCallbacks(hideRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    tracking = false;
                    // The bar's max is the length in seconds, so progress is the target second.
                    callback.onSeekTo(bar.getProgress());
                    root.postDelayed(hideRunnable, HIDE_DELAY_MS);
                }
            });
            updatePlayMode(1);
            hide();
        }

        @Override
        public void show() {
            showing = true;
            topBar.setVisibility(playMode == 2 ? View.VISIBLE : View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            root.removeCallbacks(hideRunnable);
            root.postDelayed(hideRunnable, HIDE_DELAY_MS);
        }

        @Override
        public void hide() {
            showing = false;
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            root.removeCallbacks(hideRunnable);
        }

        void toggle() {
            if (showing) {
                hide();
            } else {
                show();
            }
        }

        void release() {
            root.removeCallbacks(hideRunnable);
        }

        void updatePlayState(boolean playing) {
            this.playing = playing;
            playText.setText(playing ? "暂停" : "播放");
        }

        void setLoading(boolean loading) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        /**
         * The live stream has no position to show or seek.
         */
        void setSeekable(boolean seekable) {
            this.seekable = seekable;
            int visibility = seekable ? View.VISIBLE : View.INVISIBLE;
            currentText.setVisibility(visibility);
            seekBar.setVisibility(visibility);
            durationText.setVisibility(visibility);
        }

        void updatePlayMode(int playMode) {
            this.playMode = playMode;
            fullText.setVisibility(fullScreenToggle ? View.VISIBLE : View.GONE);
            fullText.setText(playMode == 2 ? "退出全屏" : "全屏");
            if (showing) {
                topBar.setVisibility(playMode == 2 ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Position and length in seconds; left alone while the user drags the bar.
         */
        void updateProgress(long current, long duration) {
            if (!seekable || tracking) {
                return;
            }
            seekBar.setMax((int) Math.max(duration, 0));
            seekBar.setProgress((int) Math.max(0, Math.min(current, duration)));
            currentText.setText(formatTime(current));
            durationText.setText(formatTime(duration));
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
    }
}
