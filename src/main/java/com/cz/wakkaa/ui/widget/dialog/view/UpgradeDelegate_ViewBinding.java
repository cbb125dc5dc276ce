/*
 * Binds UpgradeDelegate's version, notes and close views, and sends clicks on the close and update
 * views to onViewClicked through debouncing listeners. unbind nulls the delegate's fields,
 * detaches both listeners and may run only once.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class UpgradeDelegate_ViewBinding implements Unbinder {
  private UpgradeDelegate target;

  private View ivCloseView;

  private View tvUpdateView;

  @UiThread
  public UpgradeDelegate_ViewBinding(final UpgradeDelegate target, View source) {
    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // iv_close is looked up once and used both as the ivClose field, after a type check, and as a
    // click source.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delegate has no field for tv_update, so only this binding holds it, which lets unbind
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onViewClicked'");
    tvUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeDelegate target = this.target;
    // target is nulled just after this check, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvContent = null;
    target.ivClose = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;
  }
}
