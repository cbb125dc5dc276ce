package com.cz.wakkaa.ui.widget.x5WebView.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Web view client that carries the bridge of an X5BridgeWebView (see the protocol there): it takes
 * the page's yy:// bridge URLs instead of loading them, and puts the bridge into each page when it
 * has loaded. Screens subclass it and call super.
 */
public class X5BridgeWebViewClient extends WebViewClient {

    private final X5BridgeWebView webView;

    public X5BridgeWebViewClient(X5BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(X5BridgeWebView.RETURN_FETCH_QUEUE)) {
            webView.handlerReturnData(url);
            return true;
        }
        if (url.startsWith(X5BridgeWebView.SCHEME)) {
            // yy://__QUEUE_MESSAGE__/ : the page has messages waiting.
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageFinished();
    }
}
