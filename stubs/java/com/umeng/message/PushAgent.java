/**
 * Stand-in for Umeng push's PushAgent (push SDK not served in a matching form): an in-process push
 * service. Registering hands out a device token (a UUID kept in SharedPreferences), aliases are kept
 * in memory, and {@link #deliver}/{@link #click} let a test play the push server and the user.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> aliases = new LinkedHashSet<>();
    private volatile String deviceToken;
    private volatile UmengMessageHandler messageHandler = new UmengMessageHandler();
    private volatile UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        // Unlike Umeng's single PushAgent, a new agent with no token or aliases replaces the old
        // one whenever another application context is passed.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        if (TextUtils.isEmpty(UMConfigure.getAppKey()) || TextUtils.isEmpty(UMConfigure.getPushSecret())) {
            main.post(() -> callback.onFailure("-1", "appkey or message secret missing: call UMConfigure.init first"));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // Umeng's register gets its device token from the push server; here a random UUID
            // without dashes is made once and reused from then on.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        deviceToken = token;
        String t = token;
        main.post(() -> callback.onSuccess(t));
    }

    public String getRegistrationId() {
        return deviceToken;
    }

    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        // Unlike Umeng, the alias is only remembered in this process and reaches no server, and it
        // needs an earlier register on this agent.
        boolean ok = deviceToken != null && !TextUtils.isEmpty(alias);
        if (ok) {
            synchronized (aliases) {
                aliases.add(type + ":" + alias);
            }
        }
        answer(callback, ok, ok ? "alias added" : "not registered or empty alias");
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        boolean ok;
        synchronized (aliases) {
            ok = aliases.remove(type + ":" + alias);
        }
        answer(callback, ok, ok ? "alias deleted" : "no such alias");
    }

    /** Bound aliases as "type:alias". */
    public Set<String> getAliases() {
        synchronized (aliases) {
            return new LinkedHashSet<>(aliases);
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Push server side: the message handler builds the notification, which is posted and returned. */
    public Notification deliver(UMessage msg) {
        Notification notification = messageHandler.getNotification(context, msg);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (notification != null && manager != null) {
            manager.notify(notificationId(msg), notification);
        }
        return notification;
    }

    /** User side: clicking the message's notification runs the click handler per after_open. */
    public void click(UMessage msg) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) manager.cancel(notificationId(msg));
        clickHandler.handleMessage(context, msg);
    }

    private static int notificationId(UMessage msg) {
        return msg.msg_id != null ? msg.msg_id.hashCode() : System.identityHashCode(msg);
    }

    private void answer(UPushAliasCallback callback, boolean ok, String message) {
        if (callback != null) main.post(() -> callback.onMessage(ok, message));
    }
}
