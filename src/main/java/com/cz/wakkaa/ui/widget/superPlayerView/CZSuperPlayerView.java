/*
 * Hosts a Tencent VOD player inside a RelativeLayout: the inflated layout supplies a video render
 * view and a PlayerController overlay, and both are re-parented into this view. Playback starts
 * from playVideoModel (a JSON string) or playWithModel, which either loads file info
 * asynchronously and picks a stream in playV2ModeVideo, or plays a URL directly; every path ends
 * in playVodURL. Player events return through onPlayEvent, which updates the controller, picks a
 * bitrate, retries another URL on some errors and seeks after a decoder switch. User actions
 * arrive through mVodController, which pauses, seeks, switches quality, toggles full screen and on
 * back reports the last position to OnSuperPlayerViewCallback as JSON. mVodPlayer is created once
 * in initVodPlayer, which must run before playVodURL, because playVodURL starts nothing while the
 * player is null.
 */
package com.cz.wakkaa.ui.widget.superPlayerView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.live.bean.VideoState;
import com.cz.wakkaa.utils.CommonUtil;
import com.google.gson.Gson;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.bean.TCPlayInfoStream;
import com.tencent.liteav.demo.play.net.LogReport;
import com.tencent.liteav.demo.play.utils.SuperPlayerUtil;
import com.tencent.liteav.demo.play.v3.SuperPlayerModelWrapper;
import com.tencent.liteav.demo.play.v3.SuperVodInfoLoaderV3;
import com.tencent.liteav.demo.play.view.TCVideoQulity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import library.common.util.APKUtils;

/**
 * 视频播放控件
 */

public class CZSuperPlayerView extends RelativeLayout implements ITXVodPlayListener {

    private final String TAG = CZSuperPlayerView.class.getSimpleName();
    private Context mContext;               // 上下文


    /**
     * Stays null until the task posted in initView builds it from the parent's LayoutParams class;
     * entering full screen returns early while it is null.
     */
    private ViewGroup.LayoutParams mLayoutParamFullScreenMode;                  // 全屏播放的模式 布局
    /**
     * Saved just before switching to full screen, so leaving full screen can restore the embedded
     * size.
     */
    private ViewGroup.LayoutParams mLayoutParamWindowMode;                      // 进入全屏前的布局

    /**
     * Null until the first playback reaches initVodPlayer; after that the same instance is reused
     * for every video.
     */
    private TXVodPlayer mVodPlayer;         // 腾讯点播组件
    private PlayerController mPlayerController;                 // 播放暂停，滚动条拖动，全屏的控制层
    /**
     * Both dimensions MATCH_PARENT; used when the controller is re-added on entering full screen.
     */
    private RelativeLayout.LayoutParams mVodControllerLargeParams;  // 大播放模式的控制UI参数

    /**
     * Starts at 2, so initView always adds the controller, and a first request for mode 2 returns
     * at once in onRequestPlayMode.
     */
    private int mPlayMode = 2;        // 播放器当前模式 （2：全屏）

