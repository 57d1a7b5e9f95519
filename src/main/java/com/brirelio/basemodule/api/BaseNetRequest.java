/*
 * Base for API classes that issue RxHttp requests and route typed responses into a SimpleCallback.
 * Each request method first resolves a LifecycleOwner, preferring the callback's owner over the
 * one given at construction. It then builds a GET, form POST or JSON POST, typed by the callback's
 * class. Single-object responses go to the callback's success consumer, and list responses go to
 * its list consumer. With an owner, subscription goes through RxLife.asOnMain; without one, it
 * subscribes directly.
 */
package com.brirelio.basemodule.api;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.network.entity.PageResponse;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rxhttp.RxHttp;

public class BaseNetRequest {
    protected static final String PATH_PREFIX = "/v1";
    protected static final String PATH_PREFIX_V2 = "/v2";
    protected LifecycleOwner mOwner;

    public BaseNetRequest() {

    }

    public BaseNetRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    /**
     * Resolution order: callback owner, then mOwner, then null. For example, create(activity) with
     * new SimpleCallback(fragment, X.class) binds to the fragment.
     */
    private <T> LifecycleOwner getOwner(SimpleCallback<T> callback) {
        LifecycleOwner lifecycleOwner = mOwner;
        if (callback != null && callback.getOwner() != null) {
            lifecycleOwner = callback.getOwner();
        }
        return lifecycleOwner;
    }

    private <T> void doCallback(@Nullable LifecycleOwner lifecycleOwner, Observable<PageResponse<T>> observable,
                                SimpleCallback<T> callback) {
        // With an owner, RxLife.asOnMain delivers results on the main thread and disposes the
        // request when the owner is destroyed. Without one, nothing ties the request to a
        // lifecycle.
        if (lifecycleOwner != null) {
            observable.as(RxLife.asOnMain(lifecycleOwner)).subscribe(callback.getOnSuccess(), callback.getOnError());
        } else {
            observable.subscribe(callback.getOnSuccess(), callback.getOnError());
        }
    }

    /**
     * Same as doCallback, but subscribes the list consumer, so onListSuccess receives the result.
     */
    private <T> void doListCallback(@Nullable LifecycleOwner lifecycleOwner, Observable<PageResponse<List<T>>> observable,
                                    SimpleCallback<T> callback) {
        if (lifecycleOwner != null) {
            observable.as(RxLife.asOnMain(lifecycleOwner)).subscribe(callback.getOnListSuccess(), callback.getOnError());
        } else {
            observable.subscribe(callback.getOnListSuccess(), callback.getOnError());
        }
    }

    protected <T> void doGet(String path, Map<String, String> params, SimpleCallback<T> callback) {
        LifecycleOwner lifecycleOwner = getOwner(callback);
        // The callback must be non-null, because getClazz supplies the response type.
        doCallback(lifecycleOwner, RxHttp.get(path).addAll(params).asResponse(callback.getClazz()), callback);
    }

    protected <T> void doGetList(String path, Map<String, String> params, SimpleCallback<T> callback) {
        LifecycleOwner lifecycleOwner = getOwner(callback);
        doListCallback(lifecycleOwner, RxHttp.get(path).addAll(params).asResponseList(callback.getClazz()), callback);
    }

    protected <T> void post(String path, Map<String, String> params, SimpleCallback<T> callback) {
        LifecycleOwner lifecycleOwner = getOwner(callback);
        doCallback(lifecycleOwner, RxHttp.postForm(path).addAll(params).asResponse(callback.getClazz()), callback);
    }

    protected <T> void postList(String path, Map<String, String> params, SimpleCallback<T> callback) {
        LifecycleOwner lifecycleOwner = getOwner(callback);
        doListCallback(lifecycleOwner, RxHttp.postForm(path).addAll(params).asResponseList(callback.getClazz()), callback);
    }

    /**
     * The body is taken from jsonStr as given, and no map parameters are sent.
     */
    protected <T> void postJson(String path, String jsonStr, SimpleCallback<T> callback) {
        LifecycleOwner lifecycleOwner = getOwner(callback);
        doCallback(lifecycleOwner, RxHttp.postJson(path).addAll(jsonStr).asResponse(callback.getClazz()), callback);
    }

    public static class ParamsBuilder {

        /**
         * Sentinel meaning "use HashMap's default capacity"; any other value is passed to HashMap,
         * which rejects negatives.
         */
        static final int DEFAULT = -1;
        Map<String, String> params;

        private ParamsBuilder(int initialCapacity) {
            if (initialCapacity == DEFAULT) {
                this.params = new HashMap<>();
            } else {
                this.params = new HashMap<>(initialCapacity);
            }
        }

        public static ParamsBuilder create() {
            return new ParamsBuilder(ParamsBuilder.DEFAULT);
        }

        public static ParamsBuilder create(int initialCapacity) {
            return new ParamsBuilder(initialCapacity);
        }

        /**
         * Returns a fresh empty map on each call, so a caller that adds to it affects only its own
         * request.
         */
        public static Map<String, String> createNoParams() {
            return new HashMap<>(0);
        }

        public ParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            // Returns the builder's own map, so a put after build changes the returned map as
            // well.
            return params;
        }
    }

}
