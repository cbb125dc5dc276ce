package com.cz.wakkaa.ui.widget.x5WebView.jsbridge;

/**
 * Receives the other side's answer: the page's reply to X5BridgeWebView.callHandler, or, given
 * to a BridgeHandler, the way to reply to the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
