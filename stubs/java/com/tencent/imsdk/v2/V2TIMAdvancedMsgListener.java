package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK's V2TIMAdvancedMsgListener: messages that reach the logged-in user. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
