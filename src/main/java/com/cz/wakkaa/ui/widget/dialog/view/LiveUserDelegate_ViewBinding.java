/*
 * Binds LiveUserDelegate to its layout on the UI thread. Seven views are stored in the delegate's
 * fields, and debounced listeners on tv_btn and close_iv both call onViewClicked. unbind() undoes
 * the binding: it sets every bound field to null and detaches both listeners. A missing id throws
 * IllegalStateException while binding.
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

/**
 * Binds LiveUserDelegate's views. close_iv has no field; only its click is routed, like tv_btn's,
 * to onViewClicked.
 */
public class LiveUserDelegate_ViewBinding implements Unbinder {
  private LiveUserDelegate target;

  /**
   * tvBtnView and closeIvView are kept only so that unbind() can detach their listeners.
   */
  private View tvBtnView;

  private View closeIvView;

  @UiThread
  public LiveUserDelegate_ViewBinding(final LiveUserDelegate target, View source) {
    this.target = target;

    View view;
    target.tvRewardNum = Utils.findRequiredViewAsType(source, R.id.tv_reward_num, "field 'tvRewardNum'", TextView.class);
    target.tvReward = Utils.findRequiredViewAsType(source, R.id.tv_reward, "field 'tvReward'", TextView.class);
    target.tvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'tvPeopleNum'", TextView.class);
    target.tvPeople = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'tvPeople'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn, "field 'tvBtn' and method 'onViewClicked'");
    target.tvBtn = Utils.castView(view, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    tvBtnView = view;
    // The debounce means a quick second tap on tv_btn, or on close_iv right after it, is dropped
    // until the main thread has handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // close_iv is required but is stored only in closeIvView. The delegate has no closeIv field,
    // so its handler sees this view only as the onViewClicked argument.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onViewClicked'");
    closeIvView = view;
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
    LiveUserDelegate target = this.target;
    // Calling unbind() twice throws, because target is set to null before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRewardNum = null;
    target.tvReward = null;
    target.tvPeopleNum = null;
    target.tvPeople = null;
    target.tvBtn = null;
    target.ivAvatar = null;
    target.tvName = null;

    // Detaching the listeners ensures that a late tap cannot call onViewClicked on an unbound
    // delegate whose fields are now null.
    tvBtnView.setOnClickListener(null);
    tvBtnView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
