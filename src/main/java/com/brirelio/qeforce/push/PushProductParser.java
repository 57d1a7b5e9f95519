/*
 * Handles "product" pushes: the payload is read as a ProductsBean and its product id opens the
 * shop's product detail screen.
 */
package com.brirelio.qeforce.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.router.RouterHelper;
import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProductParser implements IPushParser {

    public static final String TAG = "product";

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
        ProductsBean productsBean = gson.fromJson(normalizedJson, ProductsBean.class);
        if (productsBean == null) {
            return;
        }

        // Only the product id is read; every other field of the bean is ignored here.
        RouterHelper.getShopRouter().goShopProductDetailActivity(context, productsBean.getProductId());
    }
}
