/*
 * Binds a RankDelegate's view fields to the views in a given source tree and clears them again on
 * unbind. The constructor looks up each field by resource id and casts it to the declared type,
 * failing if a view is missing. unbind nulls every field it set and may run only once per binding.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.LiveRankView;

public class RankDelegate_ViewBinding implements Unbinder {
  /**
   * The delegate being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private RankDelegate target;

  @UiThread
  public RankDelegate_ViewBinding(RankDelegate target, View source) {
    this.target = target;

    // Each lookup throws, quoting the field description, if the id is absent from source or the
    // view has another type, so the layout must contain all of these ids.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.item_rank_root_ll, "field 'rootLayout'", LinearLayout.class);
    target.myRankingText = Utils.findRequiredViewAsType(source, R.id.item_rank_no, "field 'myRankingText'", TextView.class);
    target.myAvatarImage = Utils.findRequiredViewAsType(source, R.id.item_rank_avatar, "field 'myAvatarImage'", ImageView.class);
    target.myNickText = Utils.findRequiredViewAsType(source, R.id.item_rank_nick, "field 'myNickText'", TextView.class);
    target.typeText = Utils.findRequiredViewAsType(source, R.id.item_rank_type, "field 'typeText'", TextView.class);
    target.valueText = Utils.findRequiredViewAsType(source, R.id.item_rank_value, "field 'valueText'", TextView.class);
    target.renText = Utils.findRequiredViewAsType(source, R.id.item_rank_ren, "field 'renText'", TextView.class);
    target.rankLayout = Utils.findRequiredViewAsType(source, R.id.f_rank_ll, "field 'rankLayout'", LinearLayout.class);
    target.firstRank = Utils.findRequiredViewAsType(source, R.id.f_rank_1, "field 'firstRank'", LiveRankView.class);
    target.secondRank = Utils.findRequiredViewAsType(source, R.id.f_rank_2, "field 'secondRank'", LiveRankView.class);
    target.thirdRank = Utils.findRequiredViewAsType(source, R.id.f_rank_3, "field 'thirdRank'", LiveRankView.class);
    // line is bound as a plain View, with no type cast.
    target.line = Utils.findRequiredView(source, R.id.f_rank_line, "field 'line'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.f_rank_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankDelegate target = this.target;
    // Rejects a second unbind, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the fields, so the delegate is no longer
    // reachable from this object even while its fields are being reset.
    this.target = null;

    target.rootLayout = null;
    target.myRankingText = null;
    target.myAvatarImage = null;
    target.myNickText = null;
    target.typeText = null;
    target.valueText = null;
    target.renText = null;
    target.rankLayout = null;
    target.firstRank = null;
    target.secondRank = null;
    target.thirdRank = null;
    target.line = null;
    target.recyclerView = null;
  }
}
