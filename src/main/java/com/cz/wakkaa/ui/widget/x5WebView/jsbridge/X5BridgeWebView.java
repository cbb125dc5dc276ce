package com.cz.wakkaa.ui.widget.x5WebView.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * X5 web view with a message bridge between the page and the app.
 *
 * The page side is assets/WebViewJavascriptBridge.js, put into every page when it has loaded
 * (X5BridgeWebViewClient.onPageFinished). It gives the page window.WebViewJavascriptBridge with
 * callHandler(name, data, callback), registerHandler(name, handler) and send(data, callback).
 *
 * Message: a JSON object with some of these fields, all strings:
 *   handlerName  - the handler to call;
 *   data         - what the handler gets (an object sent by the page arrives as its JSON text);
 *   callbackId   - set when the sender wants an answer;
 *   responseId   - set on an answer: the callbackId it answers;
 *   responseData - the answer.
 *
 * Page to app, over URLs the page's hidden frame loads (they reach shouldOverrideUrlLoading):
 *   1. the page queues its messages and loads   yy://__QUEUE_MESSAGE__/
 *   2. the app runs   WebViewJavascriptBridge._fetchQueue();   in the page
 *   3. the page empties its queue by loading
 *        yy://return/_fetchQueue/<encodeURIComponent(JSON array of the messages)>
 *   4. the app handles each message: a message with handlerName calls the handler registered
 *      under that name (none registered: the message is dropped); if it has a callbackId, the
 *      handler's reply is sent back as {responseId: callbackId, responseData: reply}. A message
 *      with responseId is the page's answer to an earlier callHandler of the app and goes to the
 *      CallBackFunction given there.
 *
 * App to page: the app runs   WebViewJavascriptBridge._handleMessageFromNative(<message JSON>);
 * in the page (evaluateJavascript). A callHandler of the app carries callbackId "JAVA_CB_<n>";
 * the page answers it with a message whose responseId is that id. Messages sent before a page
 * has finished loading wait and go out right after the bridge script has been put into it.
 */
public class X5BridgeWebView extends WebView {

    private static final String TAG = "X5BridgeWebView";

    static final String SCHEME = "yy://";
    static final String QUEUE_HAS_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    static final String RETURN_FETCH_QUEUE = SCHEME + "return/_fetchQueue/";
    private static final String BRIDGE_SCRIPT = "WebViewJavascriptBridge.js";
    private static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    private static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Messages waiting for the page's bridge; null once the page has it.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public X5BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers the handler the page reaches with callHandler(name, ...). A second handler under
     * the same name replaces the first.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the handler the page registered under handlerName with data; the page's answer goes
     * to callBack.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
            return;
        }
        queueMessage(message);
    }

    /**
     * A new page is loading: its bridge is not there yet, so messages wait again.
     */
    void onPageStarted() {
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    /**
     * The page has loaded: put the bridge script into it, then send the messages that waited.
     */
    void onPageFinished() {
        String script = readBridgeScript();
        if (script != null) {
            evaluateJavascript(script, null);
        }
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * The page signalled queued messages (yy://__QUEUE_MESSAGE__/): ask it for them.
     */
    void flushMessageQueue() {
        evaluateJavascript(JS_FETCH_QUEUE, null);
    }

    /**
     * The page's queue arrived (yy://return/_fetchQueue/<encoded JSON array>): handle each message.
     */
    void handlerReturnData(String url) {
        String encoded = url.substring(RETURN_FETCH_QUEUE.length());
        if (encoded.isEmpty()) {
            return;
        }
        JSONArray messages;
        try {
            messages = new JSONArray(URLDecoder.decode(encoded, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, "unreadable message queue: " + url, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                handleMessageFromPage(message);
            }
        }
    }

    private void handleMessageFromPage(JSONObject message) {
        String responseId = text(message, "responseId");
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }
        String handlerName = text(message, "handlerName");
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for message " + message);
            return;
        }
        final String callbackId = text(message, "callbackId");
        CallBackFunction reply;
        if (callbackId != null) {
            reply = data -> {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    Log.e(TAG, "reply to " + callbackId, e);
                    return;
                }
                queueMessage(response);
            };
        } else {
            reply = data -> {
                // The page asked for no answer.
            };
        }
        handler.handler(text(message, "data"), reply);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        evaluateJavascript(String.format(JS_HANDLE_MESSAGE, message.toString()), null);
    }

    /**
     * A field as text: a string as it is, an object or array as its JSON text, absent or null as
     * null.
     */
    private static String text(JSONObject message, String name) {
        Object value = message.opt(name);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    private String readBridgeScript() {
        try (InputStream in = getContext().getAssets().open(BRIDGE_SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + BRIDGE_SCRIPT, e);
            return null;
        }
    }
}
