/*
 * Enum singleton holding app-wide base data from the backend. It downloads the data, caches its
 * JSON in an MMKV store, and rebuilds an in-memory key-to-URL map from it; URL lookups and
 * sensitive-word checks are answered from that data. getBaseData prefers the cached copy and only
 * calls fetchData when nothing is cached, while a successful fetch replaces both the map and the
 * cache. It also reports device, ROM and channel details to the backend, retrying every three
 * seconds after a failure, and records success in a flag.
 */
package com.brirelio.basemodule.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.bytedance.hume.readapk.HumeSDK;
import com.brirelio.baselib.utils.RomUtils;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.api.BaseApi;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.BaseDataBean;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.util.DeviceUtils;
import com.brirelio.network.entity.PageResponse;
import com.hjq.gson.factory.GsonFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public enum BaseDataManager {
    INSTANCE;

    /**
     * MMKV store ID, and the key under which the base data is kept as JSON.
     */
    final static String KEY_BASE = "base_module";
    final static String KEY_BASE_DATA = "base_module_base_data";

    /**
     * Merged URL map built by createUrls and read by findUrls; it is shared by every caller of the
     * singleton.
     */
    Map<String, String> mUrls = new HashMap<>();

    // 是否已经上报设备信息到后端
    private boolean isReported = false;

    /**
     * On success with data, the URL map is rebuilt before the callback runs, and the JSON is
     * cached afterwards. A response with null data produces no callback, while an error calls back
     * with null.
     */
    public void fetchData(LifecycleOwner owner, Callback callback) {
        BaseApi.create(owner).getBaseData(new SimpleCallback<BaseDataBean>(BaseDataBean.class) {
            @Override
            public void onSuccess(PageResponse<BaseDataBean> response) {
                super.onSuccess(response);
                if (response.getData() != null) {
                    createUrls(response.getData());
                    if (callback != null) {
                        callback.onComplete(response.getData());
                    }
                    MMKV.mmkvWithID(KEY_BASE).putString(KEY_BASE_DATA, GsonFactory.getSingletonGson().toJson(response.getData()));
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (callback != null) {
                    callback.onComplete(null);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void reportDevice(Context context, LifecycleOwner owner) {
        String name = String.format("%s %s", RomUtils.getRomInfo().getName(), Build.MODEL);
        String version = RomUtils.getRomInfo().getVersion();
        String channel = AnalyticsConfig.getChannel(Utils.getApp());
        String release_channel = HumeSDK.getChannel(Utils.getApp());
        // All report fields are read again on every attempt, so each retry sends current values.
        BaseApi.create(owner).reportDevice(DeviceUtils.getDeviceId(), name, version, channel, release_channel, new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                isReported = true;
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // 失败后延迟3秒重新上报
                Flowable.just(0).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                    reportDevice(context, owner);
                });
            }
        });
    }

    /**
     * Removes only the first entry whose id matches; the break right after remove stops the
     * for-each loop from iterating over the changed list. If nothing matches, the list is left
     * unchanged.
     */
    public void removeCategory(List<CategoryBean> list, String id) {
        for (CategoryBean categoryBean : list) {
            if (TextUtils.equals(id, categoryBean.getId())) {
                list.remove(categoryBean);
                break;
            }
        }
    }

    /**
     * Cache first: a cached copy rebuilds the URL map and is returned synchronously without a
     * network refresh. Only a missing cache triggers fetchData, whose callback arrives later.
     */
    public void getBaseData(LifecycleOwner owner, Callback callback) {
        BaseDataBean baseDataBean = getDataFromCache();
        if (baseDataBean != null) {
            createUrls(baseDataBean);
            if (callback != null) {
                callback.onComplete(baseDataBean);
            }
        } else {
            fetchData(owner, callback);
        }
    }

    /**
     * Returns an empty string, not null, for an unknown key or before any data has been loaded.
     */
    public String findUrls(String key) {
        if (mUrls != null && mUrls.containsKey(key)) {
            return mUrls.get(key);
        }
        return "";
    }

    /**
     * Clears the map first so keys from older data do not survive. Lottery URLs are added last, so
     * on a duplicate key the lottery value wins.
     */
    private void createUrls(BaseDataBean baseDataBean) {
        mUrls.clear();
        if (baseDataBean.getYfsUrls() != null) {
            mUrls.putAll(baseDataBean.getYfsUrls());
        }
        if (baseDataBean.getLotteryUrls() != null) {
            mUrls.putAll(baseDataBean.getLotteryUrls());
        }
    }

    private void interceptResult(BaseDataBean baseDataBean) {
        if (baseDataBean == null) {
            return;
        }
        Map<String, String> lotteryUrls = baseDataBean.getLotteryUrls();
        Map<String, String> yfsUrls = baseDataBean.getYfsUrls();
        if (lotteryUrls != null) {
            for (String key : lotteryUrls.keySet()) {
                String value = lotteryUrls.get(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                String newValue = value.replaceAll("https://dev-api.app.example", "http://10.1.1.14:8080");
                lotteryUrls.put(key, newValue);
            }
        }

        if (yfsUrls != null) {
            for (String key : yfsUrls.keySet()) {
                String value = yfsUrls.get(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                String newValue = value.replaceAll("https://dev-api.app.example", "http://10.1.1.14:8080");
                yfsUrls.put(key, newValue);
            }
        }
    }

    /**
     * Parses the cached JSON on every call; returns null when nothing has been cached yet.
     */
    public BaseDataBean getDataFromCache() {
        String result = MMKV.mmkvWithID(KEY_BASE).getString(KEY_BASE_DATA, "");
        if (!TextUtils.isEmpty(result)) {
            return GsonFactory.getSingletonGson().fromJson(result, BaseDataBean.class);
        }
        return null;
    }

    /**
     * Reports false without checking when content is empty or no base data is cached. Otherwise it
     * reports true as soon as any filter word occurs as a substring of content.
     */
    public void checkWords(String content, SensitiveCallback callback) {
        if (TextUtils.isEmpty(content)) {
            callback.onCheckComplete(false);
            return;
        }
        BaseDataBean baseDataBean = BaseDataManager.INSTANCE.getDataFromCache();
        if (baseDataBean == null) {
            callback.onCheckComplete(false);
            return;
        }

        boolean isHas = false;
        List<String> filterWords = baseDataBean.getFilterWords();
        for (String keyword : filterWords) {
            if (content.contains(keyword)) {
                isHas = true;
                break;
            }
        }
        callback.onCheckComplete(isHas);
    }

    public interface SensitiveCallback {
        void onCheckComplete(boolean isHas);  // true: 存在敏感字
    }

    public interface Callback {
        void onComplete(BaseDataBean result);
    }

    /**
     * The works screens' form of Callback.
     */
    public interface onResponseListener extends Callback {
        void onSuccess(BaseDataBean result);

        /**
         * Routes Callback.onComplete to onSuccess, so implementers only write onSuccess; it also
         * receives null when fetchData fails.
         */
        @Override
        default void onComplete(BaseDataBean result) {
            onSuccess(result);
        }
    }

    /**
     * Stays false until a reportDevice call succeeds, and nothing here resets it.
     */
    public boolean isReported() {
        return isReported;
    }
}
