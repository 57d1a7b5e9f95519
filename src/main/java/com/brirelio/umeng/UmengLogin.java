/*
 * Turns Umeng's sign-in callbacks into the app's types. LoginListenerWrapper is given to Umeng for
 * one SHARE_MEDIA and resolves it to a Platform once, at construction. Each callback is forwarded
 * to an OnLoginListener. On success, the raw result map is reduced to a LoginData holding only an
 * id and a token.
 */
package com.brirelio.umeng;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Third-party sign-in results: the platform's user id and token.
 */
public final class UmengLogin {

    private UmengLogin() {
    }

    public static final class LoginData {
        private final String id;
        private final String token;

        /**
         * Platforms use different key names, so each value takes the first key present: openid
         * before uid, accessToken before access_token.
         */
        LoginData(Map<String, String> data) {
            id = first(data, "openid", "uid");
            token = first(data, "accessToken", "access_token");
        }

        /**
         * Returns the value of the first key whose value is non-null, trying the keys in the given
         * order. It returns null when none match. A null map throws NullPointerException.
         */
        private static String first(Map<String, String> data, String... keys) {
            for (String key : keys) {
                if (data.get(key) != null) {
                    return data.get(key);
                }
            }
            return null;
        }

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }
    }

    public interface OnLoginListener {
        void onSucceed(Platform platform, LoginData data);

        /**
         * Only onSucceed has to be written; errors and cancels are dropped unless a listener
         * overrides these.
         */
        default void onError(Platform platform, Throwable t) {
        }

        default void onCancel(Platform platform) {
        }
    }

    /** Hands Umeng's sign-in callbacks on as the app's platforms. */
    public static final class LoginListenerWrapper implements UMAuthListener {
        private final Platform platform;
        private final OnLoginListener listener;

        public LoginListenerWrapper(SHARE_MEDIA media, OnLoginListener listener) {
            // Platform.of returns null for media that are not in Platform, and that null then
            // reaches every listener call.
            this.platform = Platform.of(media);
            this.listener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
            // The action code and media passed in by Umeng are dropped; only the platform chosen
            // at construction is passed on.
            listener.onSucceed(platform, new LoginData(data));
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable t) {
            listener.onError(platform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            listener.onCancel(platform);
        }
    }
}
