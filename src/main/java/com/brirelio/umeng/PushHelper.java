/*
 * Thin static wrappers over Umeng's PushAgent. Each call fetches the agent for the given context
 * and forwards to it, and every result comes back through the caller's callback. Aliases are
 * always bound under one fixed type, so adding and deleting stay paired.
 */
package com.brirelio.umeng;

import android.app.Application;
import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

/**
 * Umeng push: registration, the member alias and the notification handlers.
 */
public final class PushHelper {

    /** The alias type under which the member id is bound. */
    private static final String ALIAS_TYPE = "member_id";

    private PushHelper() {
    }

    /**
     * Registration is asynchronous; the outcome reaches the caller through the callback, not
     * through a return value.
     */
    public static void initPushSDK(Application app, UPushRegisterCallback callback) {
        PushAgent.getInstance(app).register(callback);
    }

    /**
     * Binds under ALIAS_TYPE; deleteAlias must later receive the same alias to undo this.
     */
    public static void addAlias(Context context, String alias, UPushAliasCallback callback) {
        PushAgent.getInstance(context).addAlias(alias, ALIAS_TYPE, callback);
    }

    public static void deleteAlias(Context context, String alias, UPushAliasCallback callback) {
        PushAgent.getInstance(context).deleteAlias(alias, ALIAS_TYPE, callback);
    }

    /**
     * Both handler setters take the Application and replace whatever handler the agent held
     * before.
     */
    public static void setNotificationClickHandler(Application app, UmengNotificationClickHandler handler) {
        PushAgent.getInstance(app).setNotificationClickHandler(handler);
    }

    public static void setMessageHandler(Application app, UmengMessageHandler handler) {
        PushAgent.getInstance(app).setMessageHandler(handler);
    }
}
