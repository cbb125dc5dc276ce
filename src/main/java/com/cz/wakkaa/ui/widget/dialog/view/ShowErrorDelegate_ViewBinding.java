/*
 * Fills ShowErrorDelegate.toastText from the source view, checking that it is a TextView, and
 * nulls the field again on unbind.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class ShowErrorDelegate_ViewBinding implements Unbinder {
  private ShowErrorDelegate target;

  @UiThread
  public ShowErrorDelegate_ViewBinding(ShowErrorDelegate target, View source) {
    this.target = target;

    // Throws if toast_txt is missing or is not a TextView, so a layout mismatch shows up at bind
    // time.
    target.toastText = Utils.findRequiredViewAsType(source, R.id.toast_txt, "field 'toastText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowErrorDelegate target = this.target;
    // target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toastText = null;
  }
}
