/*
 * Connects a ManageDelegate to its layout by looking up the more image and the grid by id and
 * storing them in the delegate, and unbind nulls both. A missing or mistyped view makes
 * construction fail with a message naming the field.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class ManageDelegate_ViewBinding implements Unbinder {
  private ManageDelegate target;

  @UiThread
  public ManageDelegate_ViewBinding(ManageDelegate target, View source) {
    this.target = target;

    target.moreImage = Utils.findRequiredViewAsType(source, R.id.manage_more, "field 'moreImage'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.manage_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageDelegate target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreImage = null;
    target.mRecyclerView = null;
  }
}
