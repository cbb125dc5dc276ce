package com.cz.wakkaa.ui.widget.x5WebView.jsbridge;

/**
 * Native handler the page calls by name (X5BridgeWebView.registerHandler). data is what the page
 * sent (a JSON text when it sent an object); function.onCallBack(reply) answers the page's
 * callback.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
