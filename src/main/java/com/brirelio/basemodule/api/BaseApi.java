/*
 * Thin request facade for shared endpoints. Each method picks a Path constant, builds form
 * parameters and hands off to doGet or post in BaseNetRequest. Results reach the SimpleCallback's
 * consumers there.
 */
package com.brirelio.basemodule.api;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.BaseDataBean;
import com.brirelio.basemodule.bean.uploads.AliyunStsBean;

import java.util.Map;

public class BaseApi extends BaseNetRequest {

    public static BaseApi create() {
        return new BaseApi();
    }

    /**
     * The owner is kept as the default lifecycle; a callback carrying its own owner overrides it
     * per request.
     */
    public static BaseApi create(LifecycleOwner owner) {
        return new BaseApi(owner);
    }

    private BaseApi() {
        super();
    }

    private BaseApi(LifecycleOwner owner) {
        super(owner);
    }

    public void getBaseData(SimpleCallback<BaseDataBean> callback) {
        // Sends a GET with an empty parameter map, typed by the callback's class.
        doGet(Path.BASE_GET_BASE_DATA, ParamsBuilder.createNoParams(), callback);
    }

    public void getAliyunSts(SimpleCallback<AliyunStsBean> callback) {
        post(Path.BASE_PUBLISH_STS, ParamsBuilder.createNoParams(), callback);
    }

    public void reportDevice(String deviceId, String brandModel, String osVersion, String channel,
                             String subChannel, SimpleCallback<String> callback) {
        // Capacity 6 fits the six entries, and type is always sent as "2". Null arguments are put
        // into the map as they are.
        Map<String, String> params = ParamsBuilder.create(6)
                .put("deviceId", deviceId)
                .put("brandModel", brandModel)
                .put("osVersion", osVersion)
                .put("channel", channel)
                .put("subChannel", subChannel)
                .put("type", "2")
                .build();
        post(Path.BASE_REPORT_DEVICE, params, callback);
    }

    public void getAdCodes(SimpleCallback<String> simpleCallback) {
        doGet(Path.BASE_GET_AD_CODE, ParamsBuilder.createNoParams(), simpleCallback);
    }

    /**
     * Relative request paths shared by the methods above.
     */
    interface Path {
        // 1. 基础信息
        /**
         * 获取对应的类型的基础信息
         */
        String BASE_GET_BASE_DATA = "/v1/publics/baseData";
        /**
         * 获取阿里云STS
         */
        String BASE_PUBLISH_STS = "/v1/cs/oss-sts";
        /**
         * 上报设备信息
         * publics
         */
        String BASE_REPORT_DEVICE = "/v1/publics/devices";

        String BASE_GET_AD_CODE = "/v1/publics/codeLocation";
    }
}
