package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for Tencent IM SDK's V2TIMMessage: one C2C message of the in-memory IM service. Made by
 * V2TIMMessageManager.create*Message; sender, receiver, id and time are set when it is sent.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;

    final int elemType;
    final Object elem;
    final List<String> groupAtUserList;
    String msgID;
    String sender;
    String receiver;
    long timestamp;
    long seq;

    V2TIMMessage(int elemType, Object elem, List<String> groupAtUserList) {
        this.elemType = elemType;
        this.elem = elem;
        this.groupAtUserList = groupAtUserList;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The C2C peer as seen by the logged-in user. */
    public String getUserID() {
        return sender != null && sender.equals(ImCloud.loginUser()) ? receiver : sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(ImCloud.loginUser());
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public int getElemType() {
        return elemType;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public V2TIMTextElem getTextElem() {
        return elem instanceof V2TIMTextElem ? (V2TIMTextElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elem instanceof V2TIMImageElem ? (V2TIMImageElem) elem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return elem instanceof V2TIMSoundElem ? (V2TIMSoundElem) elem : null;
    }

    public V2TIMVideoElem getVideoElem() {
        return elem instanceof V2TIMVideoElem ? (V2TIMVideoElem) elem : null;
    }

    public V2TIMFaceElem getFaceElem() {
        return elem instanceof V2TIMFaceElem ? (V2TIMFaceElem) elem : null;
    }
}
