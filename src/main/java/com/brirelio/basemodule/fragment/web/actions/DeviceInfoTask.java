/*
 * Answers a device-info request by ignoring the parameter and returning {"deviceInfo": {...}} as
 * text, which the inherited onResult passes to the page.
 */
package com.brirelio.basemodule.fragment.web.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoTask extends BaseJsBridgeTask {
    @Override
    public String run(String param) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceInfo", createDeviceInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
