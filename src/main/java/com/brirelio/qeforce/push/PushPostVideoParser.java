/*
 * Handles "postVideo" pushes by reading the payload as a WorksBean and opening the works detail
 * screen with the bean's own type and id.
 */
package com.brirelio.qeforce.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.router.RouterHelper;
import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPostVideoParser implements IPushParser {

    public static final String TAG = "postVideo";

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
        WorksBean worksBean = gson.fromJson(normalizedJson, WorksBean.class);
        if (worksBean == null) {
            return;
        }

        // Identical to PushPostImageParser: the push tag does not pick the detail variant, the
        // bean's type field does.
        RouterHelper.getWorksRouter().goWorksDetailActivity(
                context, worksBean.getType(), worksBean.getId());
    }
}
