package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for JsBridge's BridgeWebViewClient (library not served): routes the bridge's "yy://"
 * URLs (the page's message queue) to the BridgeWebView; other URLs load normally.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * Only URL routing is done here; unlike the library's client, there is no onPageFinished step
     * that injects the bridge script into the page.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.handleBridgeUrl(url);
    }
}
