/*
 * Drives a live-room screen. It plays the live or recorded stream in the player view, keeps a chat
 * websocket open, and routes room messages to three tabbed fragments and to animated banners. A
 * visit reply (setLiveVisit) picks the stream URL and sets the status views; the first
 * chat-enabled reply also starts the socket and a 200 ms drain timer. Socket messages are parsed
 * on the socket's thread into four bounded queues, and the timer passes them on, mostly through
 * the main-thread handler. One banner per kind shows at a time, gated by the isPoll flags that the
 * anim listener classes reopen. A 5 s ping loop on the handler notices a silent socket and
 * reconnects; onHide stops the socket and the loop, and onShow restarts them.
 */
package com.cz.wakkaa.ui.live.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.api.live.bean.AskQuota;
import com.cz.wakkaa.api.live.bean.ImSendMsg;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.PayLoad;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.Sender;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.api.video.bean.RateInfo;
import com.cz.wakkaa.base.WkAppDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.ScreeningActivity;
import com.cz.wakkaa.ui.live.HLiveActivity;
import com.cz.wakkaa.ui.live.fragment.HLiveRankFragment;
import com.cz.wakkaa.ui.live.fragment.LiveTeacherFragment;
import com.cz.wakkaa.ui.widget.dialog.AnswerDialog;
import com.cz.wakkaa.ui.widget.dialog.IOSDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveProductDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.cz.wakkaa.ui.widget.dialog.LotteryDialog;
import com.cz.wakkaa.ui.widget.dialog.LotteryResultDialog;
import com.cz.wakkaa.ui.widget.dialog.MoreDialog;
import com.cz.wakkaa.ui.widget.dialog.PlayBackPayDialog;
import com.cz.wakkaa.ui.widget.dialog.QuestionDialog;
import com.cz.wakkaa.ui.widget.dialog.RateDialog;
import com.cz.wakkaa.ui.widget.dialog.SayDialog;
import com.cz.wakkaa.ui.widget.txSuperPlayerView.CZPlayerView;
import com.cz.wakkaa.utils.DisplayUtils;
import com.cz.wakkaa.utils.WebssUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

import library.common.framework.image.ImageLoaderFactory;
import library.common.framework.ui.adapter.viewpager.FragmentAdapter;
import library.common.util.Callback;
import library.common.util.LogUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Implements LiveTeacherFragment.LiveImListener, so the two message tabs can report a live status
 * change, play a clip, open the ask flow, jump to the discussion tab or switch tabs.
 */
public class HLiveDelegate extends WkAppDelegate implements LiveTeacherFragment.LiveImListener {

    @BindView(R.id.hLive_live_rl)
    RelativeLayout liveLayout;
    @BindView(R.id.hLive_live_generating)
    TextView generatingText;
    @BindView(R.id.tv_title)
    TextView titleText;
    @BindView(R.id.hLive_live_status)
    TextView pauseText;
    @BindView(R.id.hLive_full_screen)
    TextView fullScreenText;
    @BindView(R.id.hLive_loading_ll)
    LinearLayout loadingLayout;
    @BindView(R.id.hLive_number)
    TextView numberText;
    @BindView(R.id.hLive_player_view)
    public CZPlayerView playerView;
    @BindView(R.id.hLive_top_rl)
    RelativeLayout topLayout;
    @BindView(R.id.hLive_user_avatar)
    ImageView uAvatarImg;
    @BindView(R.id.hLive_user_name)
    TextView uRewardText;
    @BindView(R.id.hLive_reward_ll)
    LinearLayout rewardLayout;
    @BindView(R.id.hLive_shopping_avatar)
    ImageView shoppingAvatar;
    @BindView(R.id.hLive_shopping_name)
    TextView shoppingName;
    @BindView(R.id.hLive_shopping_ll)
    LinearLayout shoppingLayout;
    @BindView(R.id.hLive_join_msg)
    TextView joinText;
    @BindView(R.id.hLive_control_ll)
    LinearLayout controlLayout;
    @BindView(R.id.hLive_answer_tv)
    TextView answerText;
    @BindView(R.id.hLive_answer_num)
    TextView unReadText;
    @BindView(R.id.hLive_answer_ll)
    LinearLayout answerLayout;
    @BindView(R.id.hLive_rate)
    TextView hLiveRate;
    @BindView(R.id.hLive_ask)
    ImageView askImage;
    @BindView(R.id.hLive_buy)
    ImageView buyImage;
    @BindView(R.id.hLive_content_rl)
    RelativeLayout contentLayout;
    @BindView(R.id.hLive_tl)
    TabLayout tabLayout;
    @BindView(R.id.hLive_vp)
    ViewPager viewPager;
    @BindView(R.id.hLive_lottery)
    LottieAnimationView lotteryLottieView;
    @BindView(R.id.screening_tv)
    public TextView screeningTv;

    @BindView(R.id.tv_device)
    public TextView tvDevice;

    @BindView(R.id.ll_screen)
    public LinearLayout llScreen;

    /**
     * True while a stream counts as running, either on the local player or on the app-wide
     * external helper from AppDroid. startPlayFlow does nothing while it is set; pausePlay and the
     * quit dialog clear it.
     */
    public boolean isPlaying;
    /**
     * Room state as setLiveState and the playback flow set it. 1, 2, 4 and 6 come from visit data
     * or socket messages: 2 after start or resume, 4 after suspend, 6 after end. 7, 8 and 9
     * replace 6 when a recording exists, is still being made, or has a reminder set.
     */
    public int liveStatus = 0;

