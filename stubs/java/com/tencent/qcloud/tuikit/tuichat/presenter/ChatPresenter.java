package com.tencent.qcloud.tuikit.tuichat.presenter;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils;

/** Stand-in for TUIKit's ChatPresenter: the draft and message sending of one C2C chat, through the IM SDK stand-in. */
public class ChatPresenter {
    private static final String MODULE = "TUIChat";
    private ChatInfo chatInfo;

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    /** Keeps the draft on the ChatInfo and on the IM conversation (if that exists); empty text clears it. */
    public void setDraft(String draft) {
        if (chatInfo == null) return;
        DraftInfo info = null;
        if (!TextUtils.isEmpty(draft)) {
            info = new DraftInfo();
            info.setDraftText(draft);
        }
        chatInfo.setDraft(info);
        if (!TUIChatUtils.isGroupChat(chatInfo.getType())) {
            V2TIMManager.getConversationManager().setConversationDraft("c2c_" + chatInfo.getId(), draft, null);
        }
    }

    /** C2C only; the result arrives on the main thread. */
    public void sendMessage(MessageInfo message, IUIKitCallback<MessageInfo> callback) {
        if (chatInfo == null || message == null || message.getTimMessage() == null
                || TUIChatUtils.isGroupChat(chatInfo.getType())) {
            if (callback != null) callback.onError(MODULE, -1, "no C2C chat or no message");
            return;
        }
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), chatInfo.getId(),
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        if (callback != null) callback.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) callback.onError(MODULE, code, desc);
                    }
                });
    }
}
