/*
 * Connects HLiveDelegate's view fields to the views of an inflated layout, and later releases
 * them, under the ButterKnife Unbinder contract. The constructor looks up thirty views by resource
 * id in the source view and writes each one straight into a package-visible field of the target.
 * unbind() nulls the same thirty fields and drops the target reference, so it can be called only
 * once after construction.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.txSuperPlayerView.CZPlayerView;
import com.google.android.material.tabs.TabLayout;

public class HLiveDelegate_ViewBinding implements Unbinder {
  /**
   * Delegate whose fields this binding fills. It stays set from construction until unbind(), and
   * null afterwards marks the binding as released.
   */
  private HLiveDelegate target;

  /**
   * Must run on the UI thread. Every lookup is required: if an id is absent from source, or the
   * view found is not of the listed class, the helper throws IllegalStateException. A layout edit
   * that drops or retypes one of these views therefore breaks construction instead of leaving a
   * null field.
   */
  @UiThread
  public HLiveDelegate_ViewBinding(HLiveDelegate target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message, so a missing tv_title reports
    // field 'titleText'.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleText'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.hLive_player_view, "field 'playerView'", CZPlayerView.class);
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.hLive_reward_ll, "field 'rewardLayout'", LinearLayout.class);
    target.shoppingLayout = Utils.findRequiredViewAsType(source, R.id.hLive_shopping_ll, "field 'shoppingLayout'", LinearLayout.class);
    target.pauseText = Utils.findRequiredViewAsType(source, R.id.hLive_live_status, "field 'pauseText'", TextView.class);
    target.generatingText = Utils.findRequiredViewAsType(source, R.id.hLive_live_generating, "field 'generatingText'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.hLive_loading_ll, "field 'loadingLayout'", LinearLayout.class);
    target.uAvatarImg = Utils.findRequiredViewAsType(source, R.id.hLive_user_avatar, "field 'uAvatarImg'", ImageView.class);
    // Field names do not always follow the ids: hLive_user_name fills uRewardText and
    // hLive_answer_num fills unReadText, so match by id when editing the layout.
    target.uRewardText = Utils.findRequiredViewAsType(source, R.id.hLive_user_name, "field 'uRewardText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.hLive_number, "field 'numberText'", TextView.class);
    target.shoppingAvatar = Utils.findRequiredViewAsType(source, R.id.hLive_shopping_avatar, "field 'shoppingAvatar'", ImageView.class);
    target.shoppingName = Utils.findRequiredViewAsType(source, R.id.hLive_shopping_name, "field 'shoppingName'", TextView.class);
    target.fullScreenText = Utils.findRequiredViewAsType(source, R.id.hLive_full_screen, "field 'fullScreenText'", TextView.class);
    target.answerLayout = Utils.findRequiredViewAsType(source, R.id.hLive_answer_ll, "field 'answerLayout'", LinearLayout.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.hLive_answer_tv, "field 'answerText'", TextView.class);
    target.unReadText = Utils.findRequiredViewAsType(source, R.id.hLive_answer_num, "field 'unReadText'", TextView.class);
    target.lotteryLottieView = Utils.findRequiredViewAsType(source, R.id.hLive_lottery, "field 'lotteryLottieView'", LottieAnimationView.class);
    target.buyImage = Utils.findRequiredViewAsType(source, R.id.hLive_buy, "field 'buyImage'", ImageView.class);
    target.askImage = Utils.findRequiredViewAsType(source, R.id.hLive_ask, "field 'askImage'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.hLive_tl, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.hLive_vp, "field 'viewPager'", ViewPager.class);
    target.joinText = Utils.findRequiredViewAsType(source, R.id.hLive_join_msg, "field 'joinText'", TextView.class);
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.hLive_control_ll, "field 'controlLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.hLive_content_rl, "field 'contentLayout'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.hLive_top_rl, "field 'topLayout'", RelativeLayout.class);
    target.liveLayout = Utils.findRequiredViewAsType(source, R.id.hLive_live_rl, "field 'liveLayout'", RelativeLayout.class);
    // These three ids have no hLive_ prefix, and LiveDelegate_ViewBinding looks up the same ids
    // tv_device, ll_screen and screening_tv.
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.llScreen = Utils.findRequiredViewAsType(source, R.id.ll_screen, "field 'llScreen'", LinearLayout.class);
    target.screeningTv = Utils.findRequiredViewAsType(source, R.id.screening_tv, "field 'screeningTv'", TextView.class);
    target.hLiveRate = Utils.findRequiredViewAsType(source, R.id.hLive_rate, "field 'hLiveRate'", TextView.class);
  }

  /**
   * Subclasses that override this must call super. The target is copied to a local and the field
   * is cleared before any view is nulled, so a second call sees null and throws instead of
   * clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    HLiveDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any delegate code that touches these fields gets null rather than a stale view.
    target.titleText = null;
    target.playerView = null;
    target.rewardLayout = null;
    target.shoppingLayout = null;
    target.pauseText = null;
    target.generatingText = null;
    target.loadingLayout = null;
    target.uAvatarImg = null;
    target.uRewardText = null;
    target.numberText = null;
    target.shoppingAvatar = null;
    target.shoppingName = null;
    target.fullScreenText = null;
    target.answerLayout = null;
    target.answerText = null;
    target.unReadText = null;
    target.lotteryLottieView = null;
    target.buyImage = null;
    target.askImage = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.joinText = null;
    target.controlLayout = null;
    target.contentLayout = null;
    target.topLayout = null;
    target.liveLayout = null;
    target.tvDevice = null;
    target.llScreen = null;
    target.screeningTv = null;
    target.hLiveRate = null;
  }
}
