/*
 * Keeps one in-memory list of conversation beans in step with the Tencent IM SDK and pushes the
 * whole list to interested listeners. New or changed conversations from the SDK, and pages fetched
 * by getConversationList, go into updateConversation. That method merges them by conversation id,
 * sorts them and notifies listeners. One single listener and a list of listeners are held side by
 * side, and every event reaches the single one first. The list of listeners is changed only from
 * tasks posted to the UI thread, while the SDK callbacks iterate it directly.
 */
package com.brirelio.immodule.manager;

import com.brirelio.basemodule.bean.im.MoeConversationBean;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.immodule.ImHelper;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.util.ConversationUtils;
import com.tencent.qcloud.tuikit.tuiconversation.util.TUIConversationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Enum singleton holding one shared conversation list and the listeners for the whole process;
 * init must run before any listener is kept, since release sets the list of listeners to null.
 */
public enum ConversationManager {

    instance;

    //会话事件监听器
    private IImService.ImConversationListener mListener;

    //会话列表监听器
    private List<IImService.ImConversationListener> listeners = new ArrayList<>();

    /**
     * Every update hands this same mutable list to the listeners, so a receiver that keeps it sees
     * later merges and deletions.
     */
    private List<MoeConversationBean> uiConvList = new ArrayList<>();

    /**
     * Replaces both lists with empty ones, which drops any listeners added earlier. It then
     * registers the SDK listener so conversation events start flowing into updateConversation.
     */
    public void init(){
        listeners = new ArrayList<>();
        uiConvList = new ArrayList<>();
        V2TIMManager.getConversationManager().addConversationListener(timConversationListener);
    }

    /**
     * Clears the single listener and unregisters from the SDK, but leaves the cached conversation
     * list as it was.
     */
    public void release(){
        if(mListener != null){
            mListener = null;
        }
        // After this, add or remove calls are ignored until init runs again.
        if(listeners != null){
            listeners.clear();
            listeners = null;
        }
        V2TIMManager.getConversationManager().removeConversationListener(timConversationListener);

    }

    /**
     * The add is posted to the UI thread, so the listener is only in place once that task runs.
     * The null check inside the task covers a release that happens in between, and a listener
     * already present is not added twice.
     */
    public void addConversationListener(IImService.ImConversationListener listener){

        if(listener == null){
            return;
        }

        BackgroundTasks.getInstance().runOnUiThread(()->{

            if (listeners == null || listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        });
    }
    /**
     * A null argument is ignored, so this cannot clear the single listener; only release does
     * that. A non-null argument replaces the previous listener.
     */
    public void setConversationListener(IImService.ImConversationListener mListener){
        if(mListener == null){
            return;
        }

        this.mListener = mListener;
    }

    /**
     * Posted to the UI thread like the add; removing a listener that is not present leaves the
     * list unchanged.
     */
    public void removeConversationListener(IImService.ImConversationListener listener){

        if(listener == null){
            return;
        }


        BackgroundTasks.getInstance().runOnUiThread(()->{
            if(listeners != null){
                listeners.remove(listener);
            }
        });

    }

    /**
     * Clears the cache, then loads from sequence 0 in pages of 50. If the SDK reports more,
     * exactly one further page is fetched from its next sequence, so at most 100 conversations
     * arrive here. Errors from either request are not passed on.
     */
    public void getConversationList(){
        if (uiConvList == null) {
            uiConvList = new ArrayList<>();
        }
        uiConvList.clear();

        V2TIMManager.getConversationManager().getConversationList(0L, 50, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                // Each page triggers its own notification carrying the whole merged and sorted
                // list so far.
                updateConversation(v2TIMConversationResult.getConversationList(), true);
                if (!v2TIMConversationResult.isFinished()) {
                    V2TIMManager.getConversationManager().getConversationList(v2TIMConversationResult.getNextSeq(), 50, new V2TIMValueCallback<V2TIMConversationResult>() {
                        @Override
                        public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                            updateConversation(v2TIMConversationResult.getConversationList(), true);
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
            }
            @Override
            public void onError(int code, String desc) {

            }
        });
    }


    /**
     * Registered in init and removed in release. It forwards sync and unread-count events
     * unchanged and sends new or changed conversations to updateConversation with sorting on.
     */
    private final V2TIMConversationListener timConversationListener = new V2TIMConversationListener() {
        @Override
        public void onSyncServerStart() {
            super.onSyncServerStart();

            if(mListener !=null){
                mListener.onSyncServerStart();
            }

            if(listeners != null){
                for (IImService.ImConversationListener listener : listeners) {
                    listener.onSyncServerStart();
                }
            }
        }

        @Override
        public void onSyncServerFinish() {
            super.onSyncServerFinish();

            if(mListener != null){
                mListener.onSyncServerFinish();
            }

            if(listeners != null){
                for (IImService.ImConversationListener listener : listeners) {
                    listener.onSyncServerFinish();
                }
            }
        }

        @Override
        public void onSyncServerFailed() {
            super.onSyncServerFailed();

            if(mListener != null){
                mListener.onSyncServerFailed();
            }
            if(listeners != null){
                for (IImService.ImConversationListener listener  : listeners) {
                    listener.onSyncServerFailed();
                }
            }
        }

        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            super.onNewConversation(conversationList);
            updateConversation(conversationList, true);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            super.onConversationChanged(conversationList);
            updateConversation(conversationList, true);
        }

        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            super.onTotalUnreadMessageCountChanged(totalUnreadCount);

            if(mListener != null){
                mListener.onTotalUnreadMessageCountChanged(totalUnreadCount);
            }

            if(listeners != null ){
                for (IImService.ImConversationListener listener : listeners) {
                    listener.onTotalUnreadMessageCountChanged(totalUnreadCount);
                }
            }

        }

    };

