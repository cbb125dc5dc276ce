/*
 * Wires four required share views to ShareDelegate.onViewClicked through ButterKnife debouncing
 * listeners, which ignore rapid repeat clicks, and detaches those listeners on unbind. All four
 * views call the same method, so the delegate tells them apart by view id. The constructor needs
 * an inflated source view on the UI thread. unbind may run only once, because it clears target and
 * a second call throws IllegalStateException.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class ShareDelegate_ViewBinding implements Unbinder {
  private ShareDelegate target;

  /**
   * The delegate has no field for this view, so the binding keeps it here for unbind to detach the
   * listener.
   */
  private View tvInviteView;

  private View tvWxView;

  private View tvWxFriendView;

  private View tvCopyView;

  @UiThread
  public ShareDelegate_ViewBinding(final ShareDelegate target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_invite is absent from source; the text names the bound method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.tv_invite, "method 'onViewClicked'");
    tvInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx, "method 'onViewClicked'");
    tvWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_friend, "method 'onViewClicked'");
    tvWxFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    tvCopyView = view;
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
    // Clearing target first marks the binding as spent, so a repeat call fails before touching the
    // already nulled view fields.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvInviteView.setOnClickListener(null);
    tvInviteView = null;
    tvWxView.setOnClickListener(null);
    tvWxView = null;
    tvWxFriendView.setOnClickListener(null);
    tvWxFriendView = null;
    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
  }
}
