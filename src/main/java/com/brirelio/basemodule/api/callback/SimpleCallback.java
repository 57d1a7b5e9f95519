/*
 * A concrete callback whose hooks do nothing; callers override the hooks they need. It stores the
 * response class used to type requests, plus an optional lifecycle owner.
 */
package com.brirelio.basemodule.api.callback;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.network.entity.PageResponse;

import java.util.List;

public class SimpleCallback<T> extends RxRequestCallback<T> {
    Class<T> mClazz;
    LifecycleOwner owner;

    public SimpleCallback(LifecycleOwner owner, Class<T> clazz) {
        this.owner = owner;
        this.mClazz = clazz;
    }

    /**
     * The owner stays null here, so BaseNetRequest falls back to the owner given when the API was
     * created.
     */
    public SimpleCallback(Class<T> clazz) {
        this.mClazz = clazz;
    }

    public Class<T> getClazz() {
        return mClazz;
    }

    public LifecycleOwner getOwner() {
        return owner;
    }

    @Override
    public void onSuccess(PageResponse<T> t) {
    }

    @Override
    public void onListSuccess(PageResponse<List<T>> t) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
