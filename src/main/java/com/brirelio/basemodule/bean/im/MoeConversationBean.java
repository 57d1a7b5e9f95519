/*
 * Wraps one TUIKit ConversationInfo so it can act as an IMsg list item; getItemType reports 1 for
 * every instance, whatever conversation it holds.
 */
package com.brirelio.basemodule.bean.im;

import com.brirelio.basemodule.bean.users.IMsg;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.io.Serializable;

public class MoeConversationBean implements Serializable, IMsg {

    private ConversationInfo conversation;

    public ConversationInfo getConversation() {
        return conversation;
    }

    public void setConversation(ConversationInfo conversation) {
        this.conversation = conversation;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
