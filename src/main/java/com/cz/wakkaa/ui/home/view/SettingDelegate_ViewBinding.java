/*
 * Looks up the labels and rows of a SettingDelegate in its inflated view and stores them in the
 * delegate's fields, then nulls them again on unbind. The constructor lets the superclass bind
 * first, and unbind clears this class's fields before handing over to the superclass, so the two
 * layers bind and release in mirrored order.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

/**
 * Binds SettingDelegate's rows after the title bar, which the superclass binds first. Clicks are
 * wired by the delegate itself through setOnClickListener, so none are bound here.
 */
public class SettingDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  /**
   * Set in the constructor and nulled by the first unbind; null afterwards marks this binding as
   * released.
   */
  private SettingDelegate target;

  @UiThread
  public SettingDelegate_ViewBinding(SettingDelegate target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout missing a
    // row fails here.
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.llVersion = Utils.findRequiredViewAsType(source, R.id.ll_version, "field 'llVersion'", LinearLayout.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.llClear = Utils.findRequiredViewAsType(source, R.id.ll_clear, "field 'llClear'", LinearLayout.class);
    target.llAbout = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLogout = null;
    target.tvVersion = null;
    target.llVersion = null;
    target.tvCache = null;
    target.llClear = null;
    target.llAbout = null;

    super.unbind();
  }
}
