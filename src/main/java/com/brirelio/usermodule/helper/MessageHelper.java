/*
 * Keeps the app-wide unread counts in one enum instance. Server counts come from getMsgCount and
 * are cached in mCount; modifyMsgCount edits one kind locally. The IM total arrives through the
 * conversation listener that initConversation installs. Both local edits and IM changes call
 * postTotal, which recomputes the sum and posts it. A server refresh only updates the cache and
 * does not post.
 */
package com.brirelio.usermodule.helper;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.MsgCountBean;
import com.brirelio.basemodule.bean.users.MsgRespType;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.api.UserApi;

/**
 * Keeps the unread message counts: the four message kinds from the server (respType 1 likes and
 * stars, 2 new fans, 3 comments, 4 notices) plus the IM chats' unread total. Every change of the
 * total is posted as DataChangeEvent "type_user_message".
 */
public enum MessageHelper {
    /**
     * The only instance, so all screens share one set of counts.
     */
    INSTANCE;

    public static final String TYPE_USER_MESSAGE = "type_user_message";

    /**
     * Null until the first successful fetch or the first modifyMsgCount.
     */
    private MsgCountBean mCount;
    /**
     * Latest IM unread total; it stays 0 until the listener first reports one.
     */
    private long mImUnread;
    /**
     * Makes sure the conversation listener is added only once, however often initConversation
     * runs.
     */
    private boolean mImListening;

    public interface Callback {
        void onResult(MsgCountBean bean);
    }

    /**
     * The counts: from the server when refresh is true or none are kept yet, else the kept ones.
     * Signed-out users have none, so nothing is asked.
     */
    public void getMsgCount(UserApi api, boolean refresh, Callback callback) {
        // When signed out, the callback is never called, so callers must not wait on it.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        if (!refresh && mCount != null) {
            callback.onResult(mCount);
            return;
        }
        api.unViewMessage(new SimpleCallback<MsgCountBean>(MsgCountBean.class) {
            @Override
            public void onSuccess(PageResponse<MsgCountBean> response) {
                super.onSuccess(response);
                // An empty body leaves the cache unchanged and does not call the callback.
                if (response.getData() == null) {
                    return;
                }
                mCount = response.getData();
                callback.onResult(mCount);
            }
        });
    }

    /** The unread total: the four kinds plus the IM chats. */
    public long getUnViewedTotalCount(MsgCountBean bean) {
        // With 3 IM unread, likes 2, fans missing, comments 5 and notices 0, the total is 3 + 2 +
        // 5 + 0 = 10. With a null bean, only the IM count is returned.
        long total = mImUnread;
        if (bean != null) {
            for (MsgCountBean.UnViewedBean kind : new MsgCountBean.UnViewedBean[]{
                    bean.getLikeStar(), bean.getNewFollow(), bean.getNewComment(), bean.getSysMessage()}) {
                if (kind != null) {
                    total += kind.getUnViewedMessageCount();
                }
            }
        }
        return total;
    }

    /** The kept count of one kind (e.g. 0 once its list was read); posts the new total. */
    public void modifyMsgCount(int respType, long count) {
        // A local edit can come before any fetch, so an empty bean is created to hold it.
        if (mCount == null) {
            mCount = new MsgCountBean();
        }
        MsgCountBean.UnViewedBean kind = getKind(mCount, respType);
        // A missing kind is created and attached under the setter matching respType.
        if (kind == null) {
            kind = new MsgCountBean.UnViewedBean();
            kind.setRespType(respType);
            switch (respType) {
                case MsgRespType.TYPE_LIKE_AND_COLLECT:
                    mCount.setLikeStar(kind);
                    break;
                case MsgRespType.TYPE_FOLLOW:
                    mCount.setNewFollow(kind);
                    break;
                case MsgRespType.TYPE_COMMENT:
                    mCount.setNewComment(kind);
                    break;
                case MsgRespType.TYPE_SYSTEM:
                    mCount.setSysMessage(kind);
                    break;
                default:
                    // An unknown respType returns without storing anything or posting; the empty
                    // bean created above stays in the cache.
                    return;
            }
        }
        // The new count replaces the old one rather than adding to it.
        kind.setUnViewedMessageCount(count);
        postTotal();
    }

    /** The kind of a respType (1..4) in the counts, or null. */
    public static MsgCountBean.UnViewedBean getKind(MsgCountBean bean, int respType) {
        if (bean == null) {
            return null;
        }
        switch (respType) {
            case MsgRespType.TYPE_LIKE_AND_COLLECT:
                return bean.getLikeStar();
            case MsgRespType.TYPE_FOLLOW:
                return bean.getNewFollow();
            case MsgRespType.TYPE_COMMENT:
                return bean.getNewComment();
            case MsgRespType.TYPE_SYSTEM:
                return bean.getSysMessage();
            default:
                return null;
        }
    }

    /** After IM sign-in: follows the IM chats' unread total and loads the conversations. */
    public void initConversation() {
        IImService service = RouterHelper.getImRouter().getImService();
        if (service == null) {
            return;
        }
        if (!mImListening) {
            mImListening = true;
            service.addConversationListener(new IImService.SimpleImConversationListener() {
                @Override
                public void onTotalUnreadMessageCountChanged(long total) {
                    // Each IM change is stored first, so postTotal sums the new IM count with the
                    // cached server counts.
                    mImUnread = total;
                    postTotal();
                }
            });
        }
        // The conversation list is asked for on every call, even when the listener already exists.
        service.getConversationList();
    }

    private void postTotal() {
        // With mCount still null, the posted total is the IM count alone.
        DataChangeEvent.create(TYPE_USER_MESSAGE, "", getUnViewedTotalCount(mCount)).post();
    }
}
