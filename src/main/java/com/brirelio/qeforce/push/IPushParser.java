/*
 * Contract for push handlers: intercept claims a push type, parseJump acts on its JSON payload.
 */
package com.brirelio.qeforce.push;

import android.content.Context;

import org.json.JSONException;

public interface IPushParser {

    /**
     * 是否拦截此消息
     */
    boolean intercept(String type);

    /**
     * 解析
     */
    void parseJump(Context context, String json) throws JSONException;
}
