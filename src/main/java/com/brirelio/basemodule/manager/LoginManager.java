/*
 * Singleton facade over LoginConfig. Logged-in state is simply whether a non-empty token is
 * stored. Each profile or member getter re-reads and parses the stored member JSON, and returns
 * null, false or 0 when the bean or the nested part it needs is missing. logout removes the push
 * alias, wipes WebView storage and cookies, clears the store, and then posts a logout event.
 */
package com.brirelio.basemodule.manager;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.bean.users.ImUserSignBean;
import com.brirelio.basemodule.bean.users.MemberInfoBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.umeng.PushHelper;

public class LoginManager {

    private static LoginManager sInstance;

    /**
     * A synchronized lazy singleton with no fields of its own; all data lives in LoginConfig.
     */
    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private LoginManager() {
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(LoginConfig.getToken());
    }

    public void clear() {
        LoginConfig.clear();
    }

    public void logout() {
        // The member ID is read before clear(), because clear wipes the member info it comes from.
        String memberId = LoginManager.getInstance().getMemberId();
        if (!TextUtils.isEmpty(memberId)) {
            PushHelper.deleteAlias(Utils.getApp(), memberId, null);
        }
        //退出后清除cookies
        WebStorage.getInstance().deleteAllData();
        CookieSyncManager.createInstance(Utils.getApp());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookie();
        cookieManager.flush();
        clear();
        // Posted last, once the store is empty, so handlers that call isLogin get false.
        MsgEvent.create("login_event_logout").post();
    }

    public String getToken() {
        return LoginConfig.getToken();
    }

    public void setToken(String token) {
        LoginConfig.setToken(token);
    }

    /**
     * The profile ID is what isSelf compares against. The member ID below is separate and is the
     * one used for the push alias.
     */
    public String getProfileId() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getProfile() == null) {
            return null;
        }
        return bean.getProfile().getId();
    }

    public String getMemberId() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getMember() == null) {
            return null;
        }
        return bean.getMember().getId();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null userId matches when no profile ID is
     * stored.
     */
    public boolean isSelf(String userId) {
        return TextUtils.equals(userId, getProfileId());
    }

    /**
     * A null bean returns false before any comparison is made.
     */
    public boolean isSelf(ProfileBean bean) {
        if (bean == null) {
            return false;
        }
        return TextUtils.equals(bean.getId(), getProfileId());
    }

    public String getAvatar() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getProfile() == null) {
            return null;
        }
        return bean.getProfile().getAvatarUrl();
    }

    public String getBackground() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getProfile() == null) {
            return null;
        }
        return bean.getProfile().getBgImgUrl();
    }

    public String getBirthday() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getProfile() == null) {
            return null;
        }
        return bean.getProfile().getBirthday();
    }

    /**
     * A missing member info, profile or punishment counts as not limited.
     */
    public boolean isLimited() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return false;
        }
        if (bean.getProfile() == null) {
            return false;
        }
        if (bean.getProfile().getPunishment() == null) {
            return false;
        }
        return bean.getProfile().getPunishment().isLimited();
    }

    public String getNickName() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getProfile() == null) {
            return null;
        }
        return bean.getProfile().getNickname();
    }

    public String getSignature() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getProfile() == null) {
            return null;
        }
        return bean.getProfile().getSignature();
    }

    /**
     * Returns 0 when no profile is stored, which cannot be told apart from a stored gender of 0.
     */
    public int getGender() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return 0;
        }
        if (bean.getProfile() == null) {
            return 0;
        }
        return bean.getProfile().getGender();
    }

    public String getPhoneNumber() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return null;
        }
        if (bean.getMember() == null) {
            return null;
        }
        return bean.getMember().getCellphone();
    }

    /**
     * Read-modify-write on the stored JSON. Without stored member info that has a member part, the
     * given profile is not saved.
     */
    public void setProfile(ProfileBean profile) {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {
            return;
        }
        if (bean.getMember() == null) {
            return;
        }
        bean.setProfile(profile);
        setMemberInfo(bean);
    }

    /**
     * Returns the parsed profile, which is a fresh object; changes to it persist only through
     * setProfile.
     */
    public ProfileBean getProfile() {
        MemberInfoBean bean = getMemberInfo();
        if (bean == null) {

            return null;
        }
        return bean.getProfile();
    }

    public String getImUserSign() {
        ImUserSignBean bean = LoginConfig.getImSignInfo();
        if (bean != null) {
            return bean.getUserSign();
        }
        return null;
    }

    public void setImUserSign(ImUserSignBean bean) {
        LoginConfig.setImSignInfo(bean);
    }

    public void setMemberInfo(MemberInfoBean bean) {
        LoginConfig.setMemberInfo(bean);
    }

    public MemberInfoBean getMemberInfo() {
        return LoginConfig.getMemberInfo();
    }

}
