// Page side of the app's bridge (native side: X5BridgeWebView, which describes the protocol).
// The app runs this script in every page once it has loaded. It gives the page
// window.WebViewJavascriptBridge:
//   callHandler(name, data, callback)  call the app's handler `name`; callback(reply) gets its answer
//   registerHandler(name, handler)     let the app call handler(data, callback) by `name`
//   send(data, callback)               a message with no handler name
// and fires the document event "WebViewJavascriptBridgeReady" when it is there.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }

    var SCHEME = 'yy://';
    var QUEUE_HAS_MESSAGE = SCHEME + '__QUEUE_MESSAGE__/';
    var RETURN_FETCH_QUEUE = SCHEME + 'return/_fetchQueue/';

    var messagingIframe;
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function createMessagingIframe() {
        messagingIframe = document.createElement('iframe');
        messagingIframe.style.display = 'none';
        document.documentElement.appendChild(messagingIframe);
    }

    // Queues a message and tells the app there is something to fetch.
    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        messagingIframe.src = QUEUE_HAS_MESSAGE;
    }

    function send(data, responseCallback) {
        doSend({data: data}, responseCallback);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    // Called by the app: hands over every queued message at once.
    function _fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        messagingIframe.src = RETURN_FETCH_QUEUE + encodeURIComponent(messageQueueString);
    }

    // Called by the app with one message: an answer to callHandler, or a call of a page handler.
    function _handleMessageFromNative(message) {
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
            }
            return;
        }
        var reply = function () {
        };
        if (message.callbackId) {
            var callbackResponseId = message.callbackId;
            reply = function (responseData) {
                doSend({responseId: callbackResponseId, responseData: responseData});
            };
        }
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WebViewJavascriptBridge = {
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };

    createMessagingIframe();

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
