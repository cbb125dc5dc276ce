/*
 * Looks up the radio group and the five rate buttons in the source view and assigns them to
 * SpeedDelegate's package-private fields, then nulls them on unbind. No listeners are attached
 * here; SpeedDelegate.initWidget sets the group's listener itself.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class SpeedDelegate_ViewBinding implements Unbinder {
  private SpeedDelegate target;

  @UiThread
  public SpeedDelegate_ViewBinding(SpeedDelegate target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, so binding
    // fails at once.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.speed_rg, "field 'radioGroup'", RadioGroup.class);
    target.button1 = Utils.findRequiredViewAsType(source, R.id.speed_0_75, "field 'button1'", RadioButton.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.speed_1, "field 'button2'", RadioButton.class);
    target.button3 = Utils.findRequiredViewAsType(source, R.id.speed_1_25, "field 'button3'", RadioButton.class);
    target.button4 = Utils.findRequiredViewAsType(source, R.id.speed_1_5, "field 'button4'", RadioButton.class);
    target.button5 = Utils.findRequiredViewAsType(source, R.id.speed_2, "field 'button5'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeedDelegate target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
  }
}
