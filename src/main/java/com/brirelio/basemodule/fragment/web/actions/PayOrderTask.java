/*
 * run reads the transactionId from the request. onResult opens the shop order-payment fragment in
 * a SingleFragmentActivity, passing that id under "key_id". When the payment screen returns, the
 * outcome and the id are sent back to the page through the base callback.
 */
package com.brirelio.basemodule.fragment.web.actions;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.orhanobut.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderTask extends BaseJsBridgeTask {

    @Override
    public String run(String param) {
        Logger.i("payOrder" + param);
        String transactionId = ""; // RxJava's map takes no null: onResult skips an empty id

        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("transactionId")) {
                transactionId = jsonObject.getString("transactionId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return transactionId;
    }


    @Override
    public void onResult(String transactionId) {
        if (TextUtils.isEmpty(transactionId)) {
            // With no id, the bridge callback is never called.
            return;
        }

        // If the context is not a BaseActivity, nothing is launched and the page gets no reply.
        if (mContext instanceof BaseActivity) {
            BaseFragment<?> shopOrderPayFragment = RouterHelper.getShopRouter().getShopOrderPayFragment();
            Intent intent = SingleFragmentActivity.createIntent(mContext, shopOrderPayFragment.getClass(),
                    BundleBuilder.create().putString("key_id", transactionId).get());
            ((BaseActivity) mContext).startActivityForResult(intent, (resultCode, data) -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A cancelled or failed payment for id "T1" sends
                    // {"code":"1","transactionId":"T1"}; RESULT_OK sends code "0".
                    jsonObject.put("code", resultCode == Activity.RESULT_OK ? "0" : "1");
                    jsonObject.put("transactionId", transactionId);
                    // This is BaseJsBridgeTask.onResult, which delivers the JSON and then clears
                    // the function.
                    super.onResult(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
