/*
 * Attaches ScreeningDelegate's view fields to the inflated layout and detaches them again. The
 * constructor first lets the title-bar parent bind its views. It then finds the device list, the
 * spinner image and the loading container by id, failing if any is missing or of the wrong type.
 * unbind nulls these fields before the parent's.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class ScreeningDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private ScreeningDelegate target;

  @UiThread
  public ScreeningDelegate_ViewBinding(ScreeningDelegate target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'loadingImage'", ImageView.class);
    target.vLoading = Utils.findRequiredViewAsType(source, R.id.v_loading, "field 'vLoading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScreeningDelegate target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.loadingImage = null;
    target.vLoading = null;

    super.unbind();
  }
}
