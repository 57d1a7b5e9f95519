/*
 * Runs a one-to-one chat. initView reads the peer's id, name and type from the bundle into
 * mChatInfo and wires the input view to this activity, the presenter and the message adapter.
 * initData then starts listening for new messages, restores any saved draft, loads the latest 50
 * messages and marks the chat read. Rows are added by three routes: history replaces the list,
 * sent messages come back through the presenter callback, and incoming ones through mMsgListener.
 * The draft is saved on every pause, and the listener is removed in onDestroy.
 */
package com.brirelio.immodule.ui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.activity.BaseTitleBarActivity;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.immodule.ImHelper;
import com.brirelio.immodule.R;
import com.brirelio.immodule.adapter.ImMessageAdapter;
import com.brirelio.immodule.adapter.ImMessageProvider;
import com.brirelio.immodule.ui.interfaces.IImChatLayout;
import com.brirelio.immodule.ui.view.ImInputView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-to-one chat opened by ImHelper.startChatActivity (bundle chatId, chatName, chatType):
 * the message list and the input bar; the title bar's right icon opens the chat settings.
 */
@Route(path = RouterUrls.ImModuleUrls.IM_C2C_CHAT_ACTIVITY)
public class ImC2CChatActivity extends BaseTitleBarActivity implements IImChatLayout,
        ImInputView.MessageHandler, ImInputView.ChatInputHandler {

    /**
     * Filled in initView and shared with the presenter and the input view, so all three see the
     * same peer and draft.
     */
    private final ChatInfo mChatInfo = new ChatInfo();
    private final ChatPresenter mPresenter = new ChatPresenter();
    private final ImMessageAdapter mAdapter = new ImMessageAdapter();
    private ImInputView mInputView;

    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Only messages from this chat's peer are shown. The activity's own messages are added
            // by sendMessage's callback, so skipping isSelf keeps them from appearing twice.
            if (!msg.isSelf() && TextUtils.equals(msg.getUserID(), mChatInfo.getId())) {
                show(ChatMessageInfoUtil.convertTIMMessage(msg));
                // The screen is open, so a shown message is marked read at once.
                V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), null);
            }
        }
    };

    /**
     * Kept as a field so the very same Runnable can be cancelled with removeCallbacks in
     * onRecordStatusChanged.
     */
    private final Runnable mHideRecording = () -> mInputView.getRecordingGroup().setVisibility(View.GONE);

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_c2c_chat;
    }

    @Override
    public void initView() {
        super.initView();
        mChatInfo.setId(getBundle().getString("chatId"));
        mChatInfo.setChatName(getBundle().getString("chatName"));
        // Defaults to a one-to-one conversation when the bundle has no chatType.
        mChatInfo.setType(getBundle().getInt("chatType", V2TIMConversation.V2TIM_C2C));
        mPresenter.setChatInfo(mChatInfo);
        getTitleBar().setTitle(mChatInfo.getChatName());
        getTitleBar().setRightIcon(R.drawable.base_ic_right_more);

        mInputView = findViewById(R.id.chat_input_view);
        // The provider is added before the adapter is attached, so the first bind already has a
        // row type registered.
        mAdapter.addItemProvider(new ImMessageProvider());
        mInputView.getMessageRecyclerView().setAdapter(mAdapter);
        mInputView.setChatLayout(this);
        mInputView.setChatInfo(mChatInfo);
        mInputView.setPresenter(mPresenter);
        mInputView.setMessageHandler(this);
        mInputView.setChatInputHandler(this);
        mInputView.setFragmentManager(getSupportFragmentManager());
        // Called last, after the input view has its chat info, presenter, handlers and fragment
        // manager.
        mInputView.initPanel();
    }

    @Override
    public void initData() {
        // Paired with removeAdvancedMsgListener in onDestroy.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        // The conversation id is "c2c_" followed by the peer id.
        V2TIMManager.getConversationManager().getConversation("c2c_" + mChatInfo.getId(), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                // A draft is restored only when one exists; otherwise mChatInfo keeps no draft.
                if (!TextUtils.isEmpty(conversation.getDraftText())) {
                    DraftInfo draft = new DraftInfo();
                    draft.setDraftText(conversation.getDraftText());
                    mChatInfo.setDraft(draft);
                    // Passed again so the input view sees the draft that arrived after initView.
                    mInputView.setChatInfo(mChatInfo);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Asks for up to 50 messages; a null last message means starting from the newest.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mChatInfo.getId(), 50, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<MessageInfo> list = new ArrayList<>();
                // Walks the result backwards, so messages.get(0) ends up as the list's last row,
                // which is also where show appends. Messages that convertTIMMessage cannot turn
                // into a MessageInfo are skipped.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    MessageInfo info = ChatMessageInfoUtil.convertTIMMessage(messages.get(i));
                    if (info != null) {
                        list.add(info);
                    }
                }
                // Replaces whatever rows were shown before the history arrived.
                mAdapter.setList(list);
                mInputView.getMessageRecyclerView().scrollToEnd();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Marks the chat read on opening, before any history is shown.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), null);
    }

    @Override
    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    @Override
    public void sendMessage(MessageInfo message) {
        mPresenter.sendMessage(message, new IUIKitCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo data) {
                show(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Only a toast is shown; the failed message is never added to the list.
                showToast(getString(R.string.im_send_failed));
            }
        });
    }

    private void show(MessageInfo info) {
        // A callback may arrive after the activity has ended, and a conversion may yield null; in
        // either case nothing is added.
        if (info != null && !isDied()) {
            mAdapter.addData(info);
            mInputView.getMessageRecyclerView().scrollToEnd();
        }
    }

    @Override
    public void onInputAreaClick() {
        mInputView.getMessageRecyclerView().scrollToEnd();
    }

    @Override
    public void onRecordStatusChanged(int status) {
        View group = mInputView.getRecordingGroup();
        // Cancels an earlier pending hide, so a new recording that starts within 1000 ms of a
        // too-short one is not hidden by the old timer.
        group.removeCallbacks(mHideRecording);
        switch (status) {
            case RECORD_START:
                group.setVisibility(View.VISIBLE);
                mInputView.getRecordingTips().setText(R.string.im_record_up_cancel);
                break;
            // Only the tip changes; the group keeps its current visibility.
            case RECORD_CANCEL:
                mInputView.getRecordingTips().setText(R.string.im_record_release_cancel);
                break;
            case RECORD_TOO_SHORT:
            case RECORD_FAILED:
                group.setVisibility(View.VISIBLE);
                mInputView.getRecordingTips().setText(status == RECORD_TOO_SHORT ? R.string.im_record_too_short : R.string.im_record_failed);
                // The error tip stays for 1000 ms, then mHideRecording hides the group.
                group.postDelayed(mHideRecording, 1000);
                break;
            // Every other status hides the group at once.
            default:
                group.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        ImHelper.startInfoSetting(this, mChatInfo.getId());
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        if ("im_event_clear_message".equals(event.getEvent())) {
            // Clears only the rows on screen; the IM store is not touched here.
            mAdapter.setList(new ArrayList<>());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current input as a draft whenever the screen leaves the foreground.
        mInputView.setDraft();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so no message is delivered to a destroyed screen.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        super.onDestroy();
    }
}
