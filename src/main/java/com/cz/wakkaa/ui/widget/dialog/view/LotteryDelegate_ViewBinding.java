/*
 * Copies ten views of a LotteryDelegate's layout into its fields, finding each under the source
 * view by resource id, and sets them back to null on unbind. No click listeners are attached here,
 * so unbind only has fields to clear. The target is stored by the constructor and cleared first in
 * unbind, so a second unbind throws IllegalStateException.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cz.wakkaa.R;
import com.cz.wakkaa.ui.widget.AutoScrollRecyclerView;

public class LotteryDelegate_ViewBinding implements Unbinder {
  private LotteryDelegate target;

  @UiThread
  public LotteryDelegate_ViewBinding(LotteryDelegate target, View source) {
    this.target = target;

    // Every lookup fails at construction if its id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.lottery_title, "field 'titleText'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.lottery_tv, "field 'textView'", TextView.class);
    target.countDownImage = Utils.findRequiredViewAsType(source, R.id.lottery_iv, "field 'countDownImage'", ImageView.class);
    target.lotteryGif = Utils.findRequiredViewAsType(source, R.id.lottery_gif, "field 'lotteryGif'", ImageView.class);
    target.rvLayout = Utils.findRequiredViewAsType(source, R.id.lottery_rv_rl, "field 'rvLayout'", RelativeLayout.class);
    // The layout must hold an AutoScrollRecyclerView at this id, not a plain RecyclerView, or the
    // typed lookup fails.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lottery_rv, "field 'recyclerView'", AutoScrollRecyclerView.class);
    target.gitLayout = Utils.findRequiredViewAsType(source, R.id.lottery_gif_rl, "field 'gitLayout'", RelativeLayout.class);
    target.joystickGif = Utils.findRequiredViewAsType(source, R.id.lottery_gif_joystick, "field 'joystickGif'", ImageView.class);
    // The view at this id must be a LottieAnimationView for the typed lookup to succeed.
    target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottery_lottie, "field 'lottieView'", LottieAnimationView.class);
    target.closeImage = Utils.findRequiredViewAsType(source, R.id.lottery_close, "field 'closeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is set to null.
    LotteryDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.textView = null;
    target.countDownImage = null;
    target.lotteryGif = null;
    target.rvLayout = null;
    target.recyclerView = null;
    target.gitLayout = null;
    target.joystickGif = null;
    target.lottieView = null;
    target.closeImage = null;
  }
}
