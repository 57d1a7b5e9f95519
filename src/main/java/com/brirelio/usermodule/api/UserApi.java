/*
 * Builds the user-module requests: each public method turns its arguments into a path from Path
 * and a parameter map from ParamsBuilder, then hands them, with the caller's callback, to doGet,
 * doGetList, post or postJson inherited from BaseNetRequest. Instances come only from the two
 * create factories, because both constructors are private. The single-field profile updaters all
 * funnel into updateUserInfo, which sends only the fields set on the bean. The class declares no
 * fields of its own.
 */
package com.brirelio.usermodule.api;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.MemberInfoBean;
import com.brirelio.basemodule.bean.users.MsgBean;
import com.brirelio.basemodule.bean.users.MsgCountBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.bean.users.RelationShipBean;
import com.brirelio.basemodule.manager.LoginManager;
import com.hjq.gson.factory.GsonFactory;

import java.util.Collections;

/**
 * 用户相关 接口
 */
public class UserApi extends BaseNetRequest {
    /**
     * Factory for an instance built with the no-argument base constructor.
     */
    public static UserApi create() {
        return new UserApi();
    }

    /**
     * Factory that passes the owner on to the BaseNetRequest constructor.
     */
    public static UserApi create(LifecycleOwner owner) {
        return new UserApi(owner);
    }

    private UserApi() {
    }

    private UserApi(LifecycleOwner owner) {
        super(owner);
    }

    /**
     * Endpoint paths; those containing %s are filled with a profile id through String.format, e.g.
     * USER_GET_USER_INFO with "abc" gives /v1/publics/profiles/abc, and a null id becomes the text
     * null.
     */
    interface Path {
        //USER
        String USER_GET_USER_INFO = "/v1/publics/profiles/%s";//获取用户个人信息
        String USER_GET_ME = "/v1/cs/profiles/me";//获取登录用户信息
        String USER_EDIT_USER_INFO = "/v1/cs/profiles/%s";//修改用户信息

        String USER_GET_FOLLOWS = "/v1/publics/followings"; //获取关注列表/粉丝列表
        String USER_FOLLOW = "/v1/cs/followings";//关注接口
        String USER_MESSAGE_VIEW = "/v1/cs/messages/view";//消息阅读
        String USER_MESSAGE_ALL_VIEW = "/v1/cs/messages/readAll";//所有消息阅读
        String USER_MESSAGE_VIEWS = "/v1/cs/messages/unViewedCount";//未阅读消息数量
        String USER_GET_MESSAGES = "/v1/cs/messages";//获取消息
        String USER_SEARCH = "/v1/publics/search";//搜索
        String USER_LOGOFF = "/v1/cs/logoff";//注销
        String USER_REPORTER = "/v1/publics/complaint";//举报
    }


    /**
     * 获取关注列表 粉丝列表
     *
     * @param profileId 用户id
     * @param page      从1开始
     */
    public void getFollowList(String profileId, @IntRange(from = 1) int page, SimpleCallback<RelationShipBean> callback) {
        // Follow and fan lists share one endpoint; this request fixes respType to 0, while
        // getFansList sends 1 with the same page and profileId.
        doGetList(Path.USER_GET_FOLLOWS, ParamsBuilder.create(3)
                .put("page", String.valueOf(page))
                .put("profileId", profileId)
                .put("respType", "0")
                .build(), callback);
    }

    /**
     * Same request as getFollowList except that respType is 1.
     */
    public void getFansList(String profileId, @IntRange(from = 1) int page, SimpleCallback<RelationShipBean> callback) {
        doGetList(Path.USER_GET_FOLLOWS, ParamsBuilder.create(3)
                .put("page", String.valueOf(page))
                .put("profileId", profileId)
                .put("respType", "1")
                .build(), callback);
    }