    private TXCloudVideoView mTXCloudVideoView;        // 视频渲染 View 组件
    /**
     * Set for master playlists and any .m3u8 URL; on PREPARED it makes onPlayEvent read the
     * supported bitrates and build the quality list from them.
     */
    private boolean mIsMultiBitrateStream;        // 是否切画质 流
    /**
     * Set by onHWAcceleration and cleared on the next first I-frame event, which is when the saved
     * position is restored.
     */
    private boolean mChangeHWAcceleration;        // 是否切换硬解加速
    private String mCurrentPlayVideoURL;        // 当前播放的视频数据源 地址
    /**
     * Replaced on every playWithModel call; the network error handler reads it to find the next
     * URL to try.
     */
    private SuperPlayerModelWrapper mCurrentModelWrapper;        // 播放数据源对象 封装，带出很多信息
    /**
     * Set to 1 once a video starts; most controller actions touch the player only when it is 1,
     * and seekTo sets it to 3 otherwise.
     */
    private int mCurrentPlayType;        // 当前播放类型（1：点播）
    /**
     * Set to 1 after a successful startPlay or a resume and to 2 after stop, pause or end;
     * isPlaying falls back to it when the type is not 1.
     */
    private int mCurrentPlayState = 1;        // 当前播放状态（1：播放中，2：暂停/结束）
    /**
     * Cleared by each playVodURL, so the first PREPARED after every new start picks the top
     * bitrate exactly once.
     */
    private boolean mDefaultSet;            // 是否已设置默认清晰度
    /**
     * Reset to 0 by playWithModel; resume seeks to it only when it is non-zero and then clears it.
     */
    private int mCurrentTimeWhenPause;            // 暂停时的播放时间
    /**
     * Whole seconds from getCurrentPlaybackTime, with the fraction dropped by the int cast.
     */
    private int mSeekPos;       // 硬解初始化后需要seek的时间
    /**
     * Whole seconds taken from the JSON in playVideoModel and applied in initVodPlayer before the
     * next startPlay.
     */
    private float mStartTime = 0.0F;        // 初始化播放的开始时间

    private OnSuperPlayerViewCallback mPlayerViewCallback;      // 外部回调接口


