/*
 * Connects a LiveTeacherDelegate to its inflated views at construction and disconnects it on
 * unbind, with no superclass binding to chain to. Each field set in the constructor is nulled in
 * unbind, so adding a view means adding it in both places.
 */
package com.cz.wakkaa.ui.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

/**
 * Binds the teacher-message page's nine views. A missing id or a view of another type throws
 * when the binding is made.
 */
public class LiveTeacherDelegate_ViewBinding implements Unbinder {
  /**
   * Held from construction to the first unbind, then nulled so that the binding no longer refers
   * to the delegate.
   */
  private LiveTeacherDelegate target;

  @UiThread
  public LiveTeacherDelegate_ViewBinding(LiveTeacherDelegate target, View source) {
    this.target = target;

    target.sayText = Utils.findRequiredViewAsType(source, R.id.f_live_say, "field 'sayText'", TextView.class);
    target.moreImage = Utils.findRequiredViewAsType(source, R.id.f_live_more, "field 'moreImage'", ImageView.class);
    // Three lists are bound by distinct ids (f_live_rv, f_live_more_rv, f_live_barrage_rv);
    // swapping two ids of the same type would not fail here, it would only fill the wrong field.
    target.tRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_live_rv, "field 'tRecyclerView'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_live_more_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.f_live_srl, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.newMsgText = Utils.findRequiredViewAsType(source, R.id.f_live_new_msg, "field 'newMsgText'", TextView.class);
    target.rewardText = Utils.findRequiredViewAsType(source, R.id.f_live_reward, "field 'rewardText'", TextView.class);
    target.barrageRv = Utils.findRequiredViewAsType(source, R.id.f_live_barrage_rv, "field 'barrageRv'", RecyclerView.class);
    target.switchImage = Utils.findRequiredViewAsType(source, R.id.f_live_barrage_switch, "field 'switchImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first makes a repeated unbind throw rather
    // than clear twice.
    LiveTeacherDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sayText = null;
    target.moreImage = null;
    target.tRecyclerView = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.newMsgText = null;
    target.rewardText = null;
    target.barrageRv = null;
    target.switchImage = null;
  }
}