    /**
     * 获取用户个人信息
     */
    public void getUserInfo(String profileId, SimpleCallback<ProfileBean> callback) {
        // The profile id goes into the path rather than into the parameters, and the parameter map
        // is empty.
        doGet(String.format(Path.USER_GET_USER_INFO, profileId), ParamsBuilder.create()
                .build(), callback);
    }

    /**
     * 获取登录用户信息
     */
    public void getMeInfo(SimpleCallback<MemberInfoBean> callback) {
        doGet(Path.USER_GET_ME, ParamsBuilder.create()
                .build(), callback);
    }

    /**
     * 更新用户昵称
     */
    public void updateUserNickName(String nickname, SimpleCallback<ProfileBean> callback) {
        // Each single-field updater builds a fresh bean holding only the logged-in profile id and
        // one value, so updateUserInfo sends just that field and leaves the others out of the
        // request.
        ProfileBean profileBean = new ProfileBean();
        profileBean.setId(LoginManager.getInstance().getProfileId());
        profileBean.setNickname(nickname);
        updateUserInfo(profileBean, callback);
    }

    /**
     * 更新用户头像
     */
    public void updateUserAvatar(String url, SimpleCallback<ProfileBean> callback) {
        ProfileBean profileBean = new ProfileBean();
        profileBean.setId(LoginManager.getInstance().getProfileId());
        profileBean.setAvatarUrl(url);
        updateUserInfo(profileBean, callback);
    }

    /**
     * 更新用户性别
     */
    public void updateUserGender(int gender, SimpleCallback<ProfileBean> callback) {
        // Passing 0 yields a request with no gender parameter at all.
        ProfileBean profileBean = new ProfileBean();
        profileBean.setId(LoginManager.getInstance().getProfileId());
        profileBean.setGender(gender);
        updateUserInfo(profileBean, callback);
    }

    /**
     * 更新生日
     */
    public void updateUserBirthday(String birthday, SimpleCallback<ProfileBean> callback) {
        ProfileBean profileBean = new ProfileBean();
        profileBean.setId(LoginManager.getInstance().getProfileId());
        profileBean.setBirthday(birthday);
        updateUserInfo(profileBean, callback);
    }

    /**
     * 更新签名
     */
    public void updateUserSignature(String signature, SimpleCallback<ProfileBean> callback) {
        ProfileBean profileBean = new ProfileBean();
        profileBean.setId(LoginManager.getInstance().getProfileId());
        profileBean.setSignature(signature);
        updateUserInfo(profileBean, callback);
    }

    /**
     * 更新背景
     */
    public void updateUserBackground(String url, SimpleCallback<ProfileBean> callback) {
        ProfileBean profileBean = new ProfileBean();
        profileBean.setId(LoginManager.getInstance().getProfileId());
        profileBean.setBgImgUrl(url);
        updateUserInfo(profileBean, callback);
    }

    /**
     * 更新个人信息
     */
    public void updateUserInfo(ProfileBean profileBean, SimpleCallback<ProfileBean> callback) {
        // Empty or null strings are skipped, so apart from the signature a caller cannot blank a
        // field through this method.
        ParamsBuilder builder = ParamsBuilder.create();

        if (!TextUtils.isEmpty(profileBean.getNickname()))
            builder.put("nickname", profileBean.getNickname());

        // The bean's avatarUrl goes out under the key avatar, and bgImgUrl below under bgImg.
        if (!TextUtils.isEmpty(profileBean.getAvatarUrl()))
            builder.put("avatar", profileBean.getAvatarUrl());

        // Gender 0 is the unset default of a bean built without setGender, so it is not sent.
        if (profileBean.getGender() != 0)
            builder.put("gender", String.valueOf(profileBean.getGender()));

        if (!TextUtils.isEmpty(profileBean.getBirthday()))
            builder.put("birthday", profileBean.getBirthday());

        // A null signature is not sent; "" is, which lets the user clear the signature.
        if (profileBean.getSignature() != null)
            builder.put("signature", profileBean.getSignature());

        if (!TextUtils.isEmpty(profileBean.getBgImgUrl()))
            builder.put("bgImg", profileBean.getBgImgUrl());

        // The bean's id picks the profile in the path; for the single-field updaters it is the
        // logged-in id from LoginManager.
        post(String.format(Path.USER_EDIT_USER_INFO, profileBean.getId()), builder.build(), callback);
    }