    private String[] titles;
    private LiveVisitResp mLiveResp;
    /**
     * url is the chosen stream. While it is empty, startPlay and pullUrl request a new visit
     * instead of playing. joinPackStr is the join frame sent on every socket open.
     */
    private String url, liveId, uId, joinPackStr;
    /**
     * Resolution key looked up in resp.playUrls when url is chosen.
     */
    private String mResolution = "YH";
    private LiveDetail live;
    /**
     * Drain timer, started by handleImMsg and cancelled in onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Bounded in initWidget: 200 for chat, 100 for each of the others. offer returns false when a
     * queue is full, so further messages of that kind are dropped until the timer takes some. They
     * are filled on the socket thread and drained on the timer thread.
     */
    private Queue<VLiveMsg> msgQueue, rewardQueue, shoppingQueue, joinQueue;
    /**
     * Null until the first visit with chat enabled. startWss reads it, and setLiveVisit checks
     * whether it is null to decide whether to start chat.
     */
    private List<String> webSockets;
    private WebSocketClient socketClient = null;
    private LiveTeacherFragment teacherFragment, discussFragment;
    private HLiveRankFragment rankFragment;
    private LotteryDialog lotteryDialog;
    /**
     * Wall-clock time of the last pong or join_ack, or of a reply that Gson parses to null.
     * pingTask measures silence against it.
     */
    private long lastPongTimeMillis;
    /**
     * Trim window for recorded playback; updateVideoProgress keeps the position between
     * startDuration and endDuration.
     */
    private LiveVisitResp.Playback playback;

    /**
     * Banner gates. The timer closes one when it takes a message of that kind, and the matching
     * anim listener reopens it when the out animation ends. They are package-private so the helper
     * classes can reach them.
     */
    boolean isPoll = true;
    boolean isPollShopping = true;
    boolean isPollJoin = true;
    /**
     * muteAll and mute block the ask button with a toast. muteAll follows the visit data and
     * mute_g/unmute_g; mute follows mute/unmute messages aimed at this user.
     */
    private boolean muteAll = false;
    private boolean mute = false;
    private boolean isAdmin = false;


    /**
     * Selected tab. Index 2 is the rank tab, where the buy, ask and answer controls stay hidden,
     * even when a sell message arrives.
     */
    private int currentPosition = 0;
    /**
     * Playback rate from the rate dialog. playBack applies it again after a recording starts.
     */
    private float speedLevel = 1.0f;
    /**
     * Model played again when full screen closes during a live. startPlayFlow sets it, and so does
     * the first recorded playback.
     */
    private SuperPlayerModel curPlayerModel;
    private FragmentAdapter adapter;

    /**
     * Main-thread handler for view work coming from the timer and socket threads. Messages with
     * what 0, 1 and 2 carry a reward, join and shopping VLiveMsg. The matching banner task is
     * posted right after each one on the same handler, so the text is set before the banner slides
     * in.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    VLiveMsg rewardMsg = (VLiveMsg) msg.obj;
                    Sender rewardSender = rewardMsg.sender;

                    ImageLoaderFactory.createDefault().displayCircle(getActivity(), uAvatarImg, rewardSender.avatar,
                            R.drawable.avatar_default, R.drawable.avatar_default);
                    if (rewardMsg.type.equals("reward")) {
                        String nick = rewardSender.nick;
                        // Nicknames longer than 10 characters are cut to 10 plus "...". A
                        // 12-character nick shows its first 10 characters; a 10-character nick
                        // shows whole.
                        uRewardText.setText(String.format("%s打赏了讲师 ¥%s", nick.length() <= 10 ? nick : (nick.substring(0, 10) + "..."),
                                DisplayUtils.numberFormat(rewardMsg.payload.amt)));
                    }
                    break;
                case 1:
                    VLiveMsg joinMsg = (VLiveMsg) msg.obj;
                    String joinNick = joinMsg.payload.nick;
                    joinText.setText(String.format("欢迎 %s 进入直播间～", joinNick.length() <= 10 ? joinNick : (joinNick.substring(0, 10) + "...")));
                    break;
                case 2:
                    VLiveMsg shoppingMsg = (VLiveMsg) msg.obj;
                    Sender shoppingSender = shoppingMsg.sender;

                    ImageLoaderFactory.createDefault().displayCircle(getActivity(), shoppingAvatar, shoppingSender.avatar,
                            R.drawable.avatar_default, R.drawable.avatar_default);
                    if (shoppingMsg.type.equals("shopping")) {
                        // Unlike the reward and join texts, the buyer's nick is shown uncut.
                        shoppingName.setText(String.format("%s购买了[%s]", shoppingSender.nick, shoppingMsg.payload.text));
                    }
                    break;
            }
        }
    };

    /**
     * Banner tasks for join, reward and shopping. Each one shows its view, slides it in, and later
     * starts an out animation whose listener reopens the matching gate.
     */
    private Runnable joinTask = new HLiveJoinTask(this);

    private Runnable rewardTask = new HLiveRewardTask(this);

    private Runnable shoppingTask = new HLiveShoppingTask(this);

