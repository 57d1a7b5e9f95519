/*
 * Reuses DeviceInfoTask's run, so the result starts as {"deviceInfo":...}; onResult then adds a
 * "userAccount" login object before the base class delivers it.
 */
package com.brirelio.basemodule.fragment.web.actions;

import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoTask extends DeviceInfoTask {
    static final String TAG = "LoginInfoTask";

    @Override
    public void onResult(String result) {
        Logger.i(TAG + "onResult");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonObject.put("userAccount", createLoginInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the result is not valid JSON, nothing is delivered and the callback stays set.
        if (jsonObject != null) {
            super.onResult(jsonObject.toString());
        }
    }
}
