/*
 * ARouter provider interface for instant-messaging conversations. Registered listeners receive
 * server sync progress, new, updated and changed conversation lists, and the total unread count.
 * Callers can load the list, delete a conversation, open a C2C chat by id and name, and release
 * the service. The two Simple classes are empty adapters, so a caller overrides only the callbacks
 * it needs.
 */
package com.brirelio.basemodule.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirelio.basemodule.bean.im.MoeConversationBean;

import java.util.List;

public interface IImService extends IProvider {

    void setConversationListener(ImConversationListener listener);

    void removeConversationListener(ImConversationListener listener);

    void addConversationListener(ImConversationListener listener);

    /**
     * Returns void, so a loaded list can only reach callers through the listeners' list callbacks.
     */
    void getConversationList();

    interface ImConversationListener {
        void onSyncServerStart();

        void onSyncServerFinish();

        void onSyncServerFailed();

        void onNewConversation(List<MoeConversationBean> conversations);

        void onUpdateUiConversation(List<MoeConversationBean> conversations);

        void onConversationChanged(List<MoeConversationBean> conversations);

        void onTotalUnreadMessageCountChanged(long total);
    }

    /**
     * Every method is empty, so an anonymous subclass can override just the events it cares about.
     */
    class SimpleImConversationListener implements ImConversationListener {


        @Override
        public void onSyncServerStart() {

        }

        @Override
        public void onSyncServerFinish() {

        }

        @Override
        public void onSyncServerFailed() {

        }

        @Override
        public void onNewConversation(List<MoeConversationBean> conversations) {

        }

        @Override
        public void onUpdateUiConversation(List<MoeConversationBean> conversations) {

        }

        @Override
        public void onConversationChanged(List<MoeConversationBean> conversations) {

        }

        @Override
        public void onTotalUnreadMessageCountChanged(long total) {

        }
    }

    void startDefaultC2CActivity(String toId, String toName);


    /**
     * The outcome arrives through the callback, either onDeleted or onError with a code and a
     * description.
     */
    void deleteConversation(String conversationId, ImConversationCallback callback);

    void release();

    interface ImConversationCallback {
        void onDeleted();

        void onError(int code, String desc);
    }

    /**
     * No-op base for delete callbacks, so a caller can override only onDeleted or only onError.
     */
    class SimpleImConversationCallback implements ImConversationCallback {


        @Override
        public void onDeleted() {

        }

        @Override
        public void onError(int code, String desc) {

        }
    }
}
