package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK's V2TIMConversationManager: the signed-in user's C2C conversations in ImCloud. */
public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !ImCloud.conversationListeners.contains(listener)) {
            ImCloud.conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        ImCloud.conversationListeners.remove(listener);
    }

    /** Newest first; nextSeq is the offset of the next page. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        ImCloud.getConversationList(nextSeq, count, callback);
    }

    /** The conversation with this id; fails for one that does not exist. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        ImCloud.getConversation(conversationID, callback);
    }

    /** Removes the conversation and hides its earlier messages for this user only. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        ImCloud.deleteConversation(conversationID, callback);
    }

    /** Empty or null text clears the draft; fails for a conversation that does not exist. */
    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        ImCloud.setConversationDraft(conversationID, draftText, callback);
    }
}
