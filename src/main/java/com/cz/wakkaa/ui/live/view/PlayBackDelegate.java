/*
 * Drives the playback screen of a past live. It binds the player, the trainer header, a horizontal
 * reward-rank strip and a row of buttons, and opens the matching dialog for each button. The
 * hosting PlayBackActivity pushes data in through setTrainerInfo, setRewardRank, isAdmin and
 * setShareInfo. Every dialog and the play button reach back into that activity by casting
 * getActivity() to it, so the delegate only works inside PlayBackActivity. The fields live, liveId
 * and playback are filled by setTrainerInfo and are read later by the click handlers and by the
 * progress callback.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.ShareInfo;
import com.cz.wakkaa.api.auth.bean.UserInfo;
import com.cz.wakkaa.api.live.bean.LiveDetail;
import com.cz.wakkaa.api.live.bean.LiveRank;
import com.cz.wakkaa.api.live.bean.LiveVisitResp;
import com.cz.wakkaa.api.live.bean.RewardRankResp;
import com.cz.wakkaa.api.live.bean.Trainer;
import com.cz.wakkaa.api.video.bean.RateInfo;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.live.PlayBackActivity;
import com.cz.wakkaa.ui.live.adapter.RewardRankAdapter;
import com.cz.wakkaa.ui.widget.dialog.LiveProductDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRankDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveRewardDialog;
import com.cz.wakkaa.ui.widget.dialog.LiveUserDialog;
import com.cz.wakkaa.ui.widget.dialog.RateDialog;
import com.cz.wakkaa.ui.widget.dialog.ShareDialog;
import com.cz.wakkaa.ui.widget.txSuperPlayerView.PlayBackPlayerView;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import java.text.DecimalFormat;

import library.common.framework.image.ImageLoaderFactory;
import library.common.util.Callback;
import library.common.util.LogUtils;

public class PlayBackDelegate extends NoTitleBarDelegate {

    @BindView(R.id.playback_player_view)
    PlayBackPlayerView playerView;
    @BindView(R.id.playback_avatar)
    ImageView avatarImage;
    @BindView(R.id.playback_name)
    TextView nameText;
    @BindView(R.id.playback_num)
    TextView numText;
    @BindView(R.id.playback_reward_rv)
    RecyclerView rewardRankRv;
    @BindView(R.id.playback_play)
    ImageView playImage;
    @BindView(R.id.playback_goods)
    ImageView goodsImage;
    @BindView(R.id.v_rate)
    TextView vRate;

    /**
     * Set only by setTrainerInfo; the trainer and reward clicks read live.trainer directly, so
     * they need that call to have run first.
     */
    private LiveDetail live;
    /**
     * String form of live.id, handed to every dialog that works on this live.
     */
    private String liveId;
    private boolean isAdmin;
    private RewardRankAdapter rewardRankAdapter;
    /**
     * Both values come from setRewardRank and stay 0 until it runs; they feed the trainer's user
     * dialog.
     */
    private double rewardAmount;
    private int buyNum;
    private DecimalFormat df;
    /**
     * Holds the start and end bounds that updateVideoProgress keeps playback within; it stays null
     * until setTrainerInfo runs.
     */
    private LiveVisitResp.Playback playback;
    /**
     * The playback rate chosen in the rate dialog, starting at normal speed; startPlayBack
     * reapplies it so a rate picked before play still takes effect.
     */
    private float speedLevel = 1.0f;

    @Override
    public void initWidget() {
        super.initWidget();
        // Groups thousands and keeps at most two decimals, so 12345 shows as "12,345" and 1234.5
        // as "1,234.5", using the default locale's symbols.
        df = new DecimalFormat("#,###.##");
        initView();
        onClickEvent();
        // Only the progress callback acts; the other callbacks are empty or only log.
        playerView.setPlayerViewCallback(new PlayBackPlayerView.OnSuperPlayerViewCallback() {
            @Override
            public void onStartFullScreenPlay() {

            }

            @Override
            public void onStopFullScreenPlay(boolean isAutoPlay) {

            }

            @Override
            public void onPlayLoading() {

            }

            @Override
            public void onPlayBegin() {
                LogUtils.d("levin onPlayBegin");
            }

            @Override
            public void onPlayPrepared() {
                LogUtils.d("levin onPlayPrepared");

            }

            @Override
            public void updateVideoProgress(long current, long duration) {
                LogUtils.d("levin current = " + current + " duration" + duration);
                // Keeps playback inside [startDuration, endDuration], where a bound of 0 means no
                // bound. With endDuration 300 and duration 600, a tick at current 301 leaves 299 >
                // 10 and passes 300, so the player jumps to 600.
                if (playback != null) {
                    //结束时间
                    if (playback.endDuration > 0 && (duration - current) > 10 && current >= playback.endDuration) {
                        // After the jump the remaining time is 0, not more than 10, so later ticks
                        // do not seek again.
                        playerView.seek((int) duration);
                    }
                    //开始时间
                    if (playback.startDuration > 0 && (playback.startDuration - current) > 10) {
                        // With startDuration 60, a tick at current 5 is 55 short, more than 10, so
                        // it seeks to 60; within 10 of the start, no seek happens.
                        playerView.seek(playback.startDuration);
                    }
                }
            }
        });
    }


    private void initView() {
        rewardRankRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rewardRankAdapter = new RewardRankAdapter();
        rewardRankRv.setAdapter(rewardRankAdapter);
        // Tapping a rank chip opens that viewer's dialog with their reward amount, a buy count of
        // 0 and no trainer.
        rewardRankAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveRank rank = rewardRankAdapter.getData().get(position);
            showUserDialog(rank.amount, 0, rank.user, null);
        });

    }

    /**
     * Fills the trainer header and stores the live, its id and its playback bounds for later
     * clicks and progress ticks; a live without a trainer leaves the avatar and name as they were.
     */
    public void setTrainerInfo(LiveVisitResp resp) {

        live = resp.live;
        liveId = String.valueOf(live.id);
        playback = resp.playback;
        Trainer trainer = live.trainer;
        if (trainer != null) {
            ImageLoaderFactory.createDefault().displayCircle(getActivity(), avatarImage,
                    trainer.avatar,
                    R.drawable.avatar_default,
                    R.drawable.avatar_default);
            nameText.setText(trainer.name);
        }
        // setRewardRank writes this text too, so whichever of the two calls runs last decides the
        // count shown.
        numText.setText(df.format(live.buyNum));
        goodsImage.setVisibility(View.VISIBLE);

    }

    /**
     * Updates the buy count, the reward total used by the trainer dialog, and the horizontal rank
     * strip.
     */
    public void setRewardRank(RewardRankResp resp) {
        buyNum = resp.buyNum;
        numText.setText(df.format(resp.buyNum));
        rewardAmount = resp.rewardAmount;
        rewardRankAdapter.setNewData(resp.rewardRank.list);
    }



    private void onClickEvent() {
        // One listener serves every id listed after it; a view whose id is not in that list never
        // reaches this switch.
        setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.playback_back:
                    getActivity().finish();
                    break;
                case R.id.rl_trainer:
                    // The trainer row passes the totals from setRewardRank and the trainer, with
                    // no viewer.
                    showUserDialog(rewardAmount, buyNum, null, live.trainer);
                    break;
                case R.id.playback_rank:
                    showRankDialog();
                    break;
                case R.id.playback_play:
                    // The URL comes from the activity's response, not from the stored playback
                    // field, the same object. Without a playback there is nothing to play.
                    if (playback != null)
                        startPlayBack(((PlayBackActivity) getActivity()).liveResp.playback.url);
                    break;
                case R.id.playback_goods:
                    showProductDialog();
                    break;
                case R.id.playback_reward:
                    showRewardDialog();
                    break;
                case R.id.playback_share:
                    ((PlayBackActivity) getActivity()).liveShare();
                    break;
                case R.id.v_rate:
                    showRateDialog();
                    break;
            }
        }, R.id.v_rate, R.id.playback_back, R.id.rl_trainer, R.id.playback_rank, R.id.playback_play,
                R.id.playback_goods, R.id.playback_reward, R.id.playback_share);
    }

    public void isAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * The shown callers pass either a viewer or a trainer, never both; isAdmin and liveId go to
     * the dialog unchanged.
     */
    private void showUserDialog(double rewardAmount, int buyNum, UserInfo userInfo, Trainer trainer) {
        LiveUserDialog.create(liveId, isAdmin, rewardAmount, buyNum, userInfo, trainer)
                .show(((PlayBackActivity) getActivity()).getSupportFragmentManager(), "liveUserDialog");
    }

    private void showRankDialog() {
        LiveRankDialog.create(liveId)
                .show(((PlayBackActivity) getActivity()).getSupportFragmentManager(), "liveRankDialog");
    }

    public void setShareInfo(ShareInfo shareInfo) {
        ShareDialog.create(shareInfo)
                .show(((PlayBackActivity) getActivity()).getSupportFragmentManager(), "shareDialog");
    }

    private void showProductDialog() {
        LiveProductDialog.create(liveId, ((PlayBackActivity) getActivity()).bundleId)
                .show(((PlayBackActivity) getActivity()).getSupportFragmentManager(), "liveProductDialog");
    }

    private void showRateDialog() {
        // The dialog opens on the current speed; a pick stores the rate, shows its name on the
        // button and applies it to the player at once.
        RateDialog dialog = RateDialog.create(speedLevel);
        dialog.setCallback(new Callback<RateInfo>() {
            @Override
            public void call(RateInfo data) {
                speedLevel = data.rate;
                vRate.setText(data.name);
                playerView.setSpeedChange(data.rate);
            }
        });
        dialog.show(((PlayBackActivity) getActivity()).getSupportFragmentManager(), "rateDialog");
    }

    private void showRewardDialog() {
        // The trainer id is required, and a live may come without a trainer.
        if (live.trainer == null)
            return;
        // The reward goes to this live's trainer within the activity's bundle; a success only
        // shows a toast.
        LiveRewardDialog dialog = LiveRewardDialog.create(liveId, ((PlayBackActivity) getActivity()).bundleId, String.valueOf(live.trainer.id));
        dialog.setRewardListener(() -> showToast(getString(R.string.reward_success)));
        dialog.show(((PlayBackActivity) getActivity()).getSupportFragmentManager(), "liveRewardDialog");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_playback;
    }

    /**
     * Plays the given URL, hides the play overlay so it cannot be pressed again, then sets the
     * remembered speed on the new stream.
     */
    private void startPlayBack(String url) {
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = url;
        playerView.playWithModel(model);
        playImage.setVisibility(View.GONE);
        playerView.setSpeedChange(speedLevel);

    }


    private void releasePlayerView() {
        // The bound view fields are set to null when bindings are cleared, so the player is only
        // touched while it is still bound.
        if (playerView != null) {
            playerView.release();
            playerView.resetPlayer();
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        // The player resumes only when it reports state 1; any other state is left alone.
        if (playerView.getPlayState() == 1) {
            playerView.onResume();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Pausing runs in every state, so a hidden screen never keeps playing.
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released and reset before the base teardown runs.
        releasePlayerView();
        super.onDestroy();
    }
}
