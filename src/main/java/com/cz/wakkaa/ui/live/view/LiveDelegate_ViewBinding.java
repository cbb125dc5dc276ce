/*
 * Attaches LiveDelegate's thirty-six view fields to an inflated layout by resource id, and
 * releases them through the ButterKnife Unbinder contract. The constructor fills each
 * package-visible field of the target from the source view. These include the Tencent cloud video
 * view, the chat, reward and reward-rank lists, the link-request popup with its buttons, the pause
 * and loading indicators, and the screen-cast row. unbind() nulls the same fields and clears the
 * target, so it can run only once.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LiveDelegate_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind(). Null means the bindings are already released.
   */
  private LiveDelegate target;

  /**
   * Must run on the UI thread. An id missing from source, or bound to a view of a class other than
   * the one given, makes the helper throw IllegalStateException naming the quoted field. Layout
   * edits must therefore keep every id and view type listed here.
   */
  @UiThread
  public LiveDelegate_ViewBinding(LiveDelegate target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TXCloudVideoView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.ivTalk = Utils.findRequiredViewAsType(source, R.id.iv_talk, "field 'ivTalk'", ImageView.class);
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.lotteryImage = Utils.findRequiredViewAsType(source, R.id.lottery, "field 'lotteryImage'", ImageView.class);
    target.ivMsgShow = Utils.findRequiredViewAsType(source, R.id.iv_tan, "field 'ivMsgShow'", ImageView.class);
    target.rewardRankRv = Utils.findRequiredViewAsType(source, R.id.reward_rank_rv, "field 'rewardRankRv'", RecyclerView.class);
    target.chatMsgRv = Utils.findRequiredViewAsType(source, R.id.chat_msg_rv, "field 'chatMsgRv'", RecyclerView.class);
    target.rewardRv = Utils.findRequiredViewAsType(source, R.id.reward_rv, "field 'rewardRv'", RecyclerView.class);
    target.rlPause = Utils.findRequiredViewAsType(source, R.id.rl_pause, "field 'rlPause'", RelativeLayout.class);
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'noticeTv'", TextView.class);
    // llNotice is bound as a RelativeLayout despite its ll prefix. The class given here must match
    // the real view type or binding fails.
    target.llNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'llNotice'", RelativeLayout.class);
    target.ivPause = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'ivPause'", ImageView.class);
    target.loadingPbar = Utils.findRequiredViewAsType(source, R.id.loading_pbar, "field 'loadingPbar'", ProgressBar.class);
    target.fullScreenIv = Utils.findRequiredViewAsType(source, R.id.full_screen_iv, "field 'fullScreenIv'", ImageView.class);
    // iv_close fills closeChangeIv and iv_tan fills ivMsgShow, so follow the ids, not the field
    // names, when editing the layout.
    target.closeChangeIv = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'closeChangeIv'", ImageView.class);
    target.activeTimeFl = Utils.findRequiredViewAsType(source, R.id.active_time_fl, "field 'activeTimeFl'", FrameLayout.class);
    target.activeContentTv = Utils.findRequiredViewAsType(source, R.id.active_content_tv, "field 'activeContentTv'", TextView.class);
    target.trInviteTv = Utils.findRequiredViewAsType(source, R.id.tr_invite_tv, "field 'trInviteTv'", TextView.class);
    target.linkPopLl = Utils.findRequiredViewAsType(source, R.id.link_pop_ll, "field 'linkPopLl'", LinearLayout.class);
    target.trAvatarLinkIv = Utils.findRequiredViewAsType(source, R.id.tr_avatar_link_iv, "field 'trAvatarLinkIv'", ImageView.class);
    // Refuse and accept are bound as Button, so these ids must remain Button views or subclasses
    // of it.
    target.refuseLinkBtn = Utils.findRequiredViewAsType(source, R.id.refuse_link_btn, "field 'refuseLinkBtn'", Button.class);
    target.acceptLinkBtn = Utils.findRequiredViewAsType(source, R.id.accept_link_btn, "field 'acceptLinkBtn'", Button.class);
    target.countLiveTimeTv = Utils.findRequiredViewAsType(source, R.id.count_live_time, "field 'countLiveTimeTv'", TextView.class);
    target.newMsgText = Utils.findRequiredViewAsType(source, R.id.new_msg_tv, "field 'newMsgText'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.live_content_rl, "field 'contentLayout'", RelativeLayout.class);
    target.liveFunRl = Utils.findRequiredViewAsType(source, R.id.live_fun_rl, "field 'liveFunRl'", RelativeLayout.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
    target.ivRequestRtc = Utils.findRequiredViewAsType(source, R.id.iv_request_rtc, "field 'ivRequestRtc'", ImageView.class);
    // HLiveDelegate_ViewBinding also looks up tv_device, ll_screen and screening_tv. Here
    // screening_tv fills tvScreening rather than screeningTv.
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.llScreen = Utils.findRequiredViewAsType(source, R.id.ll_screen, "field 'llScreen'", LinearLayout.class);
    target.tvScreening = Utils.findRequiredViewAsType(source, R.id.screening_tv, "field 'tvScreening'", TextView.class);
    target.tvQuit = Utils.findRequiredViewAsType(source, R.id.tv_quit, "field 'tvQuit'", TextView.class);
  }

  /**
   * Subclasses that override this must call super. The local copy is taken and this.target is
   * cleared before nulling, so a repeated call throws instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once every view reference is dropped, delegate code that runs later sees null fields.
    target.videoView = null;
    target.llTop = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvNum = null;
    target.ivTalk = null;
    target.ivGoods = null;
    target.lotteryImage = null;
    target.ivMsgShow = null;
    target.rewardRankRv = null;
    target.chatMsgRv = null;
    target.rewardRv = null;
    target.rlPause = null;
    target.noticeTv = null;
    target.llNotice = null;
    target.ivPause = null;
    target.loadingPbar = null;
    target.fullScreenIv = null;
    target.closeChangeIv = null;
    target.activeTimeFl = null;
    target.activeContentTv = null;
    target.trInviteTv = null;
    target.linkPopLl = null;
    target.trAvatarLinkIv = null;
    target.refuseLinkBtn = null;
    target.acceptLinkBtn = null;
    target.countLiveTimeTv = null;
    target.newMsgText = null;
    target.contentLayout = null;
    target.liveFunRl = null;
    target.ivReward = null;
    target.ivRequestRtc = null;
    target.tvDevice = null;
    target.llScreen = null;
    target.tvScreening = null;
    target.tvQuit = null;
  }
}
