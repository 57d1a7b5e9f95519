/*
 * Builds the message home from two sources: MessageHelper's unread counts fill the four fixed
 * rows, and the IM service's conversation listener fills the adapter. Three index-aligned id
 * arrays tie each row to its message kind, and setCounts and onClick both walk them with the same
 * index. initData adds the listener and onDestroyView removes it. The counts are loaded once at
 * start and reloaded whenever a DataChangeEvent of TYPE_USER_MESSAGE arrives.
 */
package com.brirelio.usermodule.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.bean.im.MoeConversationBean;
import com.brirelio.basemodule.bean.users.IMsg;
import com.brirelio.basemodule.bean.users.MsgCountBean;
import com.brirelio.basemodule.bean.users.MsgRespType;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.adapter.MessageHomeAdapter;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.helper.MessageHelper;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The message home: one row per message kind (likes and stars, new fans, comments, notices) with
 * its unread count and latest message; a row opens that kind's list. Opening likes, fans or
 * notices reads them (their count drops to 0); comments are read with "mark all read". Below them
 * the chat conversations, newest first, from the IM service; a conversation opens its chat.
 */
@Route(path = RouterUrls.UserModuleUrls.USER_MESSAGE_HOME_FRAGMENT)
public class MessageHomeFragment extends TitleBarFragment<BaseActivity> {

    /**
     * Entry i of ROWS, BADGES and LASTS belongs to respType i + 1 (index 0 is type 1). The three
     * arrays must therefore keep the same length and order for setCounts and onClick to match
     * rows, badges and kinds.
     */
    static final int[] ROWS = {R.id.ll_msg_like, R.id.ll_msg_fans, R.id.ll_msg_comment, R.id.ll_msg_notice};
    static final int[] BADGES = {R.id.tv_msg_like_badge, R.id.tv_msg_fans_badge, R.id.tv_msg_comment_badge, R.id.tv_msg_notice_badge};
    static final int[] LASTS = {R.id.tv_msg_like_last, R.id.tv_msg_fans_last, R.id.tv_msg_comment_last, R.id.tv_msg_notice_last};

    protected UserApi mApi = UserApi.create(this);

    private final MessageHomeAdapter mAdapter = new MessageHomeAdapter();

    private final IImService.ImConversationListener mConversationListener = new IImService.SimpleImConversationListener() {
        @Override
        public void onUpdateUiConversation(List<MoeConversationBean> conversations) {
            // Each update replaces the whole list, and the copy widens the element type to IMsg
            // for the adapter.
            mAdapter.setList(new ArrayList<IMsg>(conversations));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_message_home;
    }

    @Override
    protected void initView() {
        setOnClickListener(ROWS);
        RecyclerView list = findViewById(R.id.rv_msg_conversation);
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast holds because only mConversationListener fills the adapter, always with
            // MoeConversationBean items. The chat opens as a one-to-one conversation with the
            // conversation's id and title.
            ConversationInfo conversation = ((MoeConversationBean) mAdapter.getItem(position)).getConversation();
            RouterHelper.getImRouter().goC2CChatActivity(BundleBuilder.create()
                    .putString("chatId", conversation.getId())
                    .putString("chatName", conversation.getTitle())
                    .putInt("chatType", V2TIMConversation.V2TIM_C2C).get());
        });
    }

    @Override
    protected void initData() {
        MessageHelper.INSTANCE.getMsgCount(mApi, true, this::setCounts);
        IImService service = RouterHelper.getImRouter().getImService();
        // Without an IM service only the counts load and the conversation list stays empty.
        if (service != null) {
            service.addConversationListener(mConversationListener);
            service.getConversationList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The service is looked up again here; if it is null at this point, the listener is not
        // removed.
        IImService service = RouterHelper.getImRouter().getImService();
        if (service != null) {
            service.removeConversationListener(mConversationListener);
        }
    }

    private void setCounts(MsgCountBean bean) {
        for (int i = 0; i < ROWS.length; i++) {
            // A kind missing from the bean counts as 0, which hides its badge.
            MsgCountBean.UnViewedBean kind = MessageHelper.getKind(bean, i + 1);
            long count = kind == null ? 0 : kind.getUnViewedMessageCount();
            TextView badge = findViewById(BADGES[i]);
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            // The last-message line is replaced only when the new text is non-empty, so an empty
            // latest message keeps the old line.
            if (kind != null && kind.getLastMessage() != null && !TextUtils.isEmpty(kind.getLastMessage().getContent())) {
                ((TextView) findViewById(LASTS[i])).setText(kind.getLastMessage().getContent());
            }
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < ROWS.length; i++) {
            if (view.getId() == ROWS[i]) {
                int type = i + 1;
                // Every kind except comments has its count set to 0 here, before its list opens.
                if (type != MsgRespType.TYPE_COMMENT) {
                    MessageHelper.INSTANCE.modifyMsgCount(type, 0L);
                }
                SingleFragmentActivity.startActivity(this, MessageCommonFragment.class,
                        BundleBuilder.create().putInt("key_type", type).get());
            }
        }
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);
        // Only a DataChangeEvent whose type is TYPE_USER_MESSAGE reloads the counts; other events
        // only reach the base class.
        if (event instanceof DataChangeEvent
                && MessageHelper.TYPE_USER_MESSAGE.equals(((DataChangeEvent) event).getType())) {
            MessageHelper.INSTANCE.getMsgCount(mApi, false, this::setCounts);
        }
    }
}