    /**
     * The cached list is trimmed only after the SDK reports success, and listeners are not
     * notified of the removal here.
     */
    public void deleteConversation(String conversationId, IUIKitCallback<Void> callback){
        V2TIMManager.getConversationManager().deleteConversation(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Walking backwards keeps the remaining indices valid while removing, so every
                // entry with this id goes, duplicates included.
                for (int i = uiConvList.size() - 1; i >= 0; i--) {
                    if (uiConvList.get(i).getConversation().getConversationId().equals(conversationId)) {
                        uiConvList.remove(i);
                    }
                }
                TUIConversationUtils.callbackOnSuccess(callback, null);

            }

            @Override
            public void onError(int code, String desc) {
                TUIConversationUtils.callbackOnError(callback, code, desc);
            }
        });
    }

    /**
     * Merges SDK conversations into the cache by conversation id. A match keeps its bean and gets
     * its ConversationInfo replaced, while an unknown id gets a new bean appended. Listeners are
     * always notified, even for an empty input. Example: cache A(time 100), B(300) and incoming
     * B(500), C(200) give A, B, C after the merge, then B(500), C(200), A(100) after sorting.
     */
    public void updateConversation(List<V2TIMConversation> conversationList, boolean isSort) {
        boolean needUpdate;
        for (int i = 0; i < conversationList.size(); i++) {
            needUpdate = false;
            V2TIMConversation v2TIMConversation = conversationList.get(i);
            for (int j = 0; j < uiConvList.size(); j++) {
                MoeConversationBean oldDataSource = uiConvList.get(j);
                ConversationInfo conversationInfo = ConversationUtils.convertV2TIMConversation(v2TIMConversation);
                if (oldDataSource.getConversation().getConversationId().equals(conversationInfo.getConversationId())) {
                    uiConvList.get(j).setConversation(conversationInfo);
                    needUpdate = true;
                    break;
                }
            }
            // No cached entry had this id, so ImHelper.covert builds a new bean for it.
            if (!needUpdate) {
                uiConvList.add(ImHelper.covert(v2TIMConversation));
            }
        }

        // Entries with equal times keep their current order because Collections.sort is stable.
        if (isSort) {
            // newest conversation first
            Collections.sort(uiConvList, (o1, o2) -> {
                if (o1.getConversation().getLastMessageTime() > o2.getConversation().getLastMessageTime()) {
                    return -1;
                }
                if (o1.getConversation().getLastMessageTime() < o2.getConversation().getLastMessageTime()) {
                    return 1;
                }
                return 0;
            });
        }

        Logger.i("onUpdateUiConversation");

        // The single listener is told first, then each listener in the list, all receiving the
        // same list object.
        if(mListener != null){
            mListener.onUpdateUiConversation(uiConvList);
        }

        if(listeners != null){
            for (IImService.ImConversationListener listener : listeners) {
                listener.onUpdateUiConversation(uiConvList);
            }
        }


    }

}
