/*
 * Binds the title bar fields of a CommonTitleBarDelegate to views found by id under a source view,
 * and clears them again on unbind. The constructor looks up every field at once. unbind works only
 * once per instance: it nulls the fields so this binding no longer holds the views.
 */
package com.cz.wakkaa.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class CommonTitleBarDelegate_ViewBinding implements Unbinder {
  /**
   * The delegate being bound. It is null after unbind, which marks this binding as spent.
   */
  private CommonTitleBarDelegate target;

  @UiThread
  public CommonTitleBarDelegate_ViewBinding(CommonTitleBarDelegate target, View source) {
    this.target = target;

    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backImage'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleDes = Utils.findRequiredViewAsType(source, R.id.tv_title_des, "field 'tvTitleDes'", TextView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    // line is bound as a plain View, so only its presence is checked and no cast applies.
    target.line = Utils.findRequiredView(source, R.id.v_line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTitleBarDelegate target = this.target;
    // A second call throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitle = null;
    target.llBack = null;
    target.backImage = null;
    target.tvLeft = null;
    target.tvTitle = null;
    target.tvTitleDes = null;
    target.llSearch = null;
    target.ivIcon = null;
    target.ivSearch = null;
    target.ivRight = null;
    target.tvRight = null;
    target.line = null;
  }
}
