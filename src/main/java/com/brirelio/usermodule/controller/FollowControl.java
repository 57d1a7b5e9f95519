/*
 * Supplies the follow list for a relationship screen: it stores the profile id through the base
 * class, titles the page as the user's own or another's by comparing that id with the logged-in
 * one, and fetches pages through UserApi.getFollowList.
 */
package com.brirelio.usermodule.controller;

import android.text.TextUtils;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.RelationShipBean;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.usermodule.api.UserApi;

public class FollowControl extends BaseRelationShipControl {
    UserApi userApi;

    public FollowControl(UserApi userApi, String profileId) {
        setProfileId(profileId);
        this.userApi = userApi;
    }

    @Override
    public String getTitle() {
        return TextUtils.equals(LoginManager.getInstance().getProfileId(), getProfileId()) ? "我的关注" :
                "TA的关注";
    }

    @Override
    public void refresh(SimpleCallback<RelationShipBean> callback) {
        // Refresh always restarts at page 1.
        userApi.getFollowList(getProfileId(), 1, callback);
    }

    @Override
    public void loadMore(int page, SimpleCallback<RelationShipBean> callback) {
        userApi.getFollowList(getProfileId(), page, callback);
    }
}
