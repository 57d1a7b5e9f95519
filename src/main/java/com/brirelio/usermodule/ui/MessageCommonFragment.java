/*
 * Shows one message category: the type passed through newInstance selects the title, and a
 * MessageListFragment is placed in the container. For the comment type it also shows an all-read
 * button, which marks comments read on the server and then sets the local comment count to zero
 * through MessageHelper.
 */
package com.brirelio.usermodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.MsgRespType;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.helper.MessageHelper;

public class MessageCommonFragment extends TitleBarFragment<BaseActivity> {

    public static final String TAG = "MessageCommonFragment";

    protected UserApi mApi = UserApi.create(this);

    /**
     * Stores the type under key_type, which initView reads back; any other value leads to an empty
     * title.
     */
    public static MessageCommonFragment newInstance(int type) {
        MessageCommonFragment fragment = new MessageCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_message_common;
    }

    @Override
    protected void initView() {
        int type = getInt("key_type", -1);
        // With no type argument the screen stays empty: no title, no list and no all-read button.
        if (type == -1) {
            return;
        }
        setTitle(getTitle(type));

        // The tag check stops a second list from being added when the child fragment already
        // exists, for example after the fragment is restored.
        if (getChildFragmentManager().findFragmentByTag(TAG) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, MessageListFragment.class, getBundle(), TAG)
                    .commitAllowingStateLoss();
        }

        // The all-read button appears only for the comment type, and only when a title bar is
        // present.
        if (getTitleBar() != null) {
            if (type == MsgRespType.TYPE_COMMENT) {
                TextView textView = findViewById(R.id.tv_all_read);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mApi.messageAllRead(MsgRespType.TYPE_COMMENT, new SimpleCallback<String>(String.class) {
                            @Override
                            public void onSuccess(PageResponse<String> data) {
                                super.onSuccess(data);
                                // The local count is cleared only after the server confirms; a
                                // failed call leaves it unchanged.
                                MessageHelper.INSTANCE.modifyMsgCount(MsgRespType.TYPE_COMMENT, 0L);
                            }
                        });
                    }
                });
            }
        }


    }

    /**
     * Any type without a case, including -1, maps to an empty title.
     */
    public String getTitle(int type) {
        String title = "";
        switch (type) {
            case MsgRespType.TYPE_LIKE_AND_COLLECT:
                title = "赞与收藏";
                break;
            case MsgRespType.TYPE_FOLLOW:
                title = "我的粉丝";
                break;
            case MsgRespType.TYPE_COMMENT:
                title = "评论";
                break;
            case MsgRespType.TYPE_SYSTEM:
                title = "大萌通知";
                break;
            default:
                title = "";
        }
        return title;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(View view) {

    }

}
