package com.tencent.imsdk.v2;

import android.content.Context;

/** Stand-in for Tencent IM SDK's V2TIMManager: this device's entry point to the in-memory IM service (ImCloud). */
public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    /** Any SDKAppID is accepted (there is no cloud to check it); config is ignored. */
    public boolean initSDK(Context context, int sdkAppID, Object config, V2TIMSDKListener listener) {
        ImCloud.init(listener);
        return true;
    }

    /** Any non-empty userSig is accepted. Logging in as another user replaces the current one. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        ImCloud.login(userID, userSig, callback);
    }

    public void logout(V2TIMCallback callback) {
        ImCloud.logout(callback);
    }

    /** The signed-in user's id, or null. */
    public String getLoginUser() {
        return ImCloud.loginUser();
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        ImCloud.setSelfInfo(info, callback);
    }
}
