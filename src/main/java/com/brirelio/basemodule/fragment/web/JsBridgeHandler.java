/*
 * Connects a BridgeWebView to the JsBridgeActions task tables. register installs two handlers
 * under the HandleMethod names. Each handler turns incoming data into a task and passes it, along
 * with the raw data, to MoeSimpleTask. After release clears the view reference, both handlers
 * return without doing anything. callH5Method goes the other way and sends data to the page.
 */
package com.brirelio.basemodule.fragment.web;

import android.app.Activity;

import com.brirelio.basemodule.fragment.web.actions.BaseJsBridgeTask;
import com.brirelio.basemodule.loader.MoeSimpleTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class JsBridgeHandler {

    protected Activity mActivity;
    protected BridgeWebView mWebView;

    public static JsBridgeHandler create(Activity activity, BridgeWebView webView) {
        return new JsBridgeHandler(activity, webView);
    }

    private JsBridgeHandler(Activity activity, BridgeWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Meant to be called once after create. Both names map to handler fields on this instance.
     */
    public void register() {
        mWebView.registerHandler(JsBridgeActions.HandleMethod.INFO_FROM_NATIVE_APP_ACTION, INFO_FROM_NATIVE_APP_ACTION);
        mWebView.registerHandler(JsBridgeActions.HandleMethod.DO_ACTIONS_CALLED_BY_JS, DO_ACTIONS_CALLED_BY_JS);
    }

    public void release() {
        // Clears only the reference; the handlers stay registered on the view but stop at their
        // null check.
        mWebView = null;
    }

    /**
     * Java 调用 js 的处理函数
     * @param data 对应json
     */
    public void callH5Method(String data) {
        // The reply the page returns through this callback is ignored.
        mWebView.callHandler(JsBridgeActions.HandleMethod.DO_ACTIONS_CALLED_BY_NATIVE, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // H5收到了data
            }
        });
    }

    /**
     * JS调用，App进行响应(INFO_FROM_NATIVE_APP_ACTION)
     */
    final BridgeHandler INFO_FROM_NATIVE_APP_ACTION = (data, callback) -> {
        // Stops here once release has cleared the view.
        if (mWebView == null) return;
        BaseJsBridgeTask baseTask = JsBridgeActions.createJsBridgeTask(mActivity, JsBridgeActions.HandleMethod.INFO_FROM_NATIVE_APP_ACTION, data, callback);
        if (baseTask != null) {
            // Runs only when an action matched; unmatched calls get no callback response from this
            // handler.
            MoeSimpleTask.createTask(data, baseTask);
        }
    };

    /**
     * JS调用，App进行响应(DO_ACTIONS_CALLED_BY_JS)
     */
    final BridgeHandler DO_ACTIONS_CALLED_BY_JS = (data, callback) -> {
        if (mWebView == null) return;
        BaseJsBridgeTask baseTask = JsBridgeActions.createJsBridgeTask(mActivity, JsBridgeActions.HandleMethod.DO_ACTIONS_CALLED_BY_JS, data, callback);
        if (baseTask != null) {
            MoeSimpleTask.createTask(data, baseTask);
        }
    };



}
