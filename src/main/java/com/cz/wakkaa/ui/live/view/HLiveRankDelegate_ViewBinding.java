/*
 * Binds HLiveRankDelegate's tab layout and pager by id, and nulls both in unbind(). A lookup
 * throws IllegalStateException if the view is missing or is of another type.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.flyco.tablayout.SegmentTabLayout;

public class HLiveRankDelegate_ViewBinding implements Unbinder {
  private HLiveRankDelegate target;

  @UiThread
  public HLiveRankDelegate_ViewBinding(HLiveRankDelegate target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.f_rank_tl, "field 'tabLayout'", SegmentTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.f_rank_vp, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HLiveRankDelegate target = this.target;
    // A second unbind() finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
