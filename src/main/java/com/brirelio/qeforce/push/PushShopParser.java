/*
 * Handles "shop" pushes: the payload is read as a ShopBean and the shop detail screen is opened
 * with its shop id, logo URL and name.
 */
package com.brirelio.qeforce.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.basemodule.bean.shop.ShopBean;
import com.brirelio.basemodule.router.RouterHelper;
import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PushShopParser implements IPushParser {

    public static final String TAG = "shop";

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
        ShopBean shopBean = gson.fromJson(normalizedJson, ShopBean.class);
        if (shopBean == null) {
            return;
        }

        // Logo and name travel with the id, unlike the other parsers, which pass only identifiers.
        RouterHelper.getShopRouter().goShopDetailActivity(context, shopBean.getShopId(), shopBean.getLogoUrl(), shopBean.getName());
    }
}
