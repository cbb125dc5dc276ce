/*
 * Fills a SplashDelegate's image and skip-button fields from its inflated view and nulls them on
 * unbind; there is no superclass binding to chain to.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds SplashDelegate's item image and skip button. Clicks are wired by SplashActivity through
 * the delegate's setOnClickListener, so none are bound here.
 */
public class SplashDelegate_ViewBinding implements Unbinder {
  private SplashDelegate target;

  @UiThread
  public SplashDelegate_ViewBinding(SplashDelegate target, View source) {
    this.target = target;

    target.splashImage = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'splashImage'", ImageView.class);
    target.skipText = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'skipText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking the target into a local and nulling the field first makes a second unbind throw
    // instead of running twice.
    SplashDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImage = null;
    target.skipText = null;
  }
}
