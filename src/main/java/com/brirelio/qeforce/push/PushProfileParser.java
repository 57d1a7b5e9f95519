/*
 * Handles "profile" pushes: the payload is read as a ProfileBean and its id opens the user info
 * screen.
 */
package com.brirelio.qeforce.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.router.RouterHelper;
import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProfileParser implements IPushParser {

    public static final String TAG = "profile";

    @Override
    public boolean intercept(String type) {
        return TextUtils.equals(type, TAG);
    }

    @Override
    public void parseJump(Context context, String json) throws JSONException {
        // Normalizing through JSONObject makes a non-object payload fail with a JSONException
        // before it reaches Gson.
        JSONObject jsonObj = new JSONObject(json);
        String normalizedJson = jsonObj.toString();

        Gson gson = GsonFactory.getSingletonGson();
        ProfileBean profileBean = gson.fromJson(normalizedJson, ProfileBean.class);
        if (profileBean == null) {
            return;
        }

        // Only the id is passed on; the user info screen gets nothing else from the payload.
        RouterHelper.getUserRouter().goUserInfoFragment(context, profileBean.getId());
    }
}
