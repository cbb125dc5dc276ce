/*
 * Connects CountrySelectDelegate's list and side-bar fields to views in the given layout and
 * clears them again on unbind. The constructor lets the parent binding run first, and
 * findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.cz.wakkaa.ui.widget.ZSideBar;

public class CountrySelectDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private CountrySelectDelegate target;

  @UiThread
  public CountrySelectDelegate_ViewBinding(CountrySelectDelegate target, View source) {
    super(target, source);

    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.zSideBar = Utils.findRequiredViewAsType(source, R.id.zSideBar, "field 'zSideBar'", ZSideBar.class);
  }

  @Override
  public void unbind() {
    CountrySelectDelegate target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.zSideBar = null;

    super.unbind();
  }
}
