/*
 * Builds the manage panel inside a ManageDialog: a four-column grid of admin actions plus a
 * separate button. When the dialog has a listener, each tap reports an integer action code to it
 * and then closes the dialog. Grid labels come from a string resource and icons from a parallel
 * array matched by position, and tapping a cell sends that cell's position.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.flyco.tablayout.CommonTabLayout;

public class LotteryResultDelegate_ViewBinding implements Unbinder {
  private LotteryResultDelegate target;

  @UiThread
  public LotteryResultDelegate_ViewBinding(LotteryResultDelegate target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.lottery_tabLayout, "field 'tabLayout'", CommonTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.lottery_vp, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryResultDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
