/*
 * Connects ForgetPswDelegate's eight view fields to the views with matching IDs in the given
 * layout, after letting the parent binding attach its own views, and clears them in unbind.
 * findRequiredViewAsType throws when a view is missing or has another type, so the layout must
 * contain every listed ID.
 */
package com.cz.wakkaa.ui.auth.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;

public class ForgetPswDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  /**
   * Held only between binding and unbind; null afterwards marks the bindings as cleared.
   */
  private ForgetPswDelegate target;

  @UiThread
  public ForgetPswDelegate_ViewBinding(ForgetPswDelegate target, View source) {
    super(target, source);

    this.target = target;

    // The quoted string names the field in the error thrown when this view cannot be found or
    // cast.
    target.areaNameTv = Utils.findRequiredViewAsType(source, R.id.area_name_tv, "field 'areaNameTv'", TextView.class);
    target.chooseAreaLl = Utils.findRequiredViewAsType(source, R.id.choose_area_ll, "field 'chooseAreaLl'", LinearLayout.class);
    target.countryCodeTv = Utils.findRequiredViewAsType(source, R.id.country_code_tv, "field 'countryCodeTv'", TextView.class);
    target.phoneNumEt = Utils.findRequiredViewAsType(source, R.id.phone_num_et, "field 'phoneNumEt'", EditText.class);
    target.vertifyCodeEt = Utils.findRequiredViewAsType(source, R.id.vertify_code_et, "field 'vertifyCodeEt'", EditText.class);
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.get_code_tv, "field 'getCodeTv'", TextView.class);
    target.nextStepBtn = Utils.findRequiredViewAsType(source, R.id.next_step_btn, "field 'nextStepBtn'", TextView.class);
    target.removeAccountIv = Utils.findRequiredViewAsType(source, R.id.remove_account_iv, "field 'removeAccountIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForgetPswDelegate target = this.target;
    // Calling unbind twice throws rather than silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the parent unbinds, releasing this delegate's references to the
    // views.
    target.areaNameTv = null;
    target.chooseAreaLl = null;
    target.countryCodeTv = null;
    target.phoneNumEt = null;
    target.vertifyCodeEt = null;
    target.getCodeTv = null;
    target.nextStepBtn = null;
    target.removeAccountIv = null;

    super.unbind();
  }
}
