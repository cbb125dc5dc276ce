package com.cz.wakkaa.utils;

import org.java_websocket.client.WebSocketClient;

import javax.net.ssl.SSLContext;

/**
 * Gives a socket client a TLS socket when its address is wss://. Certificates are checked with
 * the platform's trust store. A ws:// address is left as it is.
 */
public class WebssUtils {

    public static void sSUrlFactory(String url, WebSocketClient client) {
        if (url == null || !url.startsWith("wss")) {
            return;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            client.setSocket(sslContext.getSocketFactory().createSocket());
        } catch (Exception e) {
            // Without a TLS socket the connection attempt fails and the client reports the error
            // through its own onError.
            e.printStackTrace();
        }
    }
}
