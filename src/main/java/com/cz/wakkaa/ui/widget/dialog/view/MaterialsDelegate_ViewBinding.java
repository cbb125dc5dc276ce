/*
 * Connects a MaterialsDelegate to its layout: the constructor finds the tab layout and the pager
 * by id and assigns them to the delegate fields that initWidget uses, and unbind nulls them again.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.google.android.material.tabs.TabLayout;

public class MaterialsDelegate_ViewBinding implements Unbinder {
  private MaterialsDelegate target;

  @UiThread
  public MaterialsDelegate_ViewBinding(MaterialsDelegate target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.materials_tl, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.materials_vp, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialsDelegate target = this.target;
    // The target is cleared before the views, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
