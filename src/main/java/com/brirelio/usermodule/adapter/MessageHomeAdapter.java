/*
 * Binds the message home list, in which each IMsg reports its own item type. Only type 1, a chat
 * conversation, has a layout and is bound here. Its row shows the peer's title, the extra text of
 * the last message and a capped unread badge.
 */
package com.brirelio.usermodule.adapter;

import com.brirelio.baselib.adapter.BaseMultiItemAdapter;
import com.brirelio.basemodule.bean.im.MoeConversationBean;
import com.brirelio.basemodule.bean.users.IMsg;
import com.brirelio.usermodule.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

/**
 * The message home's list of IMsg items: item type 1 is a chat conversation (peer's name, last
 * message, unread count).
 */
public class MessageHomeAdapter extends BaseMultiItemAdapter<IMsg> {

    public MessageHomeAdapter() {
        // No other type is registered, so only type 1 rows have a layout to inflate.
        addItemType(1, R.layout.user_item_conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, IMsg item) {
        // The cast assumes that every type 1 item is a MoeConversationBean.
        if (item.getItemType() == 1) {
            ConversationInfo conversation = ((MoeConversationBean) item).getConversation();
            int unread = conversation.getUnRead();
            // The badge is capped: 150 unread shows "99+", 7 shows "7", and 0 or fewer hides it. A
            // missing last message shows an empty line.
            helper.setText(R.id.tv_name, conversation.getTitle())
                    .setText(R.id.tv_last, conversation.getLastMessage() == null ? "" : conversation.getLastMessage().getExtra())
                    .setText(R.id.tv_unread, unread > 99 ? "99+" : String.valueOf(unread))
                    .setGone(R.id.tv_unread, unread <= 0);
        }
    }
}
