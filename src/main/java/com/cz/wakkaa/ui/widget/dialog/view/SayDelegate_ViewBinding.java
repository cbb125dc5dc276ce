/*
 * Binds the three views of SayDelegate from a source view and clears them again. The constructor
 * fills the target's fields, and unbind nulls them and may succeed only once.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class SayDelegate_ViewBinding implements Unbinder {
  private SayDelegate target;

  @UiThread
  public SayDelegate_ViewBinding(SayDelegate target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.sayEdit = Utils.findRequiredViewAsType(source, R.id.d_say_edit, "field 'sayEdit'", EditText.class);
    target.timesText = Utils.findRequiredViewAsType(source, R.id.d_say_times, "field 'timesText'", TextView.class);
    target.submitText = Utils.findRequiredViewAsType(source, R.id.d_say_submit, "field 'submitText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SayDelegate target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sayEdit = null;
    target.timesText = null;
    target.submitText = null;
  }
}
