/*
 * Connects a LiveRankDelegate to its layout: it finds the tab layout, close image and pager under
 * the source view. It also attaches a debounced click listener to the close image that calls
 * onViewClicked. The close view is kept in closeIvView so unbind can detach that listener again.
 * unbind clears the stored target first, so a second call throws IllegalStateException.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.CustomViewPager;
import com.flyco.tablayout.CommonTabLayout;

public class LiveRankDelegate_ViewBinding implements Unbinder {
  private LiveRankDelegate target;

  private View closeIvView;

  @UiThread
  public LiveRankDelegate_ViewBinding(final LiveRankDelegate target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    // The close view is looked up once and then cast, so the same View fills the field and also
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    // The debouncing listener drops rapid repeated taps, so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRankDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.closeIv = null;
    target.viewPager = null;

    // Removing the listener drops the anonymous listener's reference to the target delegate.
    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
