package com.brirelio.baselib.action;

/**
 * Callbacks for the app moving between foreground and background.
 */
public interface AppAction {

    /**
     * App 从后台回到前台
     */
    void onAppOnForeground(long power);

    /**
     * App 从前台到后台
     */
    void onAppOnBackground();
}
