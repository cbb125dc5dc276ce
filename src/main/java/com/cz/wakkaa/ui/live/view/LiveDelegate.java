/*
 * Drives the viewer side of a live room. It fills the screen from a visit response, plays the
 * stream with a TXLivePlayer, and keeps a WebSocket open whose messages become chat rows, gift
 * banners, mute changes and link-call prompts. setLiveVisit is the main entry point: it picks the
 * play URL, builds the join packet, opens the socket and starts playback. Chat rows travel from
 * the socket thread into msgQueue; a Timer moves them onto the main handler into msgList, and
 * updateMsgView hands that list to the adapter. Link-call steps and playback start are posted to
 * LiveMsgHandler, and onDestroy stops the socket, the Timer and the pending runnables.
 */
package com.cz.wakkaa.ui.live.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.Session;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.ImSendMsg;
import com.cz.wakkaa.api.live.bean.LiveChatMsg;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.PayLoad;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.Sender;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.live.bean.VLiveMsg;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.logic.AccountManager;
import com.cz.wakkaa.ui.home.ScreeningActivity;
import com.cz.wakkaa.ui.live.LiveActivity;
import com.cz.wakkaa.ui.live.PlayBackActivity;
import com.cz.wakkaa.ui.live.adapter.ChatMsgAdapter;
import com.cz.wakkaa.ui.live.adapter.GiftAdapter;
import com.cz.wakkaa.ui.live.adapter.RewardRankAdapter;
import com.cz.wakkaa.ui.widget.dialog.CommonDialog;
import com.cz.wakkaa.ui.widget.dialog.IOSDialog;
import com.cz.wakkaa.ui.widget.dialog.InputTextMsgDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveProductDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRewardDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;
import com.cz.wakkaa.ui.widget.dialog.LotteryDialog;
import com.cz.wakkaa.ui.widget.dialog.LotteryResultDialog;
import com.cz.wakkaa.ui.widget.dialog.PlaybackDialog;
import com.cz.wakkaa.ui.widget.dialog.RemindDialog;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.ui.widget.dialog.view.TRTCLiveView;
import com.cz.wakkaa.utils.CommonUtil;
import com.cz.wakkaa.utils.DateUtil;
import com.cz.wakkaa.utils.FixSizeLinkedList;
import com.cz.wakkaa.utils.StringUtil;
import com.cz.wakkaa.utils.WebssUtils;
import com.google.gson.Gson;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

import library.common.framework.image.ImageLoaderFactory;
import library.common.util.APKUtils;
import library.common.util.LogUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.jetbrains.annotations.NotNull;

public class LiveDelegate extends NoTitleBarDelegate {

    /**
     * Shown by initTRTCView only while the helper from getLelinkHelper reports isPlaying. It is
     * hidden again when the link call is exited or casting is quit.
     */
    @BindView(R.id.tv_quit)
    public TextView tvQuit;

