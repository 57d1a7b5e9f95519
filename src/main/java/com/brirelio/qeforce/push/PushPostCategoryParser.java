/*
 * Handles "postCategory" pushes. The payload is read as a CategoryBean, the app is sent to its
 * main screen, and then a sticky DataChangeEvent tagged "type_push_post_category", carrying the
 * category id and 0L, is posted.
 */
package com.brirelio.qeforce.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.router.RouterHelper;
import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPostCategoryParser implements IPushParser {

    public static final String TAG = "postCategory";

    @Override
    public boolean intercept(String type) {
        return TextUtils.equals(type, TAG);
    }

    @Override
    public void parseJump(Context context, String json) throws JSONException {
        // Any payload that is not a JSON object throws here, before any navigation or event
        // happens.
        JSONObject jsonObj = new JSONObject(json);
        String normalizedJson = jsonObj.toString();

        Gson gson = GsonFactory.getSingletonGson();
        CategoryBean categoryBean = gson.fromJson(normalizedJson, CategoryBean.class);
        if (categoryBean == null) {
            return;
        }

        RouterHelper.getAppRouter().goMainActivity(context);
        // Sent after the navigation request, the same way as in PushProductCategoryParser but with
        // a different tag.
        DataChangeEvent.create("type_push_post_category", categoryBean.getId(), 0L).postSticky();
    }
}
