package com.just.agentweb;

/** Stand-in for AgentWeb's PermissionInterceptor (library not served): may veto an action that needs permissions. */
public interface PermissionInterceptor {
    /** Returns true to stop the action. */
    boolean intercept(String url, String[] permissions, String action);
}