    /**
     * Visible only for streams with landscape == 1, and hidden while the video fills the screen. A
     * tap toggles orientation only when the link prompt is hidden and no call is connected.
     */
    @BindView(R.id.full_screen_iv)
    ImageView fullScreenIv;
    @BindView(R.id.video_view)
    TXCloudVideoView videoView;
    @BindView(R.id.loading_pbar)
    ProgressBar loadingPbar;
    @BindView(R.id.tr_avatar_link_iv)
    ImageView trAvatarLinkIv;
    @BindView(R.id.refuse_link_btn)
    Button refuseLinkBtn;
    @BindView(R.id.link_pop_ll)
    LinearLayout linkPopLl;
    @BindView(R.id.accept_link_btn)
    Button acceptLinkBtn;
    @BindView(R.id.tr_invite_tv)
    TextView trInviteTv;
    @BindView(R.id.active_content_tv)
    TextView activeContentTv;
    @BindView(R.id.active_time_fl)
    FrameLayout activeTimeFl;

    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_device)
    public TextView tvDevice;

    @BindView(R.id.tv_notice)
    TextView noticeTv;
    @BindView(R.id.reward_rank_rv)
    RecyclerView rewardRankRv;
    @BindView(R.id.chat_msg_rv)
    RecyclerView chatMsgRv;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    @BindView(R.id.live_fun_rl)
    RelativeLayout liveFunRl;

    @BindView(R.id.reward_rv)
    RecyclerView rewardRv;
    @BindView(R.id.iv_close)
    ImageView closeChangeIv;

    @BindView(R.id.iv_tan)
    ImageView ivMsgShow;
    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.ll_notice)
    RelativeLayout llNotice;
    @BindView(R.id.iv_talk)
    ImageView ivTalk;
    @BindView(R.id.iv_pause)
    ImageView ivPause;
    @BindView(R.id.rl_pause)
    RelativeLayout rlPause;

    @BindView(R.id.iv_reward)
    ImageView ivReward;
    @BindView(R.id.iv_request_rtc)
    ImageView ivRequestRtc;
    @BindView(R.id.count_live_time)
    TextView countLiveTimeTv;
    /**
     * Null until showEndView first inflates the ViewStub; later calls reuse it.
     */
    View endView;

    @BindView(R.id.new_msg_tv)
    TextView newMsgText;
    @BindView(R.id.live_content_rl)
    RelativeLayout contentLayout;
    @BindView(R.id.screening_tv)
    public TextView tvScreening;
    @BindView(R.id.ll_screen)
    public LinearLayout llScreen;
    @BindView(R.id.lottery)
    ImageView lotteryImage;


    /**
     * Created by initTRTCView when a link request is accepted and nulled by exitRtcRoom. Its
     * isConnected result decides how back, pause and full screen behave.
     */
    public TRTCLiveView trtcLiveView;

    /**
     * Rebuilt by each startPlayFlow that gets past the mIsPlaying check, and set to null by pause.
     * It is therefore null between a pause and the next play.
     */
    public TXLivePlayer mLivePlayer;

    private ChatMsgAdapter chatMsgAdapter;

    private GiftAdapter giftAdapter;

    private RewardRankAdapter rewardRankAdapter;

    private InputTextMsgDialog inputTextMsgDialog;

    private TextView tvAmountEnd;
    private TextView tvNumEnd;

    /**
     * True only when the last startPlayFlow ended with result 0. pause and quitting casting clear
     * it. It stops startPlayFlow from starting a second player.
     */
    public boolean mIsPlaying;
    /**
     * Latest visit response, replaced by setLiveVisit and setLiveResp. The click handlers, the end
     * view and the socket handler read its live, playback and playUrls fields.
     */
    private LiveVisitResp liveResp;
    /**
     * Chosen in setLiveVisit. When it is empty, start retries later and startPullUrl asks the
     * activity for a new visit instead of playing.
     */
    private String mUrl;

    /**
     * Pixel height of the status bar. It is the top margin of the top bar, part of the video box
     * offset, and is passed to TRTCLiveView.
     */
    private int statusBarHeight;
    /**
     * Seconds since countTimeStart, shown through DateUtil.convertSecondToMinute.
     */
    private int countLiveTime;

    /**
     * Current session userId as a string. It is compared with payload.id to tell whether a mute or
     * unmute message targets this viewer.
     */
    private String userId;

    /**
     * WebSocket endpoints from the visit response. startWss reads only index 1, so the list needs
     * at least two entries.
     */
    private List<String> webSockets;

    /**
     * Compared with each PlayUrl.resolution when setLiveVisit picks mUrl.
     */
    private String mResolution = "YH";

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * The lottery dialog shown last. It is dismissed and replaced when a new lottery message
     * arrives.
     */
    private LotteryDialog lotteryDialog;

    /**
     * Pending reward and shopping rows. setSocketRsp appends them through the main handler, and
     * giftRun removes them two at a time.
     */
    private List<LiveChatMsg> giftList = new ArrayList<>();

    /**
     * Null while no socket exists. onClose and onError clear it only if the closing client is
     * still the current one.
     */
    private WebSocketClient webSocketClient = null;
    /**
     * Time of the last join_ack, pong or unparseable message. It starts at 0, so the first pingRun
     * tick, 5 s after open, reconnects unless one of these arrived first.
     */
    private long lastPongTimeMillis;

    /**
     * Sent on every socket open. It is rebuilt by setLiveVisit only while notify is 1.
     */
    public String joinPackStr;
    /**
     * Starts at 1. After setJoinPackStr sets it to 0, later visits keep the join packet built
     * earlier.
     */
    public int notify = 1;


    /**
     * Buy count and reward total passed to the trainer's user dialog. setLiveVisit and
     * setRewardRank refresh both.
     */
    private int buyNum = 0;
    private double rewardAmount = 0;
    /**
     * Passed to every LiveUserDialog this class opens.
     */
    private boolean isAdmin = false;
    /**
     * While true, the talk button shows a toast instead of the input dialog. The mute_g, unmute_g,
     * mute and unmute messages change it.
     */
    private boolean isMute = false;
    /**
     * msgList size taken when the user scrolled away from the bottom. newMsgSize is the growth
     * since then and drives the new-messages badge.
     */
    private int msgSize = 0;
    private int newMsgSize = 0;

    /**
     * The adapter's data, with capacity 200. The timer task adds and revokes rows, and setChatMsgs
     * replaces them.
     */
    private FixSizeLinkedList<LiveChatMsg> msgList;
    /**
     * Bounded to 200. LinkedBlockingDeque.offer returns false when full, so messages arriving then
     * are dropped.
     */
    private Queue<LiveChatMsg> msgQueue;

    /**
     * Marks the first non-idle scroll state after leaving the bottom. That is the moment msgSize
     * is captured.
     */
    private boolean isFirstScroll = true;
    /**
     * True while the chat rests on its last row. updateMsgView auto-scrolls only then, and
     * setSocketRsp counts unread rows only when it is false.
     */
    private boolean isBottomMsgRv = true;

    /**
     * Groups thousands and keeps at most two decimals. For example 12345.6 becomes 12,345.6 and
     * 1234567.0 becomes 1,234,567.
     */
    private DecimalFormat df = new DecimalFormat("#,###.##");
    /**
     * Derived from landscape == 0 in setLiveVisit and handed to TRTCLiveView.
     */
    private boolean isPortrait = true;
    /**
     * Set when ScreeningActivity is launched, so the pause that follows leaves a connected call
     * alone. pause resets it after one use.
     */
    private boolean startScreeningActivity = false;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
    }

    /**
     * initView runs first because it creates msgList and msgQueue, which the timer task uses.
     * updateReward starts the self-repeating gift loop.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        initView();
        userId = AccountManager.getInstance().getSession().userId + "";
        updateReward();

        onClickEvent();

        // The timer thread hands one queued message every 100 ms to the main handler, which puts it
        // into msgList (the adapter's data), so at most ten messages a second reach the chat.
        mTimer = new Timer();
        // Runs on the Timer's thread. Only poll happens there; list changes and the view refresh
        // are posted to the main handler.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LiveChatMsg chatMsg = msgQueue.poll();
                if (chatMsg != null) {
                    handler.post(() -> {
                        // A revoke row removes the first row whose id equals payload.id and is
                        // never shown itself. A revoke with no payload or no match changes nothing
                        // but still refreshes the view.
                        if (chatMsg.type.equals("revoke")) {
                            for (int i = 0; i < msgList.size(); i++) {
                                LiveChatMsg liveChatMsg = msgList.get(i);
                                if (chatMsg.payload != null && String.valueOf(liveChatMsg.id).equals(chatMsg.payload.id)) {
                                    msgList.remove(i);
                                    break;
                                }
                            }
                        } else {
                            msgList.add(chatMsg);
                        }
                        updateMsgView();
                    });
                }
            }
        };
        // The first run comes after 100 ms, then one every 100 ms until onDestroy cancels the
        // Timer.
        mTimer.schedule(mTimerTask, 100, 100);
    }

    /**
     * There are three cases. A connected call asks for confirmation, then leaves the room, hides
     * the quit button, stops the call timer and requests a fresh visit. Forced landscape falls
     * back to portrait. Otherwise playback stops and the activity finishes.
     */
    public void onBackFlow() {
        if (trtcLiveView != null && trtcLiveView.isConnected()) {
            CommonDialog.showDialog(getActivity(), "温馨提示", "返回将自动退出连麦，是否退出？", (dialog, which) -> {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    trtcLiveView.exitRoom();
                    tvQuit.setVisibility(View.GONE);
                    disCountTime();
                    ((LiveActivity) getActivity()).liveVisit();
                }
            });
        } else {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                pause();
                getActivity().finish();
            }
        }
    }

    private boolean isDestroy;

    /**
     * One listener serves every id listed after the lambda. iv_back has no case and reaches
     * default, which does nothing.
     */
    private void onClickEvent() {
        setOnClickListener(view -> {
            switch (view.getId()) {
                case R.id.iv_close:
                    onBackFlow();
                    break;
                case R.id.full_screen_iv:
                    // Orientation may change only when the link prompt is hidden and no call is
                    // connected, so the link-call UI stays in portrait.
                    if (linkPopLl.getVisibility() == View.GONE && !(trtcLiveView != null && trtcLiveView.isConnected())) {
                        setOrientation();
                    }
                    break;
                case R.id.tv_rank:
                    showRankDialog();
                    break;
                case R.id.iv_tan:
                    ivMsgShow.setImageResource(chatMsgRv.getVisibility() == View.VISIBLE ? R.drawable.msg_off_icon : R.drawable.msg_on_icon);
                    llNotice.setVisibility(chatMsgRv.getVisibility() == View.VISIBLE || TextUtils.isEmpty(liveResp.live.notice) ? View.GONE : View.VISIBLE);
                    ivTalk.setVisibility(chatMsgRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    chatMsgRv.setVisibility(chatMsgRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.iv_goods:
                    showProductDialog();
                    break;
                case R.id.lottery:
                    showLotteryResultDialog();
                    break;
                case R.id.iv_share:
                    ((LiveActivity) getActivity()).liveShare();
                    break;
                case R.id.iv_reward:
                    showRewardDialog();
                    break;
                case R.id.iv_request_rtc:
                    new IOSDialog(getActivity(), R.style.dialog, "是否申请和老师连麦？", (dialog, con) -> {
                        if (con) {
                            ((LiveActivity) getActivity()).liveRequestRtc();
                            dialog.dismiss();
                        }
                    }).setTitle("申请连麦").setPositiveButton(getString(R.string.sure)).show();
                    break;
                case R.id.iv_talk:
                    if (isMute) {
                        showToast(getString(R.string.muted));
                    } else {
                        initInputTextMsgDialog();
                    }
                    break;
                // return exits the listener lambda, so a tap before the trainer is known does
                // nothing.
                case R.id.rl_trainer:
                    if (liveResp == null || liveResp.live == null || liveResp.live.trainer == null) {
                        return;
                    }
                    Trainer trainer = liveResp.live.trainer;
                    showUserDialog(rewardAmount, buyNum, null, trainer);
                    break;
                case R.id.iv_notice_close:
                    llNotice.setVisibility(View.GONE);
                    break;
                case R.id.new_msg_tv:
                    if (msgList != null) {
                        if (msgList.size() > 0) {
                            // Scrolls to the newest row. The scroll listener then clears the badge
                            // once the list idles at the bottom.
                            chatMsgRv.smoothScrollToPosition(msgList.size() - 1);
                        }
                    }
                    break;
                case R.id.screening_tv:
                    if (!TextUtils.isEmpty(mUrl)) {
                        // Set before launching, so the pause caused by leaving this screen keeps a
                        // connected call.
                        startScreeningActivity = true;
                        ScreeningActivity.start(getActivity(), mUrl);
                    } else {
                        showToast("直播未开始");
                    }
                    break;
                case R.id.v_quit:
                case R.id.tv_quit:
                    // On confirm, the helper stops and the cast buttons are restored. mIsPlaying
                    // is cleared so startPlayFlow starts the local player again. The dialog is
                    // dismissed on either answer.
                    new IOSDialog(getActivity(), R.style.dialog, "确认要退出当前投屏吗？", (dialog, con) -> {
                        if (con) {
                            AppDroid.getContext().getLelinkHelper().stopPlay();
                            llScreen.setVisibility(View.GONE);
                            tvScreening.setVisibility(View.VISIBLE);
                            tvQuit.setVisibility(View.GONE);
                            mIsPlaying = false;
                            startPlayFlow();
                        }
                        dialog.dismiss();
                    }).show();
                    break;
                default:
                    break;
            }
        }, R.id.iv_close, R.id.full_screen_iv, R.id.iv_back, R.id.tv_rank, R.id.iv_tan, R.id.iv_goods, R.id.lottery,
                R.id.iv_share, R.id.iv_reward, R.id.iv_request_rtc, R.id.iv_talk, R.id.rl_trainer, R.id.iv_notice_close,
                R.id.new_msg_tv, R.id.screening_tv, R.id.v_quit, R.id.tv_quit);
    }

    /**
     * The remind callback marks the playback as reminded, so the end view's playback button later
     * opens the remind dialog directly. A successful payment asks the activity to reload the live
     * data.
     */
    private void showPlayBackDialog(LiveVisitResp liveVisitResp) {
        PlaybackDialog.create(liveVisitResp, new PlaybackDialog.OnPlaybackListener() {
            @Override
            public void onRemindPlayback() {
                liveResp.playback.reminded = true;
                showRemindDialog();
            }

            @Override
            public void onPaySuccess() {
                ((LiveActivity) getActivity()).getLiveData();
            }
        }).show(((LiveActivity) getActivity()).getSupportFragmentManager(), "playbackDialog");
    }

    private void showRemindDialog() {
        new RemindDialog().show(((LiveActivity) getActivity()).getSupportFragmentManager(), "remindDialog");
    }

    private void showRankDialog() {
        LiveRankDialog.create(((LiveActivity) getActivity()).liveId).show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveRankDialog");
    }

    /**
     * Each caller here fills exactly one of userInfo and trainer: chat rows and rank rows pass a
     * user, and the trainer header passes a trainer.
     */
    private void showUserDialog(double reward, int buyNum, UserInfo userInfo, Trainer trainer) {
        LiveUserDialog.create(((LiveActivity) getActivity()).liveId, isAdmin, reward,
                buyNum, userInfo, trainer).show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveUserDialog");
    }

    /**
     * Does nothing until a visit response has arrived.
     */
    private void showProductDialog() {
        if (liveResp != null) {
            LiveProductDialog.create(((LiveActivity) getActivity()).liveId, ((LiveActivity) getActivity()).bundleId)
                    .show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveProductDialog");
        }
    }

    private void showLotteryResultDialog() {
        LotteryResultDialog.newInstance(((LiveActivity) getActivity()).liveId).
                show(((LiveActivity) getActivity()).getSupportFragmentManager(), "LotteryResultDialog");
    }

    /**
     * Needs the trainer id; without a trainer in the visit response nothing opens.
     */
    private void showRewardDialog() {
        if (liveResp == null || liveResp.live == null || liveResp.live.trainer == null) {
            return;
        }
        String trainerId = liveResp.live.trainer.id + "";
        LiveRewardDialog.create(((LiveActivity) getActivity()).liveId, ((LiveActivity) getActivity()).bundleId, trainerId)
                .show(((LiveActivity) getActivity()).getSupportFragmentManager(), "liveRewardDialog");
    }

    /**
     * Builds the top bar margin, the rank, chat and gift lists, and the chat's bottom-tracking
     * scroll logic.
     */
    private void initView() {
        // Starts from the app's 25dp dimension and switches to the system status_bar_height
        // resource when that resource exists.
        statusBarHeight = CommonUtil.getDimens(R.dimen.n_25dp);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llTop.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        llTop.setLayoutParams(layoutParams);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rewardRankRv.setLayoutManager(linearLayoutManager);
        rewardRankAdapter = new RewardRankAdapter();
        rewardRankRv.setAdapter(rewardRankAdapter);
        // A rank tap opens that user's dialog with the ranked amount and a buy count of 0.
        rewardRankAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveRank item = rewardRankAdapter.getData().get(position);
            showUserDialog(item.amount, 0, item.user, null);
        });

        // Cut the notice down to three lines with an ellipsis
        noticeTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the trim runs once. Without this, setText would cause another
                // layout and run the trim again.
                noticeTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (noticeTv.getLineCount() > 3) {
                    // getLineEnd(2) is the end of the third line. Three characters are cut to make
                    // room for the ellipsis; a third line ending at 90 keeps 87 characters plus
                    // "...".
                    int endIndex = noticeTv.getLayout().getLineEnd(2);
                    CharSequence subSequence = noticeTv.getText().subSequence(0, endIndex - 3);
                    subSequence += "...";
                    noticeTv.setText(subSequence);
                }
            }
        });

        msgList = new FixSizeLinkedList<>(200);
        msgQueue = new LinkedBlockingDeque<>(200);

        LinearLayoutManager linearLayoutManagerChat = new LinearLayoutManager(getActivity());
        chatMsgRv.setLayoutManager(linearLayoutManagerChat);
        chatMsgAdapter = new ChatMsgAdapter();
        chatMsgRv.setAdapter(chatMsgAdapter);
        chatMsgAdapter.addChildClickViewIds(R.id.tv_message);
        // Builds a UserInfo from the tapped row. Rows with an empty uid, such as group mute
        // notices, open nothing.
        chatMsgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_message) {
                UserInfo userInfo = new UserInfo();
                LiveChatMsg chatMsg = chatMsgAdapter.getData().get(position);
                userInfo.id = chatMsg.uid;
                userInfo.nick = chatMsg.name;
                userInfo.avatar = chatMsg.avatar;
                if (!TextUtils.isEmpty(userInfo.id)) {
                    showUserDialog(0, 0, userInfo, null);
                }
            }
        });

        chatMsgRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle at the bottom resets the unread state and recaptures msgSize. Idle
                // elsewhere schedules msgTask, which scrolls back to the newest row after 10 s.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isVisBottom(recyclerView)) {
                        isBottomMsgRv = true;
                        isFirstScroll = true;
                        newMsgSize = 0;
                        msgSize = msgList.size();
                        newMsgText.setVisibility(View.GONE);
                    } else {
                        handler.postDelayed(msgTask, 10000);
                    }
                } else {
                    // Any non-idle state counts as away from the bottom and cancels the pending
                    // return scroll. isVisBottom also requires the idle state.
                    isBottomMsgRv = false;
                    handler.removeCallbacks(msgTask);
                    if (!isVisBottom(recyclerView)) {
                        // Captures the list size once per excursion; later states in the same drag
                        // keep that baseline.
                        if (isFirstScroll) {
                            isFirstScroll = false;
                            msgSize = msgList.size();
                        }
                        if (newMsgSize > 0) {
                            newMsgText.setText(newMsgSize > 99 ? "99+条新消息" : newMsgSize + "条新消息");
                            newMsgText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManagerGift = new LinearLayoutManager(getActivity());
        rewardRv.setLayoutManager(linearLayoutManagerGift);
        giftAdapter = new GiftAdapter(rewardRv);
        rewardRv.setAdapter(giftAdapter);
        // The adapter starts with the same giftList instance, but giftRun later hands it copies.
        giftAdapter.setNewData(giftList);
    }

    /**
     * Returns true only when the list is idle, has at least one laid-out child and shows the last
     * item. With 50 items, a last visible position of 49 gives true and 48 gives false; an empty
     * list gives false.
     */
    private boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        int visibleItemCount = linearLayoutManager.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int state = recyclerView.getScrollState();

        if (visibleItemCount > 0
                && lastVisibleItemPosition == totalItemCount - 1
                && state == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    /**
     * dismissInputDialog always nulls the field, so every call builds a new dialog. Sent text is
     * passed to LiveActivity.sendMsg.
     */
    private void initInputTextMsgDialog() {
        dismissInputDialog();
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(getActivity(), R.style.MsgInputDialog);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    ((LiveActivity) getActivity()).sendMsg(msg);
                }

                @Override
                public void dismiss() {

                }
            });
        }
        showInputTextMsgDialog();
    }

    /**
     * Cancels as well as dismisses before dropping the reference.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Creates a fresh player bound to videoView each time. Only PLAY_EVT_PLAY_BEGIN is handled,
     * and it hides the loading bar.
     */
    private void initVodPlayer() {
        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayerView(videoView);
        TXLivePlayConfig config = new TXLivePlayConfig();
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    stopLoading(true);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        mLivePlayer.setConfig(config);
    }

    /**
     * Acts only when liveState is 2, the state in which setLiveVisit hides the pause view. With a
     * URL, what 2 is posted so LiveMsgHandler runs startPlayFlow on the main looper. Without one,
     * a pull is retried after 500 ms if nothing started meanwhile.
     */
    public void start() {
        if (liveResp != null && liveResp.live.liveState == 2) {
            if (!TextUtils.isEmpty(mUrl)) {
                videoView.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                msgHandler.sendEmptyMessage(2);
            } else {
                new Handler().postDelayed(() -> {
                    if (!mIsPlaying && TextUtils.isEmpty(mUrl)) {
                        startPullUrl();
                    }
                }, 500);
            }
        }
    }

    /**
     * result stays -1 if an exception is thrown, which leaves mIsPlaying false and asks the
     * activity for a new visit.
     */
    public void startPlayFlow() {
        if (mIsPlaying) {
            Log.i("mLivePlayerStatus", "true" + mLivePlayer.isPlaying());
            return;
        }

        initVodPlayer();

        stopLoading(false);
        int result = -1;
        try {
            if (mIsPlaying) {
                Log.i("mLivePlayerStatus", "true" + mLivePlayer.isPlaying());
                return;
            }
            LogUtils.d("levin mUrl = " + mUrl);
            // While the helper is already playing, the local player is not started and the call
            // counts as success. The helper is resumed with mUrl only when it reports isPause.
            if (AppDroid.getContext().getLelinkHelper().isPlaying){
                result = 0;
                if (AppDroid.getContext().getLelinkHelper().isPause){
                    AppDroid.getContext().getLelinkHelper().playNetMedia(mUrl, 102);
                }
                stopLoading(true);
            }else {
                 // The second argument comes from getPlayType, which reads the mUrl prefix.
                 result = mLivePlayer.startPlay(mUrl, getPlayType());
            }

        } catch (Exception e) {
            Log.i("result", "" + result, e);
        }
        mIsPlaying = result == 0;
        if (!mIsPlaying) {
            ((LiveActivity) getActivity()).liveVisit();
        }
        Log.i("result", "" + result);

    }

    private void stopLoading(boolean isStop) {
        loadingPbar.setVisibility(isStop ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops recording and playback, removes the listener and swaps the video for the pause image
     * before dropping the player. A connected call is then left, except once right after
     * ScreeningActivity was launched.
     */
    public void pause() {
        if (null != mLivePlayer) {
            mLivePlayer.stopRecord();
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
            videoView.setVisibility(View.GONE);
            ivPause.setVisibility(View.VISIBLE);
            Log.i("mLivePlayer", "" + mLivePlayer.isPlaying());
            mLivePlayer = null;
        }
        mIsPlaying = false;
        if (!startScreeningActivity) {
            if (trtcLiveView != null && trtcLiveView.isConnected()) {
                trtcLiveView.exitRoom();
                tvQuit.setVisibility(View.GONE);
            }
        } else {
            startScreeningActivity = false;
        }
    }

    public void stop() {
        pause();
    }

    /**
     * Closes the socket before stopping playback.
     */
    private void destroy() {
        closeWebSocket();
        stop();
    }

    /**
     * Also removes waiting ping and reconnect runs, so a closed socket is not reopened by them.
     * onClose then clears webSocketClient.
     */
    public void closeWebSocket() {
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        handler.removeCallbacks(pingRun);
        handler.removeCallbacks(reConnectRun);
    }

    public void replay() {
        start();
    }

    private void setMaxBufferDuration() {
    }

    // 0 for RTMP, 1 for FLV
    private int getPlayType() {
        return mUrl.startsWith("rtmp://") ? 0 : 1;
    }

    /**
     * A pending link request is refused with type 2 before isDestroy is set, because disconnectRtc
     * skips the refusal once isDestroy is true.
     */
    private void closeFlow() {
        if (shouldDisconnect) {
            disconnectRtc(2);
        }
        trtcHandler.removeCallbacks(trtcRunnable);
        isDestroy = true;
        destroy();
        handler.removeCallbacks(pingRun);
        handler.removeCallbacks(giftRun);
    }

    /**
     * Stores the response only and does not touch the UI.
     */
    public void setLiveResp(LiveVisitResp body) {
        liveResp = body;
    }

    public void setLiveVisit(LiveVisitResp visitResp) {
        liveResp = visitResp;
        if (visitResp.live != null) {
            // An ended live only shows the end view: the URL, socket and other UI are left as they
            // were.
            if (visitResp.live.liveState == 6) {
                showEndView();
                return;
            }
            isPortrait = visitResp.live.landscape == 0;
            ivRequestRtc.setVisibility(visitResp.live.rtcEnabled == 1 ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(visitResp.live.notice)) {
                llNotice.setVisibility(View.GONE);
            } else {
                noticeTv.setText(visitResp.live.notice);
            }
            if (visitResp.live.trainer != null) {
                tvName.setText(visitResp.live.trainer.name);
                trInviteTv.setText(visitResp.live.trainer.name);
                ImageLoaderFactory.createDefault()
                        .displayCircle(getActivity(), trAvatarLinkIv, visitResp.live.trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);

                ImageLoaderFactory.createDefault()
                        .displayCircle(getActivity(), ivAvatar, visitResp.live.trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);

                ivReward.setVisibility(View.VISIBLE);
            } else {
                ivReward.setVisibility(View.INVISIBLE);
            }
            tvNum.setText(df.format(visitResp.live.buyNum));
            ivGoods.setVisibility(visitResp.live.selling == 1 ? View.VISIBLE : View.GONE);
            lotteryImage.setVisibility(liveResp.displayLottery == 1 ? View.VISIBLE : View.GONE);
            rewardAmount = visitResp.rewardAmount;
            buyNum = visitResp.live.buyNum;
            activeTimeFl.setVisibility(visitResp.live.talking == 1 ? View.VISIBLE : View.GONE);
            activeContentTv.setText(visitResp.live.talkSubject);

            // Landscape streams get a 16:9 box below the top bar. A width of 1080 px gives a
            // height of 1080 * 9 / 16 = 607 px after integer division, and the full-screen icon
            // sits 45dp above the box's bottom edge.
            if (visitResp.live.landscape == 1) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                videoViewParams.width = dm.widthPixels;
                videoViewParams.height = dm.widthPixels * 9 / 16;
                videoViewParams.topMargin = statusBarHeight + APKUtils.dip2px(getActivity(), 80);
                videoView.setLayoutParams(videoViewParams);

                RelativeLayout.LayoutParams fullScreenIvParams = (RelativeLayout.LayoutParams) fullScreenIv.getLayoutParams();
                fullScreenIvParams.topMargin = videoViewParams.topMargin + videoViewParams.height - APKUtils.dip2px(getActivity(), 45);
                fullScreenIv.setLayoutParams(fullScreenIvParams);

                RelativeLayout.LayoutParams llScreenParams = (RelativeLayout.LayoutParams) llScreen.getLayoutParams();
                llScreenParams.width = dm.widthPixels;
                llScreenParams.height = dm.widthPixels * 9 / 16;
                llScreenParams.topMargin = statusBarHeight + APKUtils.dip2px(getActivity(), 80);
                llScreen.setLayoutParams(llScreenParams);
            }

            fullScreenIv.setVisibility(visitResp.live.landscape == 1 ? View.VISIBLE : View.GONE);

            // First choice is the playUrl matching mResolution, with the last match winning. Next
            // comes the first playUrl, then playUrl. A URL picked by an earlier visit is dropped.
            mUrl = null;
            if (liveResp.playUrls != null && liveResp.playUrls.size() > 0) {
                for (LiveVisitResp.PlayUrl p : liveResp.playUrls) {
                    if (p.resolution.equals(mResolution)) {
                        mUrl = p.url;
                    }
                }
                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = liveResp.playUrls.get(0).url;
                }
            }
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = liveResp.playUrl;
            }
            // Playback starts here, before the socket is opened.
            if (!TextUtils.isEmpty(mUrl)) {
                videoView.setVisibility(View.VISIBLE);
                start();
            }
            // The socket opens only when chat is enabled; otherwise no messages, pings or join
            // packet are handled.
            if (visitResp.chatEnabled == 1) {
                webSockets = visitResp.websockets;
                if (notify == 1) {
                    // With live id 42 and joinBroadcast 1 this builds
                    // {"a":"join","p":{"room":"42","notify":1}}.
                    joinPackStr = ("{\"a\":\"join\",\"p\":{\"room\":\"" + visitResp.live.id + "\",\"notify\":" + visitResp.live.joinBroadcast + "}}");
                }
                startWss();
            }
            // The pause view shows whenever liveState is not 2. showPauseView(false) also calls
            // startPullUrl, so playback may be requested again here.
            showPauseView(!(visitResp.live.liveState == 2));
        }
    }

    /**
     * Does nothing without endpoints or while a client is already open or still connecting. The
     * session id is the password, and only the URL before it is logged.
     */
    private void startWss() {
        if (webSockets == null) {
            return;
        }

        if (webSocketClient != null && (webSocketClient.getReadyState() == WebSocket.READYSTATE.OPEN
                || webSocketClient.getReadyState() == WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
            return;
        }


        Session user = AccountManager.getInstance().getSession();
        // Only the second endpoint is used.
        String url = webSockets.get(1);
        // The query carries the user id and media id as the username; the session id is appended
        // as the password on the next line.
        String newUrl = url + "?version=2&username=u." + user.userId + "_" + user.mediaId + "/android&password=";
        String wssUrl = newUrl + user.id;
        Log.i("wss", newUrl);
        Log.i("wss", "start Connect wss");

        try {
            webSocketClient = new WebSocketClient(new URI(wssUrl), new Draft_17()) {

                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Log.i("wss", "onOpen: ");
                    // The join packet goes out first, then pingPackage starts the 5 s heartbeat.
                    sendImMessage(joinPackStr);
                    pingPackage();
                }

                @Override
                public void onMessage(String message) {
                    LogUtils.i("wss", "onTextMessage: " + message);
                    // Called on the socket's thread; setSocketRsp posts every view change to the
                    // main handler.
                    setSocketRsp(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Clearing the client lets startWss and sendImMessage treat the socket as gone
                    // and build a new one. An older client closing late leaves the current one.
                    if (webSocketClient == this) webSocketClient = null;
                    Log.i("wss", "onClose: " + reason);
                }

                @Override
                public void onError(Exception e) {
                    if (webSocketClient == this) webSocketClient = null;
                    Log.i("wss", "onError: " + e.getMessage());
                }
            };

            WebssUtils.sSUrlFactory(wssUrl, webSocketClient);

        } catch (URISyntaxException e) {
            Log.e("WebSocketConnection", "URISyntaxException: " + e.getMessage());
        }
        // connect returns at once, and onOpen, onMessage and the other callbacks arrive later on
        // the socket's thread.
        webSocketClient.connect();

    }

    public void reConnectWs() {
        // Every call schedules its own attempt after two seconds. startWss skips attempts while a
        // client is open or connecting, and closeWebSocket removes the attempts still waiting.
        handler.postDelayed(reConnectRun, 2000);
    }

    /**
     * The same instance is posted each time, so removeCallbacks(reConnectRun) clears every waiting
     * attempt.
     */
    private Runnable reConnectRun = () -> startWss();


    /**
     * Posted 10 s after the chat idles away from the bottom; scrolling again removes it.
     */
    private Runnable msgTask = new Runnable() {
        @Override
        public void run() {
            if (msgList != null) {
                if (msgList.size() > 0) {
                    chatMsgRv.smoothScrollToPosition(msgList.size() - 1);
                }
            }
        }
    };

    // Reconnects when no pong came for 15 seconds, otherwise sends a ping. A socket still open
    // without pongs is closed first, since startWss keeps an open one.
    private Runnable pingRun = new Runnable() {
        @Override
        public void run() {
            // For example, with the last pong 16 s ago, the socket is closed and a reconnect is
            // scheduled; with one 4 s ago a ping is sent.
            if (System.currentTimeMillis() - lastPongTimeMillis > 15 * 1000) {
                if (webSocketClient != null) {
                    webSocketClient.close();
                }
                reConnectWs();
            } else {
                sendImMessage("{\"a\":\"ping\"}");
            }
            ((LiveActivity) getActivity()).liveVLiveMutable();
            // Reschedules itself every 5 s until closeWebSocket, closeFlow or onDestroy removes
            // it.
            handler.postDelayed(pingRun, 5000);
        }
    };

    private Handler countTimeHandler = new Handler();
    private Runnable countTimeRun = new Runnable() {
        @Override
        public void run() {
            // Increments once per second and shows the total through DateUtil.
            countLiveTime++;
            countLiveTimeTv.setText(DateUtil.convertSecondToMinute(countLiveTime));
            countTimeHandler.postDelayed(countTimeRun, 1000);
        }
    };

    /**
     * The existing run is removed first, so reopening the socket keeps a single heartbeat loop.
     */
    private void pingPackage() {
        handler.removeCallbacks(pingRun);
        handler.postDelayed(pingRun, 5000);
    }

    /**
     * Restarts the call timer from 0, dropping any run already waiting.
     */
    final void countTimeStart() {
        countTimeHandler.removeCallbacks(countTimeRun);
        countLiveTime = 0;
        countTimeHandler.post(countTimeRun);
    }

    /**
     * Bound to the main looper, so link-call steps and playback start run there whichever thread
     * posts them.
     */
    private Handler msgHandler = new LiveMsgHandler(this, Looper.getMainLooper());

    /**
     * An empty message, such as a join packet that was never built, is ignored. When the socket is
     * not open, the message is dropped and a reconnect is scheduled.
     */
    private void sendImMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (webSocketClient != null && webSocketClient.getReadyState() == WebSocket.READYSTATE.OPEN) {
            Log.i("wss", webSocketClient.getConnection().getReadyState().name());
            try {
                webSocketClient.send(msg);
            } catch (Exception e) {
                Log.i("wss", e.getMessage());
            }
        } else {
            Log.i("wss", "reStart: ");
            reConnectWs();
        }
    }

    /**
     * Runs on the socket thread. Control types return early after posting their UI work; the rest
     * become chat rows, gift banners, mute changes or a lottery dialog.
     */
    private void setSocketRsp(String message) {
        Gson gson = new Gson();
        ImSendMsg imSendMsg = gson.fromJson(message, ImSendMsg.class);

        // Gson returns null for empty input, and that case counts as a heartbeat together with
        // join_ack and pong, refreshing lastPongTimeMillis.
        if (imSendMsg == null || imSendMsg.type.equals("join_ack") || imSendMsg.type.equals("pong")) {
            Log.i("wss", "imSendMsg.type = " + (imSendMsg != null ? imSendMsg.type : null));
            lastPongTimeMillis = System.currentTimeMillis();
            return;
        }

        Log.i("wss222", message);

        String type = imSendMsg.type;
        PayLoad payload = imSendMsg.payload;
        Sender sender = imSendMsg.sender;

        if (type.equals("talk_off") || type.equals("talk_on")) {
            handler.post(() -> {
                activeTimeFl.setVisibility(type.equals("talk_off") ? View.GONE : View.VISIBLE);
                if (type.equals("talk_on")) {
                    ((LiveActivity) getActivity()).liveVisit();
                }
            });
            return;
        }

        // The payload is stamped with "u-" plus the user id and the room id, then re-serialized
        // and posted as what 1 to show the link prompt. A 20 s refusal check starts at the same
        // time.
        if (type.equals("rtc_connect")) {
            String aUserID = "u-" + AccountManager.getInstance().getUser().id;
            String aRoomID = liveResp.live.id + "";
            payload.userId = aUserID;
            payload.roomId = aRoomID;
            String tempPayload = gson.toJson(payload);
            if (TextUtils.isEmpty(tempPayload)) {
                showToast("用户签名获取失败");
                return;
            }

            Log.i("wss33", message);

            handler.post(() -> {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = tempPayload;
                msgHandler.sendMessage(msg);
                shouldDisconnect = true;
                trtcHandler.removeCallbacks(trtcRunnable);
                trtcHandler.postDelayed(trtcRunnable, 20 * 1000);
            });
            return;
        }

        // what 4 hides the link prompt.
        if (type.equals("rtc_cancel")) {
            handler.post(() -> {
                Message msg = new Message();
                msg.what = 4;
                msgHandler.sendMessage(msg);
            });
            return;
        }

        // what 3 leaves the call; the call timer is stopped as well.
        if (type.equals("rtc_disconnect")) {
            handler.post(() -> {
                Message msg = new Message();
                msg.what = 3;
                msgHandler.sendMessage(msg);
                disCountTime();
            });
            return;
        }

        if (type.equals("sell") || type.equals("sellout")) {
            handler.post(() -> ivGoods.setVisibility(type.equals("sell") ? View.VISIBLE : View.GONE));
            return;
        }

        // Tears down the socket, playback and timers, then asks for a fresh visit.
        if (type.equals("end")) {
            handler.post(() -> {
                closeFlow();
                ((LiveActivity) getActivity()).liveVisit();
            });
            return;
        }

        if (type.equals("suspend") || type.equals("resume")) {
            handler.post(() -> showPauseView(type.equals("suspend")));
            return;
        }

        Log.i("wss", message);

        // Fields shared by all remaining types. The avatar is taken from the payload first, then
        // from the sender.
        LiveChatMsg liveChatMsg = new LiveChatMsg();
        liveChatMsg.type = type;
        liveChatMsg.detail = payload == null ? "" : payload.text;
        liveChatMsg.avatar = (payload == null || payload.avatar == null) ? (sender == null ? "" : sender.avatar) : payload.avatar;
        liveChatMsg.uid = sender == null ? "" : sender.uid + "";
        liveChatMsg.id = imSendMsg.id + "";
        liveChatMsg.payload = payload;
        if (type.equals("reward")) {
            // Amounts are divided by 100 before formatting: 12345 becomes 123.45 and 1234500
            // becomes 12,345.
            liveChatMsg.message = String.format(getString(R.string.contri_money), df.format(payload.amount / 100.00));
        } else if (type.equals("shopping")) {
            liveChatMsg.message = payload == null ? type : payload.prodName;
        } else {
            liveChatMsg.message = payload == null ? "" : payload.text;
        }

        // Only toggles audio capture on the call view; no chat row is made.
        if (type.equals("rtc_unmute") || type.equals("rtc_mute")) {
            if (trtcLiveView != null) {
                trtcLiveView.enableAudioCapture(type.equals("rtc_unmute"));
            }
            return;
        }

        // mute_g and unmute_g always change this viewer's mute state. mute and unmute change it
        // only when payload.id equals userId, though their rows show for everyone.
        if (type.equals("mute_g")) {
            liveChatMsg.name = "";
            liveChatMsg.message = getString(R.string.muted_msg_s);
            liveChatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            show(getString(R.string.muted));
            isMute = true;
        } else if (type.equals("unmute_g")) {
            liveChatMsg.name = "";
            liveChatMsg.message = getString(R.string.unmuted_msg_s);
            liveChatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            show(getString(R.string.unmuted));
            isMute = false;
        } else if (type.equals("mute")) {
            liveChatMsg.name = payload == null ? "unKnow" : payload.nick;
            liveChatMsg.message = getString(R.string.muted_msg);
            liveChatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            if (userId.equals(payload.id)) {
                show(getString(R.string.muted));
                isMute = true;
            }
        } else if (type.equals("unmute")) {
            liveChatMsg.name = payload == null ? "unKnow" : payload.nick;
            liveChatMsg.message = getString(R.string.unmuted_msg);
            liveChatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            if (userId.equals(payload.id)) {
                show(getString(R.string.unmuted));
                isMute = false;
            }
        } else {
            liveChatMsg.name = sender == null ? "" : sender.nick;
        }

        if (type.equals("joined")) {
            liveChatMsg.name = payload == null ? "unKnow" : payload.nick;
            liveChatMsg.message = getString(R.string.user_join_room);
            liveChatMsg.contentColor = getResources().getColor(R.color.c_1890ff);
            msgQueue.offer(liveChatMsg);
        } else if (type.equals("lottery")) {
            VLiveMsg vLiveMsg = new VLiveMsg();
            vLiveMsg.id = imSendMsg.sender.uid;
            vLiveMsg.createdAt = imSendMsg.createdAt;
            vLiveMsg.sender = imSendMsg.sender;
            vLiveMsg.ask = imSendMsg.ask;
            vLiveMsg.role = imSendMsg.role;
            liveChatMsg.type = imSendMsg.type;
            PayLoad payLoad = new PayLoad();
            payLoad.round = payload.round;
            payLoad.users = payload.users;
            payLoad.losers = payload.losers;
            vLiveMsg.payload = payLoad;
            handler.post(() -> showLotteryDialog(vLiveMsg));
        } else if (type.equals("revoke")) {
            msgQueue.offer(liveChatMsg);
        } else if (!TextUtils.isEmpty(liveChatMsg.message)) {
            if (type.equals("reward")) {
                liveChatMsg.amount = payload.amount;
                handler.post(() -> giftList.add(liveChatMsg));
            } else if (type.equals("shopping")) {
                liveChatMsg.message = payload == null ? type : payload.prodName;
                handler.post(() -> giftList.add(liveChatMsg));
            }
            msgQueue.offer(liveChatMsg);
        }

        // Counts rows the timer has already added, not those still queued. With a baseline of 120
        // and 135 rows, the badge shows 15; because msgList holds 200 rows, the count stops
        // growing at 200 minus the baseline.
        if (!isBottomMsgRv) {
            newMsgSize = msgList.size() - msgSize;
            if (newMsgSize > 0) {
                newMsgText.post(() -> {
                    newMsgText.setText(newMsgSize > 99 ? "99+条新消息" : newMsgSize + "条新消息");
                    newMsgText.setVisibility(View.VISIBLE);
                });
            }
        }
    }

    /**
     * Dismisses the visible lottery dialog first, so at most one is shown.
     */
    private void showLotteryDialog(VLiveMsg msg) {
        if (lotteryDialog != null && lotteryDialog.isVisible()) {
            lotteryDialog.dismiss();
        }
        lotteryDialog = LotteryDialog.newInstance(((LiveActivity) getActivity()).liveId, msg);
        lotteryDialog.show(((LiveActivity) getActivity()).getSupportFragmentManager(), "LotteryDialog");
    }

    /**
     * Main-thread work from the socket and Timer threads, and the ping, reconnect, gift and
     * return-scroll loops, all go through this handler.
     */
    private Handler handler = new Handler();

    // Shows up to two pending gifts every three seconds
    private Runnable giftRun = new Runnable() {
        @Override
        public void run() {
            // With five pending gifts, the first two are shown and three remain; the next tick
            // shows the next two. The subList is copied before removeAll, because it is a view of
            // giftList.
            List<LiveChatMsg> list;
            if (giftList.size() > 1) {
                list = giftList.subList(0, 2);
            } else {
                list = giftList;
            }
            giftAdapter.setNewData(new ArrayList<LiveChatMsg>(list));
            handler.postDelayed(giftRun, 3000);
            giftList.removeAll(list);
        }
    };

    /**
     * Stops the call timer and hides its text.
     */
    private void disCountTime() {
        countTimeHandler.removeCallbacks(countTimeRun);
        countLiveTimeTv.setVisibility(View.GONE);
    }

    /**
     * Stops the player and reuses any existing call view. The payload's ids are parsed into a
     * PayLoad, and the view's close action leads to exitRtcRoom.
     */
    final void initTRTCView(String payload) {
        pause();
        videoView.setVisibility(View.GONE);
        if (AccountManager.getInstance().getUser() == null) {
            showToast("userId获取失败");
            return;
        }
        if (trtcLiveView == null) {
            trtcLiveView = new TRTCLiveView(getActivity(), getActivity().getWindow(), isPortrait, statusBarHeight);
        }
        Gson gson = new Gson();
        PayLoad idData = gson.fromJson(payload, PayLoad.class);
        trtcLiveView.setIdData(idData);
        trtcLiveView.setIOnClickListener(() -> exitRtcRoom());
        if (AppDroid.getContext().getLelinkHelper().isPlaying){
            tvQuit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True from an rtc_connect until the request is refused, declined through setRefuseConnect, or
     * handled by disconnectRtc.
     */
    private boolean shouldDisconnect;

    private Handler trtcHandler = new Handler();

    // Refuses the link request if it has not been connected within 20 seconds
    private Runnable trtcRunnable = new Runnable() {
        @Override
        public void run() {
            if (!shouldDisconnect) {
                trtcHandler.removeCallbacks(trtcRunnable);
                return;
            }
            // disconnectRtc clears shouldDisconnect, so the rescheduled run returns at once and
            // removes itself.
            disconnectRtc(2);
            trtcHandler.postDelayed(this, 20 * 1000);
        }
    };

    /**
     * Tells the activity to refuse only when no call is connected and the screen is not being
     * destroyed. The pending flag is cleared in every case.
     */
    private void disconnectRtc(int disconnectType) {
        if ((trtcLiveView == null || !trtcLiveView.isConnected()) && !isDestroy) {
            ((LiveActivity) getActivity()).refuseConnect(disconnectType);
        }
        shouldDisconnect = false;
    }

    /**
     * Releases the TRTCCloud shared instance along with the view, then asks for a fresh visit so
     * the stream can resume.
     */
    final void exitRtcRoom() {
        if (trtcLiveView != null) {
            trtcLiveView.exitRoom();
            trtcLiveView = null;
            TRTCCloud.destroySharedInstance();
        }
        ((LiveActivity) getActivity()).liveVisit();
        disCountTime();
        tvQuit.setVisibility(View.GONE);
    }

    public void setRefuseConnect() {
        shouldDisconnect = false;
        if (linkPopLl != null) {
            linkPopLl.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the toast because setSocketRsp calls this from the socket thread.
     */
    private void show(String msg) {
        handler.post(() -> showToast(msg));
    }

    /**
     * giftRun reschedules itself, so one post starts a loop that runs every 3 s.
     */
    private void updateReward() {
        handler.post(giftRun);
    }

    /**
     * true hides the loader, stops local playback, pauses the helper and hides the cast button.
     * false pulls the URL again and shows the cast button only while the helper is not playing.
     */
    private void showPauseView(boolean isShow) {
        if (isShow) {
            loadingPbar.setVisibility(View.GONE);
            pause();
            AppDroid.getContext().getLelinkHelper().pause();
            tvScreening.setVisibility(View.GONE);
        } else {
            startPullUrl();
            if (!AppDroid.getContext().getLelinkHelper().isPlaying){
                tvScreening.setVisibility(View.VISIBLE);
            }
        }
        rlPause.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * setMaxBufferDuration has an empty body. With no URL the activity is asked for a new visit;
     * otherwise replay goes through start.
     */
    private void startPullUrl() {
        setMaxBufferDuration();
        if (TextUtils.isEmpty(mUrl)) {
            ((LiveActivity) getActivity()).liveVisit();
        } else {
            replay();
        }
    }

    /**
     * The end-view totals update only after showEndView has created their views.
     */
    public void setRewardRank(RewardRankResp rewardRankResp) {
        buyNum = rewardRankResp.buyNum;
        tvNum.setText(String.valueOf(buyNum));
        rewardAmount = rewardRankResp.rewardAmount;
        rewardRankAdapter.setNewData(rewardRankResp.rewardRank.list);
        if (tvAmountEnd != null) {
            tvAmountEnd.setText(StringUtil.formatAmount(rewardAmount));
        }
        if (tvNumEnd != null) {
            tvNumEnd.setText(String.valueOf(buyNum));
        }
    }


    /**
     * The input list is read back to front, so its last element becomes the first row. Any type
     * other than text is shown as a reward amount. msgSize is set to the full history size, so it
     * is not counted as unread.
     */
    public void setChatMsgs(List<VLiveMsg> vLiveMsgs) {
        if (msgList != null) {
            msgList.clear();
        }
        List<LiveChatMsg> list = new ArrayList<>();
        for (int i = vLiveMsgs.size() - 1; i >= 0; i--) {
            VLiveMsg vLiveMsg = vLiveMsgs.get(i);
            LiveChatMsg liveChatMsg = new LiveChatMsg();
            liveChatMsg.type = vLiveMsg.type;
            liveChatMsg.avatar = vLiveMsg.sender.avatar;
            liveChatMsg.name = vLiveMsg.sender.nick;
            if (vLiveMsg.type.equals("text")) {
                liveChatMsg.message = vLiveMsg.payload.text;
            } else {
                liveChatMsg.message = String.format(getString(R.string.contri_money), df.format(vLiveMsg.payload.amount / 100.00));
            }
            liveChatMsg.uid = vLiveMsg.sender.uid + "";
            liveChatMsg.id = vLiveMsg.id + "";
            list.add(liveChatMsg);
        }
        msgList.addAll(list);
        msgSize = msgList.size();
        updateMsgView();
    }

    /**
     * Called on the main thread. The update runs on the main handler after 100 ms and follows
     * the newest message only while the user is at the bottom. The adapter is handed msgList
     * itself.
     */
    private void updateMsgView() {
        handler.postDelayed(() -> {
            if (chatMsgRv == null || chatMsgAdapter == null) {
                return;
            }
            // Hands msgList itself to the adapter and redraws it in full.
            chatMsgAdapter.setNewData(msgList);
            chatMsgAdapter.notifyDataSetChanged();
            // Follows the newest row only while the user is already at the bottom.
            if(isBottomMsgRv){
                chatMsgRv.scrollToPosition(chatMsgAdapter.getData().size()-1);
            }
        }, 100);

    }

    public void isAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        ShareDialog.create(shareInfo).show(((LiveActivity) getActivity()).getSupportFragmentManager(), "shareDialog");
    }

    /**
     * Hides the live content and fills the end view with duration, trainer, reward total and buy
     * count. The duration is the UTC endAt string converted to local time and millis, minus
     * realStartAt.
     */
    private void showEndView() {
        stopLoading(true);
        contentLayout.setVisibility(View.GONE);
        if (endView == null) {
            ViewStub endLayoutStub = getContentView().findViewById(R.id.layout_end_view_vs);
            endView = endLayoutStub.inflate();
        }
        TextView endTime = endView.findViewById(R.id.live_end_time);
        endView.findViewById(R.id.back_iv).setOnClickListener(v -> getActivity().finish());

        ImageView avatarEndIv = endView.findViewById(R.id.iv_avatar_end);
        TextView nameEndTv = endView.findViewById(R.id.tv_name_end);
        tvAmountEnd = endView.findViewById(R.id.tv_amount_end);
        tvNumEnd = endView.findViewById(R.id.tv_num_end);
        View shareEnd = endView.findViewById(R.id.live_wx);
        View homeEnd = endView.findViewById(R.id.tv_home);
        shareEnd.setOnClickListener(v -> ((LiveActivity) getActivity()).liveShare());
        homeEnd.setOnClickListener(v -> getActivity().finish());

        LiveDetail liveDetail = liveResp.live;
        if (liveDetail != null) {
            // For example, an endAt in ISO form with milliseconds and a Z suffix becomes local
            // time in "yyyy-MM-dd HH:mm:ss" form before it is parsed to millis.
            String fromTime = DateUtil.formateGrenLocalData(liveDetail.endAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss");
            long endMillis = TimeUtils.string2Millis(fromTime);
            endTime.setText(String.format("本次直播时长 %s", DateUtil.getDuration(endMillis - liveDetail.realStartAt)));
            if (liveDetail.trainer != null) {
                nameEndTv.setText(liveDetail.trainer.name);
                ImageLoaderFactory.createDefault().displayCircle(getActivity(), avatarEndIv, liveDetail.trainer.avatar, R.drawable.avatar_default, R.drawable.avatar_default);
            }
            tvAmountEnd.setText(StringUtil.formatAmount(rewardAmount));
            tvNumEnd.setText(String.valueOf(liveDetail.buyNum));

            if (liveResp.playback != null && liveResp.playback.on == 1) {
                TextView playback = endView.findViewById(R.id.tv_playback);
                playback.setVisibility(View.VISIBLE);
                // A generated playback with a URL opens PlayBackActivity and finishes this screen.
                // A generated one without a URL opens the playback dialog. An ungenerated one
                // opens the remind dialog once reminded, and otherwise the playback dialog.
                playback.setOnClickListener(v -> {
                    LiveVisitResp.Playback pb = liveResp.playback;
                    if (pb.generated) {
                        if (TextUtils.isEmpty(pb.url)) {
                            showPlayBackDialog(liveResp);
                        } else {
                            getActivity().startActivity(PlayBackActivity.getLaunchIntent(getActivity(), liveResp, ((LiveActivity) getActivity()).bundleId));
                            getActivity().finish();
                        }
                    } else if (pb.reminded) {
                        showRemindDialog();
                    } else {
                        showPlayBackDialog(liveResp);
                    }
                });
            }
        }
    }

    /**
     * Flips between forced landscape and portrait based on the orientation requested now.
     */
    public void setOrientation() {
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Portrait streams are ignored. Landscape fills the screen with the video and hides the
     * controls; portrait restores the 16:9 box used in setLiveVisit.
     */
    public void setConfiguration(boolean isLand) {
        if (liveResp == null || liveResp.live==null || liveResp.live.landscape == 0) {
            return;
        }
        if (isLand) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            videoViewParams.width = dm.widthPixels;
            videoViewParams.height = dm.heightPixels;
            videoViewParams.topMargin = 0;
            videoView.setLayoutParams(videoViewParams);
            closeChangeIv.setBackgroundResource(R.drawable.screen_small_icon);
            closeChangeIv.setVisibility(View.VISIBLE);
            fullScreenIv.setVisibility(View.GONE);
            liveFunRl.setVisibility(View.GONE);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams videoViewParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            videoViewParams.width = dm.widthPixels;
            videoViewParams.height = dm.widthPixels * 9 / 16;
            videoViewParams.topMargin = statusBarHeight + APKUtils.dip2px(getActivity(), 80);
            videoView.setLayoutParams(videoViewParams);
            closeChangeIv.setBackgroundResource(R.drawable.close_vlive_icon);
            closeChangeIv.setVisibility(View.GONE);
            fullScreenIv.setVisibility(View.VISIBLE);
            liveFunRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * closeFlow already removes the socket, reconnect, ping, gift and link-timeout runs. The
     * remaining loops and the chat Timer are stopped here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeFlow();
        handler.removeCallbacks(pingRun);
        handler.removeCallbacks(giftRun);
        handler.removeCallbacks(msgTask);
        countTimeHandler.removeCallbacks(countTimeRun);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Later visits keep the join packet built earlier rather than rebuilding it.
     */
    public void setJoinPackStr() {
        notify = 0;
    }
}
