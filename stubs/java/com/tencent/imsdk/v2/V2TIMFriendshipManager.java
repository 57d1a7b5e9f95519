package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for Tencent IM SDK's V2TIMFriendshipManager: the signed-in user's black list in ImCloud. */
public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        ImCloud.getBlackList(callback);
    }

    /** Blocked users' messages to the signed-in user are refused (error 20007 for them). */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        ImCloud.changeBlackList(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        ImCloud.changeBlackList(userIDList, false, callback);
    }
}
