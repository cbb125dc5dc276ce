/*
 * Connects a MuteDelegate to its layout by finding the icon, the prompt and the confirm label by
 * id and storing them in the delegate, which sets them from the mute flag in initWidget. Unbind
 * nulls all three.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class MuteDelegate_ViewBinding implements Unbinder {
  private MuteDelegate target;

  @UiThread
  public MuteDelegate_ViewBinding(MuteDelegate target, View source) {
    this.target = target;

    target.muteImage = Utils.findRequiredViewAsType(source, R.id.mute_icon, "field 'muteImage'", ImageView.class);
    target.descText = Utils.findRequiredViewAsType(source, R.id.mute_desc, "field 'descText'", TextView.class);
    target.muteText = Utils.findRequiredViewAsType(source, R.id.mute_muted, "field 'muteText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MuteDelegate target = this.target;
    // Clearing the target before the fields makes a second unbind throw instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.muteImage = null;
    target.descText = null;
    target.muteText = null;
  }
}
