package com.just.agentweb;

import android.webkit.WebView;

/** Stand-in for AgentWeb's WebChromeClient (library not served): a plain android WebChromeClient that drives AgentWeb's progress indicator. */
public class WebChromeClient extends android.webkit.WebChromeClient {

    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (agentWeb != null) agentWeb.showProgress(newProgress);
    }
}
