/*
 * Connects a MoreDelegate to its layout by finding the rank and favorite labels by id and storing
 * them in the delegate, whose initWidget sets their text and icons; unbind nulls both.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class MoreDelegate_ViewBinding implements Unbinder {
  private MoreDelegate target;

  @UiThread
  public MoreDelegate_ViewBinding(MoreDelegate target, View source) {
    this.target = target;

    target.rankText = Utils.findRequiredViewAsType(source, R.id.more_rank, "field 'rankText'", TextView.class);
    target.favoriteText = Utils.findRequiredViewAsType(source, R.id.more_favorite, "field 'favoriteText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreDelegate target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankText = null;
    target.favoriteText = null;
  }
}