    /**
     * 关注
     */
    public void follow(String beFollowProfileId, SimpleCallback<String> callback) {
        // Only the id of the profile to follow is sent; the callback receives a plain String.
        post(Path.USER_FOLLOW, ParamsBuilder.create(1).put("toProfileId", beFollowProfileId).build(), callback);
    }

    /**
     * resp == -1 means no type filter: getMessages(2, -1) sends only page=2, while getMessages(2,
     * 3) sends page=2 and respType=3.
     */
    public void getMessages(int page, int resp, SimpleCallback<MsgBean> callback) {
        if (resp == -1) {
            getMessages(page, callback);
        } else {
            doGetList(Path.USER_GET_MESSAGES, ParamsBuilder.create(1).put("page", String.valueOf(page))
                    .put("respType", String.valueOf(resp))
                    .build(), callback);
        }
    }

    //获取消息
    public void getMessages(int page, SimpleCallback<MsgBean> callback) {
        // Unfiltered message page, used directly and as the -1 branch of the overload above.
        doGetList(Path.USER_GET_MESSAGES, ParamsBuilder.create(1).put("page", String.valueOf(page)).build(), callback);
    }

    /**
     * 未读消息
     */
    public void unViewMessage(SimpleCallback<MsgCountBean> msgCountBeanSimpleCallback) {
        doGet(Path.USER_MESSAGE_VIEWS, ParamsBuilder.createNoParams(), msgCountBeanSimpleCallback);
    }

    //标记消息已读
    public void messageRead(String messageId, SimpleCallback<String> stringSimpleCallback) {
        // Wraps the one id in a single-element list inside ViewMsgJsonBean and sends it as a
        // Gson-built JSON string through postJson, unlike the other posts here, which take a
        // ParamsBuilder map.
        ViewMsgJsonBean viewMsgJsonBean = new ViewMsgJsonBean();
        viewMsgJsonBean.setMessageIds(Collections.singletonList(messageId));
        postJson(Path.USER_MESSAGE_VIEW, GsonFactory.getSingletonGson().toJson(viewMsgJsonBean), stringSimpleCallback);
    }

    //标记某一类消息为全部已读  respType消息类型
    public void messageAllRead(int respType, SimpleCallback<String> simpleCallback) {
        // No message ids are involved; only the type is sent, as its decimal string.
        post(Path.USER_MESSAGE_ALL_VIEW, ParamsBuilder.create(1).put("respType", String.valueOf(respType)).build(), simpleCallback);
    }

    /**
     * 搜索
     */
    public void search(String keywords, @IntRange(from = 1) int page, SimpleCallback<ProfileBean> callback) {
        // type is fixed to profile, matching the ProfileBean type of the callback.
        doGetList(Path.USER_SEARCH, ParamsBuilder.create(3)
                .put("type", "profile")
                .put("keywords", keywords)
                .put("page", String.valueOf(page))
                .build(), callback);
    }

    /**
     * 注销账户
     */
    public void logoff(SimpleCallback<String> callback) {
        post(Path.USER_LOGOFF, ParamsBuilder.createNoParams(), callback);
    }

    /**
     * 用户举报
     */
    public void userReport(String profileId, String note, SimpleCallback<String> callback) {
        // Sends the reported profile id and the free-text note as two parameters.
        post(Path.USER_REPORTER, ParamsBuilder.create(2)
                .put("profileId", profileId)
                .put("note", note)
                .build(), callback);
    }
}
