package com.tencent.qcloud.tuikit.tuichat.bean;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Stand-in for TUIKit's MessageInfo: a chat message as the UI sees it (type, display text, local
 * media) around the IM SDK message that is sent. Built by ChatMessageInfoUtil.
 */
public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_AUDIO = 0x30;
    public static final int MSG_TYPE_VIDEO = 0x40;
    public static final int MSG_TYPE_CUSTOM_FACE = 0x70;

    private int msgType;
    private V2TIMMessage timMessage;
    private String extra;
    private String dataPath;
    private Uri dataUri;
    private int imgWidth;
    private int imgHeight;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /** The text, or a placeholder such as "[图片]" for media. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Image file, voice file, or video snapshot file. */
    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /** Image uri, or video file uri. */
    public Uri getDataUri() {
        return dataUri;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
