/*
 * Chooses the relationship controller a screen needs from its arguments Bundle.
 */
package com.brirelio.usermodule.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirelio.usermodule.api.UserApi;

public class RelationShipControl {
    public static final String TYPE_FOLLOW = "follow";//关注
    public static final String TYPE_FANS = "fans";//粉丝

    /**
     * Returns null when key_type or key_profile_id is missing or empty, or when the type is
     * neither follow nor fans; e.g. key_type fans with key_profile_id 42 yields a FansControl for
     * profile 42.
     */
    public static BaseRelationShipControl getController(UserApi userApi, Bundle data) {
        String type = data.getString("key_type", "");
        if (TextUtils.isEmpty(type)) return null;
        String profileId = data.getString("key_profile_id");
        if (TextUtils.isEmpty(profileId)) return null;
        switch (type) {
            case TYPE_FOLLOW:
                return new FollowControl(userApi, profileId);
            case TYPE_FANS:
                return new FansControl(userApi, profileId);
            default:
                return null;
        }
    }
}
