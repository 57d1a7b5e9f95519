package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (library not served): a WebView that keeps named native
 * handlers and speaks the bridge's message protocol. Native calls go to the page as
 * {@code javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>')}; the page answers or
 * calls handlers through "yy://" URLs (see BridgeWebViewClient), or a test calls
 * {@link #dispatchFromPage} directly, since no page engine runs under Robolectric.
 */
public class BridgeWebView extends WebView {

    static final String YY_RETURN = "yy://return/_fetchQueue/";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) handlers.put(handlerName, handler);
    }

    /** Native → page: sends the message to the page and keeps {@code callBack} for the page's answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // Sends at once, even before a page has loaded; the library holds messages sent before its
        // bridge script is ready and flushes them when the page finishes loading.
        JSONObject msg = new JSONObject();
        try {
            msg.put("handlerName", handlerName);
            if (data != null) msg.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                msg.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        sendToPage(msg);
    }

    /** Page → native: runs the named handler on the main thread; the handler answers through {@code responder}. */
    public void dispatchFromPage(String handlerName, String data, CallBackFunction responder) {
        Runnable call = () -> {
            // A message with no handler name finds no handler here, so its responder is never
            // called; the library passes such messages to its default handler instead.
            BridgeHandler handler = handlers.get(handlerName);
            if (handler != null) handler.handler(data, responder != null ? responder : ignored -> { });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) call.run();
        else mainHandler.post(call);
    }

    /** Handles the bridge's URLs; returns false for ordinary URLs. */
    boolean handleBridgeUrl(String url) {
        if (url == null) return false;
        if (url.startsWith(YY_RETURN)) {
            handlePageMessages(Uri.decode(url.substring(YY_RETURN.length())));
            return true;
        }
        if (url.startsWith("yy://")) { // "yy://__QUEUE_MESSAGE__/": the page has queued messages
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
            return true;
        }
        return false;
    }

    private void handlePageMessages(String json) {
        JSONArray list;
        try {
            list = new JSONArray(json);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m == null) continue;
            String responseId = m.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction cb = responseCallbacks.remove(responseId);
                if (cb != null) cb.onCallBack(m.optString("responseData", null));
                continue;
            }
            String callbackId = m.optString("callbackId", null);
            CallBackFunction responder = callbackId == null ? null : data -> {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId);
                    if (data != null) answer.put("responseData", data);
                } catch (JSONException ignored) {
                }
                sendToPage(answer);
            };
            dispatchFromPage(m.optString("handlerName", null), m.optString("data", null), responder);
        }
    }

    private void sendToPage(JSONObject msg) {
        String js = msg.toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + js + "');";
        if (Looper.myLooper() == Looper.getMainLooper()) loadUrl(script);
        else mainHandler.post(() -> loadUrl(script));
    }
}