    public CZSuperPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public CZSuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CZSuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Field initializers run before a constructor body, so mVodController is already set when it
     * is handed to the controller here.
     */
    private void initView(Context context) {
        mContext = context;

        // Only the two children are used; the inflated root is discarded after they are taken out
        // of it.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_super_vod_player, null);

        mTXCloudVideoView = rootView.findViewById(R.id.cloud_video_view);
        mPlayerController = rootView.findViewById(R.id.controller_large);
        mVodControllerLargeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPlayerController.setVodController(mVodController);

        // 根据状态栏高度设置视频控制器的位置和尺寸
        int statusBarHeight = CommonUtil.getDimens(R.dimen.n_25dp);
        // getIdentifier returns 0 when the system resource is missing, and the 25dp fallback is
        // kept in that case.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        LayoutParams lp = (LayoutParams) mPlayerController.getLayoutParams();
        lp.width = dm.widthPixels;
        // Integer arithmetic truncates: a screen 1080 px wide gives 1080 * 9 / 16 = 607 px.
        lp.height = dm.widthPixels * 9 / 16;                        // 16:9 高宽
        lp.topMargin = statusBarHeight + APKUtils.dip2px(mContext, 80f);
        mPlayerController.setLayoutParams(lp);

        // A View that still has a parent cannot be added to another ViewGroup, so both children
        // are removed from the inflated root before they are added here.
        removeAllViews();
        rootView.removeView(mTXCloudVideoView);
        rootView.removeView(mPlayerController);
        addView(mTXCloudVideoView);

        // 全屏播放器逻辑
        if (mPlayMode == 2) {
            // The controller goes above the render view because it is added second, and it starts
            // hidden.
            addView(mPlayerController);
            mPlayerController.hide();
        }

        // 按父布局的 LayoutParams 类型创建全屏布局参数
        post(() -> {
            try {
                Class parentLayoutParamClazz = getLayoutParams().getClass();
                Constructor constructor = parentLayoutParamClazz.getDeclaredConstructor(int.class, int.class);
                mLayoutParamFullScreenMode = (ViewGroup.LayoutParams) constructor.newInstance(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    // 腾讯点播组件初始化
    private void initVodPlayer(final Context context) {
        // Later calls only set the start time and return here, so the render and decode settings
        // below are applied only when the player is first created.
        if (mVodPlayer != null) {
            // A repeat call only updates the start time, so each new video can begin at its own
            // position.
            mVodPlayer.setStartTime(mStartTime);
            return;
        }
        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);    // 播放器的旋转角度

        // The render mode is written into the shared global config singleton and then read back
        // from it for this player.
        final SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
        config.renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;

        TXVodPlayConfig vodPlayConfig = new TXVodPlayConfig();
        mVodPlayer.setConfig(vodPlayConfig);
        mVodPlayer.setRenderMode(config.renderMode);
        mVodPlayer.setVodListener(this);
        mVodPlayer.enableHardwareDecode(config.enableHWAcceleration);       // 是否使用硬件解码
        // Takes effect on the next startPlay, which playVodURL issues after this method returns.
        mVodPlayer.setStartTime(mStartTime);
    }


    /**
     * ## 全屏相关
     */
    // 切换 全屏
    private void fullScreen(final boolean isFull) {
        // 设置全屏模式
        if (getContext() instanceof Activity) {        // 判断当前 上下文是 Activity
            // A context that is not an Activity leaves the system UI untouched.
            Activity activity = (Activity) getContext();
            if (isFull) {
                View decorView = activity.getWindow().getDecorView();
                if (decorView == null) return;
                // 底部导航栏隐藏。但是当用户第一次触屏会获得一个点击事件，会唤醒底部导航栏，并取消该点击事件。SYSTEM_UI_FLAG_IMMERSIVE_STICKY可以做到该用户无感操作隐藏底部导航栏。当然如果想显示底部导航栏需要应用主动调用来实现特定情况下的显示需求
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // Hides both the status bar and the navigation bar together.
                decorView.setSystemUiVisibility(uiOptions);
            } else {
                View decorView = activity.getWindow().getDecorView();
                if (decorView == null) return;
                // SYSTEM_UI_FLAG_VISIBLE is 0, so every flag set on entering full screen is
                // cleared.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    // 屏幕方向 手机切屏全屏使用该方法（1：横屏，2：竖屏）
    private void rotateScreenOrientation(int orientation) {
        // Requires mContext to be an Activity; values other than 1 and 2 change nothing.
        switch (orientation) {
            case 1:
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * ## TXVodPlayer监听事件
     */
    // 腾讯点播播放监听器
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Progress events arrive continuously, so they are the only ones left out of the log.
        if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            Log.e(TAG, "【dev】【onPlayEvent】event:" + event + ", " + param.getString(TXLiveConstants.EVT_MSG));
        }
        if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            // 已经 Prepared 状态
            mPlayerController.updateLiveLoadingState(false);
            // Once prepared, the controller drops its loading state, shows playing and hides
            // replay.
            mPlayerController.updatePlayState(true);
            mPlayerController.updateReplay(false);
            if (mIsMultiBitrateStream) {
                ArrayList<TXBitrateItem> bitrateItems = mVodPlayer.getSupportedBitrates();
                // With no bitrates the method returns before setting a quality list, so the
                // controller keeps whatever list it had.
                if (null == bitrateItems || bitrateItems.size() == 0) return;
                // Sorted by TXBitrateItem's natural order; the code then treats the last item as
                // the highest quality.
                Collections.sort(bitrateItems);                 // 码率排序
                ArrayList<TCVideoQulity> videoQulityList = new ArrayList<>();
                TXBitrateItem bitrateItem;
                TCVideoQulity videoQulity;
                for (int i = 0, size = bitrateItems.size(); i < size; i++) {
                    bitrateItem = bitrateItems.get(i);
                    // Each quality gets its position in the sorted list, e.g. three items get 0, 1
                    // and 2, not the item's own index.
                    videoQulity = SuperPlayerUtil.convertToVideoQuality(bitrateItem, i);
                    videoQulityList.add(videoQulity);
                }

                // 将初始清晰度 设置为 最高质量
                if (!mDefaultSet) {
                    final TXBitrateItem defaultitem = bitrateItems.get(bitrateItems.size() - 1);
                    mVodPlayer.setBitrateIndex(defaultitem.index);
                    mDefaultSet = true;
                }

                mPlayerController.setVideoQualityList(videoQulityList);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            if (mChangeHWAcceleration) {
                // 硬解切换后 seek 回之前的位置
                TXCLog.e(TAG, "seek pos:" + mSeekPos);
                // Goes through the controller callback, which seeks only while mCurrentPlayType is
                // 1.
                mVodController.seekTo(mSeekPos);
                mChangeHWAcceleration = false;
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // 视频播放结束
            mCurrentPlayState = 2;
            mPlayerController.updatePlayState(false);
            mPlayerController.updateReplay(true);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
            // Integer division drops milliseconds, e.g. 12999 ms becomes 12 s, and the same
            // applies to the duration.
            mCurrentTime = progress / 1000;
            mDuration = duration / 1000;
            mPlayerController.updateVideoProgress(mCurrentTime, mDuration);    // 更新播放进度
        } else if (event == -2305 || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // 视频播放错误
            Toast.makeText(getContext(), param.getString(TXLiveConstants.EVT_MSG) + ",尝试其他链接播放", Toast.LENGTH_SHORT).show();
            // Stops before any retry so the failed stream does not keep sending events.
            mVodPlayer.stopPlay(true);
            mPlayerController.updatePlayState(false);

            // Only V3-protocol wrappers can retry. getNextURL gets the current type, and the type
            // is advanced to the returned one, so each further failure moves one step along the
            // list until it returns null.
            final boolean isV3Protocol = mCurrentModelWrapper != null && mCurrentModelWrapper.isV3Protocol();
            if (isV3Protocol) {
                Pair<Integer, String> pair = mCurrentModelWrapper.getNextURL(mCurrentModelWrapper.currentPlayingType);
                if (pair != null) {
                    mCurrentModelWrapper.currentPlayingType = pair.first;
                    final String url = pair.second;
                    // Types 0 and 1 keep the token; any other type clears it before the retry.
                    if (pair.first != 0 && pair.first != 1) {        // 其他播放类型清除 token
                        mVodPlayer.setToken(null);
                    }
                    if (url != null) {
                        playVodURL(url);
                    } else {
                        Toast.makeText(mContext, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "无其他URL可以进行重试，播放失败。", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after the event chain, so the two codes already handled above are excluded; every
        // other negative event stops playback and shows the SDK message.
        if (event < 0 && event != -2305 && event != TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // 其他错误：停止播放并提示
            mVodPlayer.stopPlay(true);
            mPlayerController.updatePlayState(false);
            Toast.makeText(mContext, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * ## 加载、切换视频操作
     */
    // 解析 JSON 数据（title、src、currentTime）并播放
    public void playVideoModel(String dataStr) {
        // Requires a currentTime key, because the Double read from the JSON is unboxed by
        // Math.floor.
        JSONObject dataJson = JSON.parseObject(dataStr);
        // currentTime is truncated to whole seconds, e.g. 12.8 becomes 12.0. It reaches the player
        // through initVodPlayer.
        mStartTime = (float) Math.floor(dataJson.getDouble("currentTime"));
        VideoModel videoModel = new VideoModel();
        videoModel.title = dataJson.getString("title");
        videoModel.videoURL = dataJson.getString("src");
        // The app id in the model is 0 on every branch; only the global SDK app id changes with
        // the URL.
        videoModel.appid = 0;
        if (!TextUtils.isEmpty(videoModel.videoURL)) {
            // Picks the global app id from a host substring of the source URL; a URL matching
            // neither host leaves the previous app id in place.
            if (videoModel.videoURL.contains("play-b.example")) {
                videoModel.appid = 0;
                TXLiveBase.setAppID("YOUR_APP_ID_B");
            } else if (videoModel.videoURL.contains("play-a.example")) {
                videoModel.appid = 0;
                TXLiveBase.setAppID("YOUR_APP_ID_A");
            }
        }


        // 构建播放数据
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = videoModel.appid;     // 根据视频取  appid (固定 appid)
        // With an empty src, no title, url or quality name is copied into the model.
        if (!TextUtils.isEmpty(videoModel.videoURL)) {
            model.title = videoModel.title;
            model.url = videoModel.videoURL;
            model.qualityName = "原画";
        }

        playWithModel(model);
    }

    // 根据 model 播放：有 videoId 时先获取点播信息，否则直接播放 url
    public void playWithModel(final SuperPlayerModel model) {
        // Keyframe info from the previous video is cleared before the new one loads.
        mPlayerController.updateKeyFrameDescInfos(null);
        mCurrentTimeWhenPause = 0;

        final SuperPlayerModelWrapper modelWrapper = new SuperPlayerModelWrapper(model);
        // Stored at once, so an error retry in onPlayEvent uses the new wrapper even before its
        // info has loaded.
        mCurrentModelWrapper = modelWrapper;

        // With a videoId the info is loaded asynchronously. The current video is stopped only on
        // success; on failure the error is logged and shown, and the old playback continues.
        if (model.videoId != null) {
            // 视频ID
            SuperVodInfoLoaderV3 vodInfoLoader = new SuperVodInfoLoaderV3();
            vodInfoLoader.getVodByFileId(modelWrapper, new SuperVodInfoLoaderV3.OnVodInfoLoadListener() {
                @Override
                public void onSuccess(SuperPlayerModelWrapper superPlayerModelWrapper) {
                    Log.e(TAG, "【dev】【OnVodInfoLoadListener】【onSuccess】superWrapper:" + superPlayerModelWrapper.toString());
                    // Stops the old video only now, then makes sure the player exists and is
                    // attached to the render view before a stream is chosen.
                    stopPlay();
                    initVodPlayer(getContext());
                    mVodPlayer.setPlayerView(mTXCloudVideoView);
                    playV2ModeVideo(superPlayerModelWrapper);
                    mCurrentPlayType = 1;


                    mPlayerController.updatePlayType(mCurrentPlayType);
                    // Title priority: the model title, then the loaded video name, then an empty
                    // string.
                    String title = "";
                    if (!TextUtils.isEmpty(model.title)) {
                        title = model.title;
                    } else if (superPlayerModelWrapper.videoInfo != null && !TextUtils.isEmpty(superPlayerModelWrapper.videoInfo.videoName)) {
                        title = superPlayerModelWrapper.videoInfo.videoName;
                    }
                    mPlayerController.updateTitle(title);
                    mPlayerController.updateVideoProgress(0, 0);
                    mPlayerController.updateKeyFrameDescInfos(superPlayerModelWrapper.keyFrameDescInfos);
                }

                @Override
                public void onFail(int code, String reason) {
                    Log.e(TAG, "【dev】【OnVodInfoLoadListener】【onFail】errCode:" + code + ", message:" + reason);
                    Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Stops the old video first, so an empty URL below leaves nothing playing.
            stopPlay();
            initVodPlayer(mContext);
            // url 或者 multiURLs
            ArrayList<TCVideoQulity> videoQualities = new ArrayList<>();
            String videoURL = null;
            if (modelWrapper.requestModel.multiURLs != null && !modelWrapper.requestModel.multiURLs.isEmpty()) {
                // 多清晰度
                int i = 0;
                // Each URL becomes a quality entry indexed by its position, and the one at
                // playDefaultIndex is played. With three URLs and playDefaultIndex 1, indexes 0 to
                // 2 are listed and the second URL plays; an index outside the list leaves videoURL
                // null.
                for (SuperPlayerModel.SuperPlayerURL url : modelWrapper.requestModel.multiURLs) {
                    if (i == modelWrapper.requestModel.playDefaultIndex) {
                        videoURL = url.url;
                    }
                    videoQualities.add(new TCVideoQulity(i++, url.qualityName, url.url));
                }
                mPlayerController.setVideoQualityList(videoQualities);
            } else if (!TextUtils.isEmpty(modelWrapper.requestModel.url)) {
                // 就一条 常用
                videoQualities.add(new TCVideoQulity(0, modelWrapper.requestModel.qualityName, modelWrapper.requestModel.url));
                videoURL = modelWrapper.requestModel.url;
            }
            // An empty URL shows a toast and returns before the play type and title are updated.
            if (TextUtils.isEmpty(videoURL)) {
                Log.e(TAG, "【dev】【playWithModel】videoURL == null");
                Toast.makeText(getContext(), "播放视频失败，播放连接为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The render view must be attached before startPlay runs in playVodURL.
            mVodPlayer.setPlayerView(mTXCloudVideoView);
            playVodURL(videoURL);
            mCurrentPlayType = 1;
            mPlayerController.updatePlayType(mCurrentPlayType);
            mPlayerController.updateTitle(modelWrapper.requestModel.title);
            mPlayerController.updateVideoProgress(0, 0);
        }

    }

    // 播放点播信息中的视频流
    private void playV2ModeVideo(SuperPlayerModelWrapper modelV3) {
        // Without parsed play info, nothing is played and the previous state stays in place.
        if (modelV3.playInfoResponseParser == null) return;

        // 多码率文件
        TCPlayInfoStream playList = modelV3.playInfoResponseParser.getMasterPlayList();
        modelV3.imageInfo = modelV3.playInfoResponseParser.getImageSpriteInfo();
        modelV3.keyFrameDescInfos = modelV3.playInfoResponseParser.getKeyFrameDescInfos();

        // Preference order: master playlist first, then the transcode list, then the source
        // stream.
        if (playList != null) {
            String videoURL = playList.getUrl();
            playVodURL(videoURL);
            // Set after the call, so PREPARED builds the quality list from the player's own
            // bitrates.
            mIsMultiBitrateStream = true;
            return;
        }

        // 转码列表
        LinkedHashMap<String, TCPlayInfoStream> mapStream = modelV3.playInfoResponseParser.getTranscodePlayList();
        if (mapStream != null && mapStream.size() != 0) {
            // 默认播放的清晰度
            String defaultClassification = modelV3.playInfoResponseParser.getDefaultVideoClassification();
            String videoURL = null;
            // If the default classification has no entry, the first stream with a URL in insertion
            // order is used instead.
            TCPlayInfoStream playInfoStream = mapStream.get(defaultClassification);
            if (playInfoStream == null) {
                for (TCPlayInfoStream values : mapStream.values()) {
                    if (values == null || values.getUrl() == null) {
                        continue;
                    } else {
                        videoURL = values.getUrl();
                        break;
                    }
                }
            } else {
                videoURL = playInfoStream.getUrl();
            }

            // If no stream in the map has a URL, control falls through to the source stream.
            if (videoURL != null) {
                playVodURL(videoURL);
                ArrayList<TCVideoQulity> videoQualities = SuperPlayerUtil.convertToVideoQualityList(mapStream);
                mPlayerController.setVideoQualityList(videoQualities);
                mIsMultiBitrateStream = false;
                return;
            }
        }

        // 原始的播放列表
        TCPlayInfoStream sourceStream = modelV3.playInfoResponseParser.getSource();
        if (sourceStream != null) {
            String videoURL = sourceStream.getUrl();
            playVodURL(videoURL);

            // 默认播放的清晰度
            String defaultClassification = modelV3.playInfoResponseParser.getDefaultVideoClassification();
            // Without a default classification the source still plays, but no quality list is set
            // and mIsMultiBitrateStream keeps its previous value.
            if (defaultClassification != null) {
                ArrayList<TCVideoQulity> videoQualities = new ArrayList<>();
                videoQualities.add(SuperPlayerUtil.convertToVideoQuality(sourceStream, defaultClassification));
                mPlayerController.setVideoQualityList(videoQualities);
                mIsMultiBitrateStream = false;
                return;
            }
        }
    }

    // 开始播放指定地址
    private void playVodURL(String url) {
        mCurrentPlayVideoURL = url;
        // The flag is only ever set here, never cleared, so a later non-m3u8 URL relies on its
        // caller to reset it.
        if (url.contains(".m3u8")) {
            mIsMultiBitrateStream = true;
        }
        // With no player, only the URL is recorded, which is why callers run initVodPlayer first.
        if (mVodPlayer != null) {
            mDefaultSet = false;        // 重置默认清晰度标记
            mVodPlayer.setAutoPlay(true);
            // Registered again because stopPlay removes the listener.
            mVodPlayer.setVodListener(this);
            int result = mVodPlayer.startPlay(url);
            // A non-zero result leaves the play state as it was.
            if (result == 0) {
                mCurrentPlayState = 1;
            }
        }
    }


    // 停止播放
    private void stopPlay() {
        if (mVodPlayer != null) {
            // The listener is removed first, so events from stopping never reach onPlayEvent.
            // stopPlay(false) keeps the last frame, unlike stopPlay(true) in the error paths.
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(false);
        }
        mCurrentPlayState = 2;
    }

    // 设置 回调接口
    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.mPlayerViewCallback = callback;
    }

    // 重置 播放器
    public void resetPlayer() {
        stopPlay();
    }

    // 释放资源的方法
    public void release() {
        if (mPlayerController != null) {
            // Releases only the controller; the player itself is stopped through resetPlayer.
            mPlayerController.release();
        }
    }



    /**
     * ## 其他细节
     */
    // 当前播放时间
    private int mCurrentTime;
    // 视频总时长
    private int mDuration;

    /**
     * ## 控制器事件
     */
    // 播放器功能 回调
    private TCVodControllerBase.VodController mVodController = new TCVodControllerBase.VodController() {
        @Override
        public void onFloatUpdate(int x, int y) {
        }

        @Override
        public void onHWAcceleration(boolean isAccelerate) {
            if (mCurrentPlayType == 1) {
                // The flag is set before restarting so the first I-frame of the restarted stream
                // triggers the seek back.
                mChangeHWAcceleration = true;
                if (mVodPlayer != null) {
                    mVodPlayer.enableHardwareDecode(isAccelerate);
                    // Position is read before stopPlay, while the player still holds it.
                    mSeekPos = (int) mVodPlayer.getCurrentPlaybackTime();        // 保存好时间点
                    stopPlay();
                    playVodURL(mCurrentPlayVideoURL);
                }
            }
        }

        @Override
        public void onBackPress(int currentPlayMode) {
            // Modes 2 and 1 do the same thing. Each stops playback, releases the controller and
            // reports mCurrentTime with status "playing" as JSON, e.g. a last progress of 65400 ms
            // reports 65. Without a registered callback, nothing happens.
            if (currentPlayMode == 2) {
                // 退出播放 调用释放内部组件
                if (mPlayerViewCallback != null) {
                    resetPlayer();
                    release();

                    VideoState videoState = new VideoState();
                    videoState.currentTime = mCurrentTime;
                    videoState.playStatus = "playing";
                    mPlayerViewCallback.onStopFullScreenPlay(new Gson().toJson(videoState));
                }
            } else if (currentPlayMode == 1) {
                // 退出播放 调用释放内部组件
                if (mPlayerViewCallback != null) {
                    resetPlayer();
                    release();

                    VideoState videoState = new VideoState();
                    videoState.currentTime = mCurrentTime;
                    videoState.playStatus = "playing";
                    mPlayerViewCallback.onStopFullScreenPlay(new Gson().toJson(videoState));
                }
            }
        }

        @Override
        public void onSpeedChange(float speedLevel) {
            // 切换播放速度
            if (mVodPlayer != null) {
                mVodPlayer.setRate(speedLevel);
            }
        }

        @Override
        public void onDanmuku(boolean show) {
        }

        @Override
        public void onMirrorChange(boolean isMirror) {
            // 切换镜像
            if (mVodPlayer != null) {
                mVodPlayer.setMirror(isMirror);
            }
        }

        @Override
        public void onQualitySelect(TCVideoQulity quality) {
            if (mCurrentPlayType == 1) {
                // 切换清晰度
                if (mVodPlayer != null) {
                    // Index -1 restarts the selected URL at the current time; any other index is
                    // passed to setBitrateIndex to switch streams within the current one.
                    if (quality.index == -1) {
                        // 从当前时间点重新播放所选清晰度的地址
                        float time = mVodPlayer.getCurrentPlaybackTime();
                        mVodPlayer.stopPlay(true);
                        mVodPlayer.setStartTime(time);
                        mVodPlayer.startPlay(quality.url);
                        mCurrentPlayVideoURL = quality.url;
                    } else {
                        mVodPlayer.setBitrateIndex(quality.index);
                    }
                }
            }
        }

        @Override
        public void onRequestPlayMode(int requestPlayMode) {
            if (mPlayMode == requestPlayMode) {
                return;
            }
            if (requestPlayMode == 2) {
                fullScreen(true);
            } else {
                fullScreen(false);
            }

            mPlayerController.hide();
            // 全屏
            if (requestPlayMode == 2) {
                // Returns when the full-screen params were never built; the system UI has already
                // changed by then and mPlayMode keeps its old value.
                if (mLayoutParamFullScreenMode == null) return;
                // The controller is already a child since initView; it is added again with the
                // full-screen params.
                removeView(mPlayerController);
                addView(mPlayerController, mVodControllerLargeParams);
                // Read before the full-screen params replace them, so leaving full screen can
                // restore them.
                mLayoutParamWindowMode = getLayoutParams();
                setLayoutParams(mLayoutParamFullScreenMode);
                rotateScreenOrientation(1);        // 设置成横屏
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onStartFullScreenPlay();
                }
            } else {
                // Restored only if full screen was entered through the branch above, which saves
                // them.
                if (mLayoutParamWindowMode != null) setLayoutParams(mLayoutParamWindowMode);
                rotateScreenOrientation(2);        // 恢复竖屏
            }

            // Recorded last, so a request that returned early can be repeated.
            mPlayMode = requestPlayMode;
        }


        @Override
        public void onReplay() {
            // Restarts the last URL through playVodURL, which also resets the default bitrate
            // flag.
            if (!TextUtils.isEmpty(mCurrentPlayVideoURL)) {
                playVodURL(mCurrentPlayVideoURL);
            }
            if (mPlayerController != null) {
                mPlayerController.updateReplay(false);
            }
        }

        @Override
        public void pause() {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) {
                    mVodPlayer.pause();
                }
            }
            // The state and controller are updated even when no player exists.
            mCurrentPlayState = 2;
            mPlayerController.updatePlayState(false);
        }

        @Override
        public void resume() {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) {
                    mVodPlayer.resume();

                    // 重新点击播放
                    if (mCurrentModelWrapper != null && mCurrentModelWrapper.currentPlayingType == 0) {
                        if (mCurrentTimeWhenPause != 0) {        // 恢复后跳回暂停时的位置
                            mVodPlayer.seek(mCurrentTimeWhenPause);
                            mCurrentTimeWhenPause = 0;
                        }
                    }

                }

            }
            mCurrentPlayState = 1;
            mPlayerController.updatePlayState(true);
            mPlayerController.updateReplay(false);
        }

        @Override
        public void onSnapshot() {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) {
                    mVodPlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                        @Override
                        public void onSnapshot(Bitmap bmp) {
                        }
                    });
                }
            }
        }

        @Override
        public float getDuration() {
            // Requires mVodPlayer to exist; unlike the other actions there is no null check.
            return mVodPlayer.getDuration();
        }

        @Override
        public float getCurrentPlaybackTime() {
            return mVodPlayer.getCurrentPlaybackTime();
        }

        @Override
        public void seekTo(int position) {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) {
                    mVodPlayer.seek(position);
                }
            } else {
                // A seek outside VOD switches the type to 3, updates the controller and uploads a
                // "timeshift" log.
                mCurrentPlayType = 3;
                mPlayerController.updatePlayType(mCurrentPlayType);
                LogReport.getInstance().uploadLogs("timeshift", 0, 0);
            }
        }

        @Override
        public boolean isPlaying() {
            // For VOD the answer comes from the player; otherwise from mCurrentPlayState.
            if (mCurrentPlayType == 1) {
                return mVodPlayer.isPlaying();
            }
            return mCurrentPlayState == 1;
        }

        @Override
        public void resumeLive() {
            // Only switches the controller to type 2; the player is not touched.
            mPlayerController.updatePlayType(2);
        }
    };


    /**
     * ## 外部回调接口
     */
    public interface OnSuperPlayerViewCallback {
        // 退出播放，回传播放状态
        void onStopFullScreenPlay(String video);

        // 全屏
        void onStartFullScreenPlay();
    }

}
