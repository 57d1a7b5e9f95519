/**
 * Stand-in for ByteDance AppLog (Ocean Engine attribution, SDK not served): events are kept in
 * memory (with the channel and user id of the moment) and echoed to the configured logger instead
 * of being reported.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static volatile InitConfig config;
    private static volatile String userUniqueId;
    private static final List<String> EVENTS = new ArrayList<>();

    /**
     * The context is ignored, and nothing starts reporting as the real init does.
     */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user unique id " + id);
    }

    /** Records an event; params may be null. */
    static void onEventV3(String event, JSONObject params) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("params", params == null ? new JSONObject() : params);
            json.put("user_unique_id", userUniqueId == null ? JSONObject.NULL : userUniqueId);
            InitConfig c = config;
            json.put("channel", c == null ? JSONObject.NULL : c.channel);
        } catch (JSONException ignored) {
        }
        synchronized (EVENTS) {
            EVENTS.add(json.toString());
        }
        log("event " + json);
    }

    /** Recorded events as JSON strings, oldest first. */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private static void log(String msg) {
        InitConfig c = config;
        if (c != null && c.logger != null) c.logger.log(msg, null);
    }
}