    /**
     * Repeats every 5 s once started. If no pong has arrived for more than 15 s it closes the
     * socket, which startWss would keep while open, and reconnects instead of pinging. Either way
     * it also refreshes the mutable live data and products through the activity.
     */
    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            // Example: last pong at 0 ms, ticks at 5000, 10000 and 15000 ms. Each of those ticks
            // pings, because 15000 is not over the limit. At 20000 the socket is closed and a
            // reconnect is queued.
            long sinceLastPong = System.currentTimeMillis() - lastPongTimeMillis;
            if (sinceLastPong > 15000) {
                if (socketClient != null) socketClient.close();
                reConnectWs();
            } else {
                String pingPackStr = "{\"a\":\"ping\"}";
                sendImMessage(pingPackStr);
            }
            ((HLiveActivity) getActivity()).liveVLiveMutable();
            ((HLiveActivity) getActivity()).liveProducts();
            // The task reposts itself. pingPackage and onHide remove pending copies, so a socket
            // reopening or the screen hiding does not stack a second loop.
            mHandler.postDelayed(this, 1000 * 5);
        }
    };

    /**
     * Player callbacks. Full-screen changes hide or restore the page around the player, loading
     * toggles the spinner, and progress enforces the playback trim window.
     */
    private CZPlayerView.OnSuperPlayerViewCallback playerViewCallback = new CZPlayerView.OnSuperPlayerViewCallback() {
        @Override
        public void onStartFullScreenPlay() {
            topLayout.setVisibility(View.GONE);
            liveLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }

        @Override
        public void onStopFullScreenPlay(boolean finished, int fromType) {
            // A finished play restores the overlay through setLiveState with the current
            // liveStatus and needs mLiveResp to be set. For 7, 8 or 9 no branch matches, so the
            // status text is shown again and the speed button hidden, and nothing else changes.
            if (finished) {
                numberText.setVisibility(View.VISIBLE);
                liveLayout.setBackgroundResource(R.mipmap.live_pause_bg);
                setLiveState(liveStatus, mLiveResp.playback);
            }

            // If the room is live (state 2) and fromType is 2 or 3, curPlayerModel is played
            // again. Clips started from the tabs leave that model unchanged.
            if ((fromType == 2 || fromType == 3) && liveStatus == 2) {
                playerView.playWithModel(curPlayerModel);
            }
            topLayout.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            // The status bar goes back to light mode on white after full screen.
            StatusBarUtil.setLightMode(getActivity());
            StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white), 0);

        }

        @Override
        public void onPlayLoading() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlayBegin() {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPlayPrepared() {
            LogUtils.d("levin onPlayPrepared");
        }

        @Override
        public void updateVideoProgress(long currentDuration, long videoDuration) {
            LogUtils.d("levin current = "+currentDuration+ " duration"+videoDuration);
            if (playback != null) {
                // Example with endDuration 600 and videoDuration 700: at position 600 the video is
                // 100 short of its end, so playback seeks to 700. Within the last 10 no further
                // seek happens, so reaching the end does not trigger seeks again.
                if (playback.endDuration > 0 && videoDuration - currentDuration > 10) {
                    if (currentDuration>= playback.endDuration) {
                        playerView.seek((int) videoDuration);
                    }
                }
                // Example with startDuration 60: at 5 the gap is 55, which is over 10, so playback
                // seeks to 60. At 55 the gap is 5 and playback goes on. A position past the start
                // never seeks back.
                if (playback.startDuration > 0 && playback.startDuration - currentDuration > 10) {
                    playerView.seek(playback.startDuration);
                }
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_hlive;
    }

    @Override
    protected View getTitleView(ViewGroup parentView) {
        return null;
    }

    @Override
    public void initWidget(Intent intent) {
        super.initWidget(intent);
        initView();
        playerView.setPlayerViewCallback(playerViewCallback);

        // The queues are created here, before any visit reply starts the socket and timer that
        // fill and drain them.
        msgQueue = new LinkedBlockingDeque<>(200);
        rewardQueue = new LinkedBlockingDeque<>(100);
        shoppingQueue = new LinkedBlockingDeque<>(100);
        joinQueue = new LinkedBlockingDeque<>(100);
        // The user id is compared with payload.id in mute and unmute messages.
        uId = AccountManager.getInstance().getUser().id;
        onClickEvent();
    }

    private void initView() {
        initViewPager();
    }

    /**
     * 是否是管理员
     *
     * @param isAdmin 是否是管理员
     */
    public void isAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
        if (isAdmin) {
            askImage.setVisibility(View.GONE);
            answerText.setText("问题");
            // When the visit answered first, its tabs were made for a viewer: they are made again.
            if (mLiveResp != null) setFragment(mLiveResp);
        }
    }


    /**
     * With a URL, playback starts at once. Without one, it waits 500 ms and requests a new visit
     * through HLiveActivity.liveVisit, but only if playback has still not begun and no URL has
     * arrived. setLiveVisit calls startPlay again when the room is live and a URL is present.
     */
    public void startPlay() {
        if (!TextUtils.isEmpty(url)) {
            startPlayFlow();
        } else {
            mHandler.postDelayed(() -> {
                if (!isPlaying && TextUtils.isEmpty(url)) {
                    pullUrl();
                }
            }, 500);
        }
    }

    /**
     * Resets the local player and clears isPlaying, so a later startPlayFlow can start again. The
     * external helper is not touched here.
     */
    public void pausePlay() {
        if (playerView != null) {
            playerView.resetPlayer();
        }
        isPlaying = false;
    }


    /**
     * Nothing happens while isPlaying is set. If the local player does not report state 1 after
     * playWithModel, isPlaying stays false and a new visit is requested.
     */
    private void startPlayFlow() {
        if (!isPlaying) {
            SuperPlayerModel playerModel = new SuperPlayerModel();
            playerModel.url = url;
            curPlayerModel = playerModel;
            boolean state;
            // When the external helper is already playing, the stream stays there. A paused helper
            // is told to play url again, and the local player is not used.
            if (AppDroid.getContext().getLelinkHelper().isPlaying) {
                if (AppDroid.getContext().getLelinkHelper().isPause) {
                    AppDroid.getContext().getLelinkHelper().playNetMedia(url, 102);
                }
                state = true;
            } else {
                playerView.playWithModel(playerModel);
                state = playerView.getPlayState() == 1;
            }
            isPlaying = state;
            if (!isPlaying) {
                ((HLiveActivity) getActivity()).liveVisit();
            }
        }
    }

    /**
     * Stops both playback and the socket; it runs when the room ends and on destroy. The drain
     * timer keeps running.
     */
    private void closeFlow() {
        pausePlay();
        disconnectIM();
    }

    /**
     * Called from the delayed check in startPlay, on resume, and after quitting external playback.
     * An empty url requests a visit; otherwise playback starts.
     */
    private void pullUrl() {
        if (TextUtils.isEmpty(url)) {
            ((HLiveActivity) getActivity()).liveVisit();
        } else {
            startPlay();
        }
    }

    /**
     * 直播详情
     *
     * @param resp LiveVisitResp
     */
    public void setLiveVisit(LiveVisitResp resp) {
        // Runs for each visit reply. resp.live is read without a null check for liveId, selling
        // and askSettings, so it must be set.
        mLiveResp = resp;
        live = resp.live;
        playback = resp.playback;
        liveId = String.valueOf(mLiveResp.live.id);
        if (live != null) {
            titleText.setText(live.title);
            setLiveState(live.liveState, resp.playback);
            // buyNum is shown as the participant count; setLiveMutable refreshes it later.
            numberText.setText(String.format(Locale.CHINA, "%d人参加", live.buyNum));
            // A room-wide mute from the visit data blocks the ask button until an unmute_g message
            // arrives.
            muteAll = live.mute == 1;
        }

        Glide.with((FragmentActivity) getActivity()).load(R.mipmap.icon_shapping).into(buyImage);
        buyImage.setVisibility(live.selling == 1 ? View.VISIBLE : View.GONE);
        // Admins never get the ask button. The answer entry shows whenever asking is enabled.
        askImage.setVisibility(isAdmin || !live.askSettings.enabled ? View.GONE : View.VISIBLE);
        answerLayout.setVisibility(live.askSettings.enabled ? View.VISIBLE : View.GONE);
        lotteryLottieView.setVisibility(resp.displayLottery == 1 ? View.VISIBLE : View.GONE);

        // URL choice: a playUrl matching mResolution (the last match wins), else the first
        // playUrl, else resp.playUrl; a URL of an earlier visit is dropped. With none of these, or
        // when not live, playback is not started here.
        url = null;
        if (resp.playUrls != null && resp.playUrls.size() > 0) {
            for (LiveVisitResp.PlayUrl playUrl : resp.playUrls) {
                if (playUrl.resolution.equals(mResolution)) {
                    url = playUrl.url;
                }
            }
            if (TextUtils.isEmpty(url)) {
                url = resp.playUrls.get(0).url;
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = resp.playUrl;
        }
        if (!TextUtils.isEmpty(url) && live.liveState == 2) {
            startPlay();
        }
        // Chat setup runs only while webSockets is still null; once it holds the reply's list,
        // later visits skip this block. Example join frame: liveId 123 and joinBroadcast 1 give
        // {"a":"join","p":{"room":"123","notify":1}}.
        if (resp.chatEnabled == 1 && webSockets == null) {
            handleImMsg();
            webSockets = resp.websockets;
            joinPackStr = "{\"a\":\"join\",\"p\":{\"room\":\"" + liveId + "\",\"notify\":" + live.joinBroadcast + "}}";
            startWss();
        }
    }

    /**
     * 显示未读消息数量
     *
     * @param count 数量
     */
    public void setUnReadCount(int count) {
        // Zero hides the badge. Any other value, negatives included, is shown as it is.
        if (count != 0) {
            unReadText.setVisibility(View.VISIBLE);
            unReadText.setText(String.valueOf(count));
        } else {
            unReadText.setVisibility(View.GONE);
        }
    }

    /**
     * Timer thread: first run after 100 ms, then every 200 ms. Each tick passes on at most one
     * chat message (5 per second) and at most one message per banner type whose gate is open.
     * Banner views and chat lists are changed only through mHandler.
     */
    private void handleImMsg() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (msgQueue != null) {
                    VLiveMsg msg = msgQueue.poll();
                    if (msg != null) {
                        // Only text and revoke messages reach the barrage; every chat message
                        // reaches both lists, on the main thread that lays them out.
                        mHandler.post(() -> {
                            if (msg.type.equals("text") || msg.type.equals("revoke")) {
                                teacherFragment.setBarrageMsg(msg);
                            }
                            teacherFragment.setTeacherMsg(msg);
                            discussFragment.setDiscussMsg(msg);
                        });
                    }
                }

                // The gate closes here on the timer thread and reopens when
                // HLiveRewardAnimListener sees the out animation end. While it is closed, rewards
                // wait in the queue. A reward also enters the discussion list.
                if (isPoll) {
                    VLiveMsg rewardMsg = rewardQueue.poll();
                    if (rewardMsg != null) {
                        isPoll = false;
                        discussFragment.setDiscussMsg(rewardMsg);
                        mHandler.sendMessage(mHandler.obtainMessage(0, rewardMsg));
                        mHandler.post(rewardTask);
                    }
                }

                // Same gating for purchases, reopened by HLiveShoppingAnimListener. Purchases also
                // enter the discussion list.
                if (isPollShopping) {
                    VLiveMsg shoppingMsg = shoppingQueue.poll();
                    if (shoppingMsg != null) {
                        isPollShopping = false;
                        discussFragment.setDiscussMsg(shoppingMsg);
                        mHandler.sendMessage(mHandler.obtainMessage(2, shoppingMsg));
                        mHandler.post(shoppingTask);
                    }
                }

                // Join messages only feed the banner, never the chat lists. The gate is reopened
                // by HLiveJoinAnimListener.
                if (isPollJoin) {
                    VLiveMsg joinMsg = joinQueue.poll();
                    if (joinMsg != null) {
                        isPollJoin = false;
                        mHandler.sendMessage(mHandler.obtainMessage(1, joinMsg));
                        mHandler.post(joinTask);
                    }
                }

            }
        };
        mTimer.schedule(mTimerTask, 100, 200);
    }

    /**
     * Builds the three tabs from resp: two LiveTeacherFragment instances created with 0 and 1 (the
     * teacher and discussion views), plus the rank fragment. The drain timer and the mute handling
     * call both message fragments without null checks, so they must exist before messages arrive.
     * Calling this again replaces the fragments and the adapter.
     */
    public void setFragment(LiveVisitResp resp) {
        List<Fragment> fragments = new ArrayList<>();
        teacherFragment = LiveTeacherFragment.create(resp, 0);
        teacherFragment.setOnLiveImListener(this);
        teacherFragment.isAdmin(isAdmin);
        discussFragment = LiveTeacherFragment.create(resp, 1);
        discussFragment.setOnLiveImListener(this);
        discussFragment.isAdmin(isAdmin);
        rankFragment = HLiveRankFragment.create(resp.live);
        fragments.add(teacherFragment);
        fragments.add(discussFragment);
        fragments.add(rankFragment);

        titles = new String[]{"看讲师", "讨论", "排行榜"};
        adapter = new FragmentAdapter(((HLiveActivity) getActivity()).getSupportFragmentManager(), fragments, Arrays.asList(titles));
        // A limit of 3 with three pages keeps every page alive when it is off screen.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, false);
        tabLayout.setSelectedTabIndicator(ContextCompat.getDrawable(getActivity(), R.drawable.selector_live_indicator));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Buttons are recomputed for each tab. The rank tab hides all three; the other
                // tabs show them from the live flags, with ask hidden for admins.
                currentPosition = tab.getPosition();
                if (currentPosition == 2) {
                    answerLayout.setVisibility(View.GONE);
                    buyImage.setVisibility(View.GONE);
                    askImage.setVisibility(View.GONE);
                } else {
                    buyImage.setVisibility(live != null && live.selling == 1 ? View.VISIBLE : View.GONE);
                    answerLayout.setVisibility(live != null && live.askSettings.enabled ? View.VISIBLE : View.GONE);
                    askImage.setVisibility(live != null && !isAdmin && live.askSettings.enabled ?
                            View.VISIBLE : View.GONE);
                }
                viewPager.setCurrentItem(currentPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each call first shows the status text and hides the speed button, then branches on the
     * state. Any other value stops after that first step.
     */
    private void setLiveState(int liveState, LiveVisitResp.Playback playback) {
        liveStatus = liveState;
        pauseText.setVisibility(View.VISIBLE);
        hLiveRate.setVisibility(View.GONE);
        if (liveState == 1) {
            pauseText.setText("直播未开始");
            screeningTv.setVisibility(View.GONE);
            llScreen.setVisibility(View.GONE);
        } else if (liveState == 2) {
            pauseText.setVisibility(View.GONE);
            liveLayout.setBackgroundResource(android.R.color.transparent);
            // While the external helper plays, its control bar llScreen is shown; otherwise
            // screeningTv is shown.
            if (AppDroid.getContext().getLelinkHelper().isPlaying) {
                llScreen.setVisibility(View.VISIBLE);
            } else {
                screeningTv.setVisibility(View.VISIBLE);
            }
        } else if (liveState == 4) {
            loadingLayout.setVisibility(View.GONE);
            pauseText.setText("直播暂停");
            liveLayout.setBackgroundResource(R.mipmap.live_pause_bg);
            screeningTv.setVisibility(View.GONE);
            llScreen.setVisibility(View.GONE);
        } else if (liveState == 6) {
            liveLayout.setBackgroundResource(R.mipmap.live_pause_bg);
            fullScreenText.setVisibility(View.GONE);
            screeningTv.setVisibility(View.GONE);
            llScreen.setVisibility(View.GONE);
            hLiveRate.setVisibility(View.VISIBLE);
            AppDroid.getContext().getLelinkHelper().stopPlay();
            if (playback != null && playback.on == 1) {
                pauseText.setPadding(DisplayUtils.dp2px(15), DisplayUtils.dp2px(8), DisplayUtils.dp2px(15), DisplayUtils.dp2px(8));
                pauseText.setBackgroundResource(R.drawable.shape_d9a865_15);
                if (playback.generated) {
                    liveStatus = 7;
                    pauseText.setText("查看回放");
                    liveLayout.setBackgroundResource(R.mipmap.live_pause_bg);
                } else {
                    generatingText.setVisibility(View.VISIBLE);
                    if (playback.reminded) {
                        liveStatus = 9;
                        generatingText.setText("录播生成后我会通知你哦～");
                        pauseText.setText("提醒已设置");
                        pauseText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_remind), null, null, null);
                    } else {
                        //recording
                        liveStatus = 8;
                        generatingText.setText("录播正在生成中…");
                        pauseText.setText("完成后通知我");
                    }
                }
            } else {
                generatingText.setVisibility(View.VISIBLE);
                generatingText.setText("直播已结束");
                pauseText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing without a websocket list or when already open or still connecting. Uses the
     * second list entry, so the list needs at least two. The username is u.<userId>_<mediaId>/android and the password
     * is the session id, which is appended after the logged URL.
     */
    private void startWss() {
        if (webSockets == null) return;
        if (socketClient != null && (socketClient.getReadyState() == WebSocket.READYSTATE.OPEN
                || socketClient.getReadyState() == WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
            return;
        }

        Session session = AccountManager.getInstance().getSession();

        String url = webSockets.get(1) + "?version=2&username=u." + session.userId + "_" + session.mediaId +
                "/android&password=";
        String wssUrl = url + session.id;
        LogUtils.e("wss", "url:" + url);
        LogUtils.e("wss", "***** start Connect wss *****");

        try {
            socketClient = new WebSocketClient(new URI(wssUrl), new Draft_17()) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    LogUtils.e("wss", "【onOpen】");
                    // The join frame goes out first on every open, reconnects included.
                    sendImMessage(joinPackStr);
                    pingPackage();
                }

                @Override
                public void onMessage(String message) {
                    // Runs on the client's thread. Every message, pongs included, goes to
                    // setSocketRsp.
                    if (!message.contains("pong")) {
                        LogUtils.d("wss 【onMessage】" + "message: " + message);
                    }
                    setSocketRsp(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Clearing the client makes the next startWss build a new one. An older client
                    // closing late leaves the current one.
                    if (socketClient == this) socketClient = null;
                    LogUtils.e("wss", "【onClose】" + "reason: " + reason);
                }

                @Override
                public void onError(Exception e) {
                    if (socketClient == this) socketClient = null;
                    LogUtils.e("wss", "【onError】" + "e: " + e.getMessage());
                }
            };
            WebssUtils.sSUrlFactory(wssUrl, socketClient);
        } catch (URISyntaxException e) {
            LogUtils.e("wss", "【URISyntaxException】" + "e: " + e.getMessage());
        }
        // connect() starts the client's own thread and returns. onOpen later sends the join frame
        // and starts the ping loop through pingPackage.
        socketClient.connect();
    }

    /**
     * Sends only on an open socket. Otherwise the frame is not kept and a reconnect is queued
     * instead; send errors are only logged.
     */
    private void sendImMessage(String imJson) {
        if (TextUtils.isEmpty(imJson)) {
            return;
        }
        if (socketClient != null && socketClient.getReadyState() == WebSocket.READYSTATE.OPEN) {
            try {
                socketClient.send(imJson);
            } catch (Exception e) {
                Log.i("wss", "【sendIm】" + "e: " + e.getMessage());
            }
        } else {
            LogUtils.e("wss", "【sendIm】" + "reConnectWs");
            reConnectWs();
        }
    }

    private void reConnectWs() {
        // Retries after 2 s on the main thread. startWss returns early if a socket is already
        // open or connecting.
        mHandler.postDelayed(reConnectTask, 2000);
    }

    private Runnable reConnectTask = () -> startWss();

    /**
     * Removing first keeps one ping loop when the socket opens again. The first tick comes 5 s
     * after the open.
     */
    private void pingPackage() {
        mHandler.removeCallbacks(pingTask);
        mHandler.postDelayed(pingTask, 5000);
    }

    /**
     * Called on the socket thread. View changes for sell, end and status messages, and the lottery
     * dialog, are posted to mHandler. Chat, reward, shopping and join messages go to their queues.
     * A parsed message must carry a non-null type.
     */
    private void setSocketRsp(String rsp) {
        ImSendMsg imSendMsg = new Gson().fromJson(rsp, ImSendMsg.class);
        if (imSendMsg == null) {
            lastPongTimeMillis = System.currentTimeMillis();
            return;
        }
        String type = imSendMsg.type;
        PayLoad payLoad = imSendMsg.payload;

        // join_ack and pong refresh the pong time. Talk and rtc control messages fall through with
        // no action.
        if (type.equals("join_ack") || type.equals("pong")) {
            lastPongTimeMillis = System.currentTimeMillis();
        } else if (type.equals("talk_off") || type.equals("talk_on") || type.equals("rtc_connect") ||
                type.equals("rtc_cancel") || type.equals("rtc_disconnect")) {

        } else if (type.equals("sell") || type.equals("sellout")) {
            mHandler.post(() -> {
                if (live != null) {
                    live.selling = type.equals("sell") ? 1 : 0;
                }
                if (currentPosition != 2) {
                    buyImage.setVisibility(type.equals("sell") ? View.VISIBLE : View.GONE);
                }
            });
        } else if (type.equals("end")) {
            mHandler.post(() -> {
                // The ping loop stops before state 6 is set, so it does not reconnect the socket
                // that onLiveStatus(6) then closes.
                mHandler.removeCallbacks(pingTask);
                onLiveStatus(6);
            });
        } else if (type.equals("suspend") || type.equals("resume") || type.equals("start")) {
            // suspend maps to 4; resume and start both map to 2.
            mHandler.post(() -> onLiveStatus(type.equals("suspend") ? 4 : 2));

        } else if (type.equals("revoke")) {
            VLiveMsg revokeMsg = new VLiveMsg();
            // A revoke carries its target id as a string in payload.id. It is parsed into the int
            // id, and parseInt throws NumberFormatException if the string is not a number.
            revokeMsg.id = Integer.parseInt(imSendMsg.payload.id);
            revokeMsg.createdAt = imSendMsg.createdAt;
            revokeMsg.payload = imSendMsg.payload;
            revokeMsg.sender = imSendMsg.sender;
            revokeMsg.type = imSendMsg.type;
            msgQueue.offer(revokeMsg);
        } else {
            // The remaining types share these fields. Each branch below sets its own trimmed
            // payload.
            VLiveMsg msg = new VLiveMsg();
            msg.id = imSendMsg.id;
            msg.createdAt = imSendMsg.createdAt;
            msg.sender = imSendMsg.sender;
            msg.ask = imSendMsg.ask;
            msg.role = imSendMsg.role;
            msg.type = imSendMsg.type;

            if (type.equals("rtc_unmute") || type.equals("rtc_mute")) {

            } else if (type.equals("mute_g")) {
                // Room-wide mute: the flag gates the ask button, and both message fragments are
                // told.
                ToastUtils.showShort("全体禁言中");
                muteAll = true;
                teacherFragment.setMuteAll(true);
                discussFragment.setMuteAll(true);
            } else if (type.equals("unmute_g")) {
                ToastUtils.showShort("解除全体禁言");
                muteAll = false;
                teacherFragment.setMuteAll(false);
                discussFragment.setMuteAll(false);
            } else if (type.equals("mute")) {
                // Personal mute and unmute apply only when payload.id equals this user's id.
                if (uId.equals(payLoad.id)) {
                    ToastUtils.showShort("您已被管理员禁言");
                    setMute(true);
                }
            } else if (type.equals("unmute")) {
                if (uId.equals(payLoad.id)) {
                    ToastUtils.showShort("您已被管理员解除禁言");
                    setMute(false);
                }
            } else if (type.equals("joined")) {
                // Only the joiner's id and nick are kept for the join banner.
                PayLoad joinedLoad = new PayLoad();
                joinedLoad.id = payLoad.id;
                joinedLoad.nick = payLoad.nick;
                msg.payload = joinedLoad;
                joinQueue.offer(msg);
            } else if (type.equals("reward")) {
                // Only the amount fields are kept; the reward banner shows amt.
                payLoad = new PayLoad(payLoad.amount, payLoad.amt);
                msg.payload = payLoad;
                rewardQueue.offer(msg);
            } else if (type.equals("shopping")) {
                payLoad = new PayLoad(payLoad.prodName);
                msg.payload = payLoad;
                shoppingQueue.offer(msg);
            } else if (type.equals("text")) {
                VLiveMsg reply = imSendMsg.replyTo;
                if (reply != null) {
                    // A reply refreshes a count through HLiveActivity: unAnswered for admins,
                    // unreadCount for viewers.
                    if (isAdmin) ((HLiveActivity) getActivity()).unAnswered(); else ((HLiveActivity) getActivity()).unreadCount();
                    msg.replyTo = reply;
                }
                payLoad = new PayLoad(payLoad.text);
                msg.payload = payLoad;
                msg.reply = imSendMsg.reply;
                // Text, image and video messages with id 0 are not queued.
                if (imSendMsg.id != 0) msgQueue.offer(msg);
            } else if (type.equals("img")) {
                payLoad = new PayLoad(payLoad.name, payLoad.url);
                msg.payload = payLoad;
                if (imSendMsg.id != 0) msgQueue.offer(msg);
            } else if (type.equals("video")) {
                payLoad = new PayLoad(payLoad.name, payLoad.poster, payLoad.url);
                msg.payload = payLoad;
                if (imSendMsg.id != 0) msgQueue.offer(msg);
            } else if (type.equals("lottery")) {
                PayLoad lotteryLoad = new PayLoad();
                lotteryLoad.round = payLoad.round;
                lotteryLoad.users = payLoad.users;
                lotteryLoad.losers = payLoad.losers;
                msg.payload = lotteryLoad;
                // Lottery rounds skip the queues and open their dialog at once.
                mHandler.post(() -> showLotteryDialog(msg));
            }

        }
    }

    /**
     * Pause stops local playback and pauses the external helper. Resume goes to state 2 and calls
     * pullUrl, which plays the kept url or requests a new visit.
     */
    private void showPauseView(boolean isPause) {
        if (isPause) {
            setLiveState(4, null);
            pausePlay();
            AppDroid.getContext().getLelinkHelper().pause();
        } else {
            setLiveState(2, null);
            pullUrl();
        }
    }

    private void initViewPager() {

    }

    private void onClickEvent() {
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.ll_back:
                    getActivity().finish();
                    break;
                case R.id.hLive_full_screen:
                    // Full screen only opens while the room is live (state 2).
                    if (liveStatus == 2) {
                        playerView.setPlayMode(2, 1);
                    } else {
                        ToastUtils.showShort("直播未开始");
                    }
                    break;
                case R.id.hLive_rate:
                    showRateDialog();
                    break;
                case R.id.hLive_share:
                    ((HLiveActivity) getActivity()).liveShare();
                    break;
                case R.id.hLive_answer_ll:
                    // Admins open the answer dialog with type 2 and viewers with 0. Only type 0
                    // refreshes the unread count when the dialog reports back.
                    int qaType = isAdmin ? 2 : 0;
                    showAnswerDialog(qaType);
                    break;
                case R.id.hLive_lottery_ll:
                case R.id.hLive_lottery:
                    showLotteryResultDialog();
                    break;
                case R.id.hLive_ask:
                    // The room mute is checked before the personal mute. After both pass, free
                    // asking opens SayDialog directly; paid asking asks HLiveActivity for the
                    // quota, and setAskQuota then picks the dialog.
                    if (muteAll) {
                        ToastUtils.showShort("全体禁言中");
                    } else if (mute) {
                        ToastUtils.showShort("您已被管理员禁言");
                    } else {
                        if (!live.askSettings.pay) {
                            showSayDialog(1, false);
                        } else {
                            ((HLiveActivity) getActivity()).getAskQuota();
                        }
                    }
                    break;
                case R.id.hLive_buy:
                    showProductDialog();
                    break;
                case R.id.hLive_live_status:
                    doPlayBack();
                    break;
                // Hands the current url to ScreeningActivity; without a url a toast is shown
                // instead.
                case R.id.screening_tv:
                    if (!TextUtils.isEmpty(url)) {
                        ScreeningActivity.start(getActivity(), url);
                    } else {
                        showToast("直播未开始");
                    }
                    break;
                case R.id.v_quit:
                    // Confirming stops the external playback, swaps the control bar back to the
                    // button and clears isPlaying, so pullUrl can start the local player again.
                    IOSDialog iosDialog = new IOSDialog(getActivity(), R.style.dialog, "确认要退出当前投屏吗？", (dialog, confirm) -> {
                        if (confirm) {
                            AppDroid.getContext().getLelinkHelper().stopPlay();
                            llScreen.setVisibility(View.GONE);
                            screeningTv.setVisibility(View.VISIBLE);
                            isPlaying = false;
                            pullUrl();
                        }
                        dialog.dismiss();
                    });
                    iosDialog.show();
                    break;
            }
        }, R.id.ll_back, R.id.hLive_full_screen, R.id.hLive_rate, R.id.hLive_share, R.id.hLive_answer_ll, R.id.hLive_lottery_ll,
                R.id.hLive_lottery, R.id.hLive_buy, R.id.hLive_ask, R.id.hLive_content_rl, R.id.hLive_live_status, R.id.screening_tv, R.id.v_quit);
    }

    /**
     * Tap on the status text. In state 7 the recording plays if its URL is known; otherwise
     * payment is offered for a nonzero playbackPrice. In 8 a reminder is requested. Other states
     * do nothing.
     */
    private void doPlayBack() {
        if (liveStatus == 7) {
            String url = mLiveResp.playback.url;
            if (!TextUtils.isEmpty(url)) {
                playBack(url);
            } else {
                double price = mLiveResp.live.playbackPrice;
                if (price != 0) {
                    showPlayBackPayDialog(price);
                } else {
                    ToastUtils.showShort("获取支付金额失败");
                }
            }
        } else if (liveStatus == 8) {
            ((HLiveActivity) getActivity()).remindPlayBack();
        }
    }

    /**
     * Applies the same view state as the reminder branch of setLiveState and sets liveStatus to 9,
     * after which a tap on the status text does nothing.
     */
    public void setPlayBackRemind() {
        liveStatus = 9;
        generatingText.setText("录播生成后我会通知你哦～");
        generatingText.setVisibility(View.VISIBLE);
        pauseText.setText("提醒已设置");
        pauseText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_remind), null, null, null);
    }


    /**
     * Turns the overlay into a player for the recording, then applies speedLevel again once
     * playback has started.
     */
    private void playBack(String recordUrl) {
        playerView.setVisibility(View.VISIBLE);
        numberText.setVisibility(View.GONE);
        fullScreenText.setVisibility(View.GONE);
        pauseText.setVisibility(View.GONE);
        liveLayout.setBackgroundResource(android.R.color.transparent);
        startPlayBack(recordUrl, 1, true);
        playerView.setSpeedChange(speedLevel);
    }

    /**
     * The first playback saves its model in curPlayerModel and uses mode 3. Later clips opened from
     * the message tabs use mode 2 and leave curPlayerModel as it was.
     */
    private void startPlayBack(String recordUrl, int playMode, boolean firstPlay) {
        SuperPlayerModel playerModel = new SuperPlayerModel();
        playerModel.url = recordUrl;
        if (firstPlay) {
            curPlayerModel = playerModel;
        }
        playerView.setPlayMode(playMode, firstPlay ? 3 : 2);
        playerView.playWithModel(playerModel);
        playerView.setVisibility();
    }

    private void showAnswerDialog(int qaType) {
        AnswerDialog answerDialog = AnswerDialog.create(qaType, isAdmin, liveId, ((HLiveActivity) getActivity()).bundleId, live.askSettings);
        answerDialog.setAnswerListener(() -> {
            if (qaType == 0) {
                ((HLiveActivity) getActivity()).unreadCount();
            }
            answerDialog.dismiss();
        });
        answerDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "AnswerDialog");
    }

    private void showProductDialog() {
        LiveProductDialog liveProductDialog = LiveProductDialog.create(liveId, ((HLiveActivity) getActivity()).bundleId);
        liveProductDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "liveProductDialog");
    }

    /**
     * The dialog opens on the current speed. A choice updates speedLevel, the button label and the
     * player's rate together.
     */
    private void showRateDialog() {
        RateDialog rateDialog = RateDialog.create(speedLevel);
        rateDialog.setCallback(new Callback<RateInfo>() {
            @Override
            public void call(RateInfo data) {
                speedLevel = data.rate;
                hLiveRate.setText(data.name);
                playerView.setSpeedChange(data.rate);
            }
        });
        rateDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "rateDialog");
    }

    /**
     * payState tells SayDialog whether the question uses a paid quota: setAskQuota passes true,
     * free asking passes false.
     */
    private void showSayDialog(int qaType, boolean payState) {
        SayDialog sayDialog = SayDialog.create(qaType, liveId, payState);
        sayDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "SayDialog");
    }

    private void showMoreDialog() {
        MoreDialog moreDialog = MoreDialog.create(String.valueOf(live.id), () -> showRankDialog());
        moreDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "MoreDialog");
    }

    /**
     * 设置问题的allowance，判断是否付费提问
     *
     * @param askQuota askQuota
     */
    public void setAskQuota(AskQuota askQuota) {
        // With quota left, the question is asked as paid. With none, QuestionDialog offers
        // payment, and a successful payment runs onAsk, which requests the quota again.
        if (askQuota.remainingNum > 0) {
            showSayDialog(1, true);
        } else {
            showQDialog(askQuota);
        }
    }

    private void showQDialog(AskQuota askQuota) {
        QuestionDialog questionDialog = QuestionDialog.create(liveId, askQuota, live.askSettings);
        questionDialog.setOnQuestionListener(new QuestionDialog.OnQuestionListener() {
            @Override
            public void onQSuccess() {

            }

            @Override
            public void onPaySuccess() {
                onAsk();
            }
        });
        questionDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "QuestionDialog");
    }

    private void showRankDialog() {
        LiveRankDialog liveRankDialog = LiveRankDialog.create(String.valueOf(live.id));
        liveRankDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "liveRankDialog");
    }

    private void showLotteryResultDialog() {
        LotteryResultDialog resultDialog = LotteryResultDialog.newInstance(liveId);
        resultDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "LotteryResultDialog");
    }

    /**
     * Refreshes the participant count and hands the reward rank to the rank tab once it exists.
     */
    public void setLiveMutable(RewardRankResp resp) {
        numberText.setText(String.format(Locale.CHINA, "%d人参加", resp.buyNum));
        if (rankFragment != null) {
            rankFragment.setRewardRank(resp.rewardRank);
        }
    }

    /**
     * Only one lottery dialog shows at a time: a visible one is dismissed before the new round's
     * dialog opens.
     */
    private void showLotteryDialog(VLiveMsg msg) {
        if (lotteryDialog != null && lotteryDialog.isVisible()) {
            lotteryDialog.dismiss();
        }
        lotteryDialog = LotteryDialog.newInstance(liveId, msg);
        lotteryDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "LotteryDialog");
    }

    /**
     * Shared entry for socket status messages and the message fragments. 4 pauses and 2 resumes. 6
     * closes playback and the socket, then shows the end state with the visit's playback data,
     * which needs mLiveResp. Other values are ignored.
     */
    @Override
    public void onLiveStatus(int liveStatus) {
        if (liveStatus == 4) {
            showPauseView(true);
        } else if (liveStatus == 2) {
            showPauseView(false);
        } else if (liveStatus == 6) {
            showEndView();
            setLiveState(6, mLiveResp.playback);
        }
    }

    /**
     * Live clips are ignored. Recorded clips play without replacing curPlayerModel.
     */
    @Override
    public void onPlayVideo(String recordUrl, boolean isLive) {
        if (!isLive) {
            startPlayBack(recordUrl, 2, false);
        }
    }

    /**
     * Same free/paid split as the ask button, but without the mute checks.
     */
    @Override
    public void onAsk() {
        if (!live.askSettings.pay) {
            showSayDialog(1, false);
        } else {
            ((HLiveActivity) getActivity()).getAskQuota();
        }
    }

    /**
     * Tapping the barrage scrolls to the discussion tab at index 1.
     */
    @Override
    public void onClickBarrage() {
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void onSwitchTab(int index) {
        viewPager.setCurrentItem(index);
    }

    private void showEndView() {
        closeFlow();
    }

    /**
     * After a successful payment the visit is requested again through HLiveActivity.
     */
    private void showPlayBackPayDialog(double price) {
        PlayBackPayDialog playBackPayDialog = PlayBackPayDialog.create(liveId, price, () -> {
            ((HLiveActivity) getActivity()).liveVisit();
        });
        playBackPayDialog.show(((HLiveActivity) getActivity()).getSupportFragmentManager(), "PlayBackPayDialog");
    }


    /**
     * Clearing the field right after close lets startWss build a new client at once. When the
     * closing client's onClose runs later, it leaves the field alone.
     */
    private void disconnectIM() {
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    /**
     * The flag gates the ask button. Both message fragments are told too, so they must already
     * exist.
     */
    public void setMute(boolean isMute) {
        mute = isMute;
        teacherFragment.setMute(isMute);
        discussFragment.setMute(isMute);
    }

    /**
     * Resumes the player when getPlayState() is 1, and applies the immersive flags again when
     * getPlayMode() is 2.
     */
    @Override
    public void onShow() {
        super.onShow();
        StatusBarUtil.setTransparentForImageViewInFragment(getActivity(), topLayout);
        StatusBarUtil.setLightMode(getActivity());
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.white), 0);
        if (playerView.getPlayState() == 1) {
            playerView.onResume();
        }
        if (playerView.getPlayMode() == 2) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // On the first show mLiveResp is usually still null, so no loop starts. After onHide the
        // socket is null, so the immediate tick reconnects: either directly when the pong is over
        // 15 s old, or through sendImMessage.
        if (mLiveResp != null && mLiveResp.chatEnabled == 1) {
            mHandler.post(pingTask);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (playerView != null) {
            playerView.onPause();
        }
        // The socket, ping loop and waiting reconnects are stopped while hidden; onShow brings
        // them back.
        disconnectIM();
        mHandler.removeCallbacks(pingTask);
        mHandler.removeCallbacks(reConnectTask);
    }

    /**
     * Releases and then resets the player; isPlaying is left as it is.
     */
    public void releasePlayerView() {
        if (playerView != null) {
            playerView.release();
            playerView.resetPlayer();
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending task and message, including pings,
     * reconnects and banner steps. The timer is then cancelled, so no more messages are drained.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeFlow();
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

}
