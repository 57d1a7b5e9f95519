/*
 * Handles pushes of type "message". The JSON payload becomes an MsgBean, and getRespType folds its
 * numeric type into one of four page types. For pages 1 and 2, parseJump clears the count and then
 * opens the message list. For page 3 it opens the list without touching the count. For page 4 it
 * clears the count and posts an event instead of navigating.
 */
package com.brirelio.qeforce.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.bean.users.MsgBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.usermodule.helper.MessageHelper;
import com.brirelio.usermodule.ui.MessageCommonFragment;
import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageParser implements IPushParser {

    /**
     * Package-private, unlike the other parsers' public tags; matched exactly, so "Message" or
     * null is not claimed.
     */
    static final String TAG = "message";

    @Override
    public boolean intercept(String type) {
        return TextUtils.equals(TAG, type);
    }

    @Override
    public void parseJump(Context context, String json) throws JSONException {

        // Parsing into JSONObject first rejects any payload that is not a JSON object with a
        // JSONException, which PushRouter's error handler swallows.
        JSONObject jsonObj = new JSONObject(json);
        String normalizedJson = jsonObj.toString();

        Gson gson = GsonFactory.getSingletonGson();
        MsgBean msgBean = gson.fromJson(normalizedJson, MsgBean.class);
        if (msgBean == null) {
            return;
        }

        // Example: a bean of type 5 maps to 3 and opens the list with key_type 3 without touching
        // the count; type 9 maps to 4; an unmapped type gives 0 and nothing happens.
        switch (getRespType(msgBean.getType())) {
            case 1:
                MessageHelper.INSTANCE.modifyMsgCount(1, 0L);
                SingleFragmentActivity.startActivity(context, MessageCommonFragment.class,
                        BundleBuilder.create().putInt("key_type", 1).get());
                break;
            case 2:
                MessageHelper.INSTANCE.modifyMsgCount(2, 0L);
                SingleFragmentActivity.startActivity(context, MessageCommonFragment.class,
                        BundleBuilder.create().putInt("key_type", 2).get());
                break;
            case 3:
                SingleFragmentActivity.startActivity(context, MessageCommonFragment.class,
                        BundleBuilder.create().putInt("key_type", 3).get());
                break;
            case 4:
                MessageHelper.INSTANCE.modifyMsgCount(4, 0L);
                MsgEvent.create("push_system_event").post();
                break;
        }
    }

    /**
     * 将推送消息类型映射为消息页类型，未知类型返回 0
     */
    private int getRespType(int type) {
        int pageType = 0;
        switch (type) {
            case 1:
            case 2:
            case 4:
                pageType = 1;
                break;
            case 3:
            case 5:
                pageType = 3;
                break;
            case 6:
                pageType = 2;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                pageType = 4;
                break;
        }
        return pageType;
    }
}
