/*
 * Persists login data (token, member info and IM signature) in a single MMKV store opened in
 * multi-process mode. Beans are stored as Gson JSON strings and parsed back on every read.
 */
package com.brirelio.basemodule.manager;

import android.text.TextUtils;

import com.brirelio.basemodule.bean.users.ImUserSignBean;
import com.brirelio.basemodule.bean.users.MemberInfoBean;
import com.hjq.gson.factory.GsonFactory;
import com.tencent.mmkv.MMKV;

class LoginConfig {

    interface LoginKey {
        /**
         * Evaluates to "login_key_release". Changing it points every read at a different store,
         * which starts out empty.
         */
        String KEY = String.format("%s_%s", "login_key", "release");
        String KEY_TOKEN = "login_key_token";
        String KEY_LOGIN_INFO = "login_key_login_info";
        String KEY_IM_SIGN = "login_im_sign";
    }

    private static MMKV getCurrentConfig() {
        // Opened in multi-process mode; readers and writers must use the same ID to see the same
        // data.
        return MMKV.mmkvWithID(LoginKey.KEY, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Wipes every key in this store at once: the token, the member info and the IM sign.
     */
    public static void clear() {
        getCurrentConfig().clear();
    }

    public static void setToken(String token) {
        getCurrentConfig().putString(LoginKey.KEY_TOKEN, token).apply();
    }

    public static String getToken() {
        return getCurrentConfig().getString(LoginKey.KEY_TOKEN, "");
    }

    public static void setMemberInfo(MemberInfoBean bean) {
        String json = GsonFactory.getSingletonGson().toJson(bean);
        getCurrentConfig().putString(LoginKey.KEY_LOGIN_INFO, json);
    }

    /**
     * Each call parses the stored JSON again and returns a new object, so edits to it must be
     * written back with setMemberInfo. A missing or empty entry returns null.
     */
    public static MemberInfoBean getMemberInfo() {
        String json = getCurrentConfig().getString(LoginKey.KEY_LOGIN_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return GsonFactory.getSingletonGson().fromJson(json, MemberInfoBean.class);
        }
    }

    public static void setImSignInfo(ImUserSignBean bean) {
        String json = GsonFactory.getSingletonGson().toJson(bean);
        getCurrentConfig().putString(LoginKey.KEY_IM_SIGN, json);
    }

    /**
     * Same rules as getMemberInfo: a new object on each call, or null when nothing is stored.
     */
    public static ImUserSignBean getImSignInfo() {
        String json = getCurrentConfig().getString(LoginKey.KEY_IM_SIGN, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return GsonFactory.getSingletonGson().fromJson(json, ImUserSignBean.class);
        }
    }
}
