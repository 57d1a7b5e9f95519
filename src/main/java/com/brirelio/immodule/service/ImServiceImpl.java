/*
 * Exposes the IM module as a router-registered IImService whose conversation calls go straight to
 * the ConversationManager singleton. Delete results are moved onto the UI thread before they reach
 * the caller, and a null callback is tolerated.
 */
package com.brirelio.immodule.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.immodule.ImHelper;
import com.brirelio.immodule.manager.ConversationManager;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

@Route(path = RouterUrls.ImModuleUrls.IM_SERVICE)
public class ImServiceImpl implements IImService {
    /**
     * Does nothing; the conversation manager is set up through its own init, not from here.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    @NeedLogin
    public void startDefaultC2CActivity(String userId, String userName) {

        // Without an IM login the call returns and no chat screen opens.
        if(!ImHelper.isLogin()){
            return;
        }
        ImHelper.startDefaultC2CActivity(userId, userName);
    }

    @Override
    public void addConversationListener(ImConversationListener listener) {
        ConversationManager.instance.addConversationListener(listener);
    }

    @Override
    public void removeConversationListener(ImConversationListener listener) {
        ConversationManager.instance.removeConversationListener(listener);
    }


    @Override
    public void deleteConversation(String conversationId, ImConversationCallback callback) {
        // Wraps the caller's callback so that success or error, on whatever thread the manager
        // reports it, reaches the caller on the UI thread. Only the error code and message are
        // passed on; the module name is dropped.
        ConversationManager.instance.deleteConversation(conversationId, new IUIKitCallback<Void>() {
            @Override
            public void onSuccess(Void data) {

                BackgroundTasks.getInstance().runOnUiThread(()->{
                    if(callback != null){
                        callback.onDeleted();
                    }
                });

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

                BackgroundTasks.getInstance().runOnUiThread(()->{
                    if(callback != null){
                        callback.onError(errCode, errMsg);
                    }
                });
            }
        });
    }

    @Override
    public void setConversationListener(ImConversationListener listener) {
        ConversationManager.instance.setConversationListener(listener);
    }

    @Override
    public void getConversationList() {
        ConversationManager.instance.getConversationList();
    }

    @Override
    public void release() {
        // Once this has run, ConversationManager.init must be called again before added
        // listeners are kept.
        ConversationManager.instance.release();
    }
}
