/*
 * Binds PlaybackDelegate to its layout on the UI thread. playback_title and playback_price are
 * stored as text fields. btn_playback is stored as confirmText and, like iv_close, sends its
 * clicks to onViewClicked. unbind() sets the fields to null and detaches both listeners. A missing
 * id or a view that is not a TextView throws IllegalStateException.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds PlaybackDelegate's texts; iv_close and btn_playback route their clicks to onViewClicked.
 */
public class PlaybackDelegate_ViewBinding implements Unbinder {
  private PlaybackDelegate target;

  /**
   * These two views are kept only so that unbind() can remove their listeners.
   */
  private View btnPlaybackView;

  private View ivCloseView;

  @UiThread
  public PlaybackDelegate_ViewBinding(final PlaybackDelegate target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.playback_title, "field 'titleText'", TextView.class);
    // The btn_playback view is one object referenced three ways: as confirmText, as
    // btnPlaybackView and as the view the listener is attached to.
    view = Utils.findRequiredView(source, R.id.btn_playback, "field 'confirmText' and method 'onViewClicked'");
    target.confirmText = Utils.castView(view, R.id.btn_playback, "field 'confirmText'", TextView.class);
    btnPlaybackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.priceText = Utils.findRequiredViewAsType(source, R.id.playback_price, "field 'priceText'", TextView.class);
    // iv_close has no field on the delegate. onViewClicked receives it only as its argument and
    // must check its id.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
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
    PlaybackDelegate target = this.target;
    // After the first unbind() target is null, so a repeated call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.confirmText = null;
    target.priceText = null;

    // Removing the listeners stops either view from calling onViewClicked after the delegate's
    // fields have been cleared.
    btnPlaybackView.setOnClickListener(null);
    btnPlaybackView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
