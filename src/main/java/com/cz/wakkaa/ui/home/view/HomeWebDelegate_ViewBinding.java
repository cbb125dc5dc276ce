/*
 * Attaches HomeWebDelegate's view fields to the inflated layout and detaches them again. The
 * constructor first lets the title-bar parent bind its own views. It then finds the container, the
 * bridge web view and the video player by id, failing if any is missing or of the wrong type.
 * unbind nulls these fields before the parent's.
 */
package com.cz.wakkaa.ui.home.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.CommonTitleBarDelegate_ViewBinding;
import com.cz.wakkaa.ui.widget.x5WebView.jsbridge.X5BridgeWebView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class HomeWebDelegate_ViewBinding extends CommonTitleBarDelegate_ViewBinding {
  private HomeWebDelegate target;

  @UiThread
  public HomeWebDelegate_ViewBinding(HomeWebDelegate target, View source) {
    super(target, source);

    this.target = target;

    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", X5BridgeWebView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.nice_videoPlayer, "field 'videoPlayer'", NiceVideoPlayer.class);
  }

  @Override
  public void unbind() {
    HomeWebDelegate target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.webView = null;
    target.videoPlayer = null;

    super.unbind();
  }
}
