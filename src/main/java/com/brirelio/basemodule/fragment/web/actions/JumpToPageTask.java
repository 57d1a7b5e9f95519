/*
 * run pulls a string "pageName" from the request, and onResult never calls the base delivery, so
 * the page gets no reply.
 */
package com.brirelio.basemodule.fragment.web.actions;

import android.text.TextUtils;

import com.brirelio.basemodule.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpToPageTask extends BaseJsBridgeTask {
    @Override
    public String run(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("pageName")) {
                Object pageName = jsonObject.get("pageName");
                if (pageName instanceof String) {
                    return (String) pageName;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onResult(String callback) {
        // The result is empty when the JSON is invalid or when pageName is missing or not a
        // string; only then is the hosting BaseActivity finished.
        if (TextUtils.isEmpty(callback) && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).finish();
        }
    }
}
