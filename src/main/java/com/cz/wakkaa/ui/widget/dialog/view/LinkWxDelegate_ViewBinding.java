/*
 * Binds the close icon and link layout of LinkWxDelegate, and clears them again on unbind. With no
 * binding superclass, it implements Unbinder itself. The CallSuper mark on unbind requires any
 * subclass to call it.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class LinkWxDelegate_ViewBinding implements Unbinder {
    private LinkWxDelegate target;

    @UiThread
    public LinkWxDelegate_ViewBinding(LinkWxDelegate target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given type.
        target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'closeIv'", ImageView.class);
        target.linkRl = Utils.findRequiredViewAsType(source, R.id.link_rl, "field 'linkRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkWxDelegate target = this.target;
        // Unbinding twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeIv = null;
        target.linkRl = null;
    }
}
