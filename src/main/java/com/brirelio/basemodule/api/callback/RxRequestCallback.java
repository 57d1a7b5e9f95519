/*
 * Adapts network results to three abstract hooks. Bound consumers are handed to BaseNetRequest for
 * subscription. The error path logs out on one error code, then schedules tokenExpired on the UI
 * thread before forwarding every error to onError.
 */
package com.brirelio.basemodule.api.callback;

import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.network.OnError;
import com.brirelio.network.entity.PageResponse;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

import io.reactivex.functions.Consumer;

import java.util.List;

public abstract class RxRequestCallback<T> {
    /**
     * Created once per callback and bound to this, so the subclass's overrides receive every
     * emission.
     */
    private final Consumer<PageResponse<T>> nextConsumer = this::onSuccess;
    private final Consumer<PageResponse<List<T>>> listConsumer = this::onListSuccess;

    private final OnError onError = (errorInfo -> {
        // token 失效：退出登录，并在主线程触发登录检查
        if (errorInfo.getErrorCode() == 16712705) {
            // Logout runs before onError, so subclasses already see the logged-out state.
            LoginManager.getInstance().logout();
            BackgroundTasks.getInstance().runOnUiThread(this::tokenExpired);
        }
        onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
    });

    public Consumer<PageResponse<T>> getOnSuccess() {
        return nextConsumer;
    }

    public Consumer<PageResponse<List<T>>> getOnListSuccess() {
        return listConsumer;
    }

    public OnError getOnError() {
        return onError;
    }

    abstract public void onSuccess(PageResponse<T> t);

    abstract public void onListSuccess(PageResponse<List<T>> t);

    abstract public void onError(int errorCode, String errorMsg);

    // 跳转登录由 @NeedLogin 切面处理
    @NeedLogin
    public void tokenExpired() {
    }
}
