package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK's V2TIMSDKListener: SDK events of the in-memory IM service (ImCloud). */
public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
