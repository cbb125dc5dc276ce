/*
 * Binds the playback delegate's view fields to views found in a given root view, and clears them
 * again. The constructor looks up each id as a required view of the stated type and assigns it to
 * the matching field. unbind sets all of those fields to null and can run only once.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.txSuperPlayerView.PlayBackPlayerView;

public class PlayBackDelegate_ViewBinding implements Unbinder {
  private PlayBackDelegate target;

  @UiThread
  public PlayBackDelegate_ViewBinding(PlayBackDelegate target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.playback_player_view, "field 'playerView'", PlayBackPlayerView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.playback_avatar, "field 'avatarImage'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.playback_name, "field 'nameText'", TextView.class);
    target.numText = Utils.findRequiredViewAsType(source, R.id.playback_num, "field 'numText'", TextView.class);
    target.rewardRankRv = Utils.findRequiredViewAsType(source, R.id.playback_reward_rv, "field 'rewardRankRv'", RecyclerView.class);
    target.playImage = Utils.findRequiredViewAsType(source, R.id.playback_play, "field 'playImage'", ImageView.class);
    target.goodsImage = Utils.findRequiredViewAsType(source, R.id.playback_goods, "field 'goodsImage'", ImageView.class);
    target.vRate = Utils.findRequiredViewAsType(source, R.id.v_rate, "field 'vRate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayBackDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.avatarImage = null;
    target.nameText = null;
    target.numText = null;
    target.rewardRankRv = null;
    target.playImage = null;
    target.goodsImage = null;
    target.vRate = null;
  }
}
