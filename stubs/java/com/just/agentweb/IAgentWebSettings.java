package com.just.agentweb;

import android.webkit.WebView;

/** Stand-in for AgentWeb's IAgentWebSettings (library not served): applies settings to the WebView. */
public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
