/*
 * Fills a WebViewDelegate's web view and layout fields on top of the superclass's title-bar
 * binding, and releases in reverse: its own fields first, then the superclass's.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.X5BridgeWebView;

/**
 * Binds WebViewDelegate's web view and its RelativeLayout parent after the title bar, which the
 * superclass binds first.
 */
public class WebViewDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private WebViewDelegate target;

  @UiThread
  public WebViewDelegate_ViewBinding(WebViewDelegate target, View source) {
    super(target, source);

    this.target = target;

    // Fails at bind time if R.id.webView is missing or is not an X5BridgeWebView, since the type
    // is checked as well as presence.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", X5BridgeWebView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WebViewDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.view = null;

    super.unbind();
  }
}
