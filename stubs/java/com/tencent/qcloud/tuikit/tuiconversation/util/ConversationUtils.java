package com.tencent.qcloud.tuikit.tuiconversation.util;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageInfoUtil;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

/** Stand-in for TUIKit's ConversationUtils: IM SDK conversation to ConversationInfo. */
public class ConversationUtils {
    public static ConversationInfo convertV2TIMConversation(V2TIMConversation conversation) {
        if (conversation == null) return null;
        ConversationInfo info = new ConversationInfo();
        info.setConversationId(conversation.getConversationID());
        info.setId(conversation.getUserID());
        info.setGroup(conversation.getType() == V2TIMConversation.V2TIM_GROUP);
        info.setTitle(conversation.getShowName());
        info.setIconPath(conversation.getFaceUrl());
        info.setUnRead(conversation.getUnreadCount());
        info.setDraftText(conversation.getDraftText());
        if (conversation.getLastMessage() != null) {
            info.setLastMessage(ChatMessageInfoUtil.convertTIMMessage(conversation.getLastMessage()));
            info.setLastMessageTime(conversation.getLastMessage().getTimestamp());
        }
        return info;
    }
}
