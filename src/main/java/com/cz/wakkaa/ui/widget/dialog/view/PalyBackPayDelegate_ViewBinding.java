/*
 * Connects a PalyBackPayDelegate to its layout by finding the price label by id and storing it in
 * the delegate for initWidget to write into; unbind nulls it.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class PalyBackPayDelegate_ViewBinding implements Unbinder {
  private PalyBackPayDelegate target;

  @UiThread
  public PalyBackPayDelegate_ViewBinding(PalyBackPayDelegate target, View source) {
    this.target = target;

    target.priceText = Utils.findRequiredViewAsType(source, R.id.playback_price, "field 'priceText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PalyBackPayDelegate target = this.target;
    // Only the first unbind succeeds; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceText = null;
  }
}
