package com.tencent.imsdk.v2;

import java.util.List;

/** Stand-in for Tencent IM SDK's V2TIMMessageManager: creating, sending and reading C2C messages in ImCloud. */
public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !ImCloud.msgListeners.contains(listener)) {
            ImCloud.msgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        ImCloud.msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text), null);
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text), atUserList);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath), null);
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration), null);
    }

    /** duration in seconds. */
    public V2TIMMessage createVideoMessage(String videoFilePath, int duration, String snapshotPath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO,
                new V2TIMVideoElem(videoFilePath, snapshotPath, duration), null);
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, new V2TIMFaceElem(index, data), null);
    }

    /** Sends a new message from the signed-in user to receiver (C2C only); fails when the receiver blocked the sender. */
    public void sendMessage(V2TIMMessage message, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        ImCloud.sendMessage(message, receiver, callback);
    }

    /** Up to count messages older than lastMsg (null: the newest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        ImCloud.getC2CHistoryMessageList(userID, count, lastMsg, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        ImCloud.markC2CMessageAsRead(userID, callback);
    }

    /** Hides the history with userID for the signed-in user only and zeroes its unread count. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        ImCloud.clearC2CHistoryMessage(userID, callback);
    }
}
