/**
 * Stand-in for JiGuang JVerification (one-click carrier login, SDK not served). The "carrier" here
 * always recognises the device: init answers 8000, pre-login 7000, and loginAuth opens the auth page
 * (com.cmic.sso.sdk.activity.LoginAuthActivity, operator "CM"), which waits for the user: a fresh
 * one-time operator token with code 6000 only after the privacy box is ticked and login clicked,
 * 6002 on Back. The app sends that token to its own backend. Callbacks arrive on the main thread.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.activity.LoginAuthActivity;

public class JVerificationInterface {
    public static final int CODE_INIT_SUCCESS = 8000;
    public static final int CODE_PRELOGIN_SUCCESS = 7000;
    public static final int CODE_PRELOGIN_FAILED = 7001;
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final int CODE_LOGIN_CANCELED = 6002;
    public static final int EVENT_PAGE_CLOSED = 1;
    public static final int EVENT_PAGE_OPENED = 2;
    public static final int EVENT_PRIVACY_CHECKED = 6;
    public static final int EVENT_LOGIN_CLICKED = 8;

    private static volatile boolean initialized;
    private static volatile boolean preLoginCached;
    private static volatile JVerifyUIConfig uiConfig;

    /** The stand-in writes no SDK log, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        // The timeout is ignored and init always reports success, unlike JVerification, whose init
        // can fail or time out.
        initialized = true;
        if (callback != null) main().post(() -> callback.onResult(CODE_INIT_SUCCESS, "init success"));
    }

    public static boolean checkVerifyEnable(Context context) {
        // Always true here, while JVerification checks whether the current network allows carrier
        // verification.
        return true;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        // Succeeds whenever init was called, with no carrier request. JVerification's pre-login
        // asks the carrier and can fail for network reasons.
        boolean ok = initialized;
        preLoginCached = ok;
        if (listener != null) {
            main().post(() -> listener.onResult(ok ? CODE_PRELOGIN_SUCCESS : CODE_PRELOGIN_FAILED,
                    ok ? "prelogin success" : "sdk not initialized"));
        }
    }

    public static void clearPreLoginCache() {
        preLoginCached = false;
    }

    /** Whether a pre-login result is cached (cleared by clearPreLoginCache and used up by the auth page's token). */
    public static boolean isPreLoginCached() {
        return preLoginCached;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /** The config the auth page was last given. */
    public static JVerifyUIConfig getCustomUIConfig() {
        return uiConfig;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener pageListener) {
        main().post(() -> {
            if (!initialized) {
                if (listener != null) listener.onResult(CODE_LOGIN_FAILED, "sdk not initialized", "CM");
                return;
            }
            LoginAuthActivity.open(context, uiConfig, autoFinish, listener, pageListener);
        });
    }

    public static void dismissLoginAuthActivity() {
        LoginAuthActivity.close();
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
