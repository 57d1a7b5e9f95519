package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK's V2TIMFriendOperationResult: per-user result of a black list change (0 = ok). */
public class V2TIMFriendOperationResult {
    private final String userID;
    private final int resultCode;

    V2TIMFriendOperationResult(String userID, int resultCode) {
        this.userID = userID;
        this.resultCode = resultCode;
    }

    public String getUserID() {
        return userID;
    }

    public int getResultCode() {
        return resultCode;
    }
}
