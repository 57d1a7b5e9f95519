/*
 * Static helpers for the IM module. They open one-to-one or group chats and the IM info settings
 * screen, report login state through ImLogin, and push the logged-in user's nickname and avatar to
 * the IM SDK. They also wrap SDK conversations into MoeConversationBean objects. Chat launching
 * funnels through startChatActivity, which picks a route by chat type.
 */
package com.brirelio.immodule;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.bean.im.MoeConversationBean;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.immodule.ui.ImInfoSettingFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils;
import com.tencent.qcloud.tuikit.tuiconversation.util.ConversationUtils;

import java.util.ArrayList;
import java.util.List;

public class ImHelper {

    /**
     * 跳转到C2C聊天
     *
     * @param chatId
     * @param chatName
     */
    public static void startDefaultC2CActivity(String chatId, String chatName) {
        // The group type is empty because startChatActivity adds it to the bundle only for group
        // chats.
        ImHelper.startChatActivity(chatId, V2TIMConversation.V2TIM_C2C, chatName, "");
    }

    /**
     * 跳转到设置
     *
     * @param context
     * @param profileId
     */
    public static void startInfoSetting(Context context, String profileId) {
        // The fragment receives the profile id under the bundle key "key_profile_id".
        SingleFragmentActivity.startActivity(
                context,
                ImInfoSettingFragment.class,
                BundleBuilder.create().putString("key_profile_id", profileId).get());
    }

    public static boolean isLogin() {
        return ImLogin.isLogin();
    }

    public static void startChatActivity(String chatId, int chatType, String chatName, String groupType) {
        // A null or empty chatId opens nothing.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("chatId", chatId);
        bundle.putString("chatName", chatName);
        bundle.putInt("chatType", chatType);
        // C2C chats go through the app's IM router. Group chats open through TUICore by activity
        // name, with groupType added to the bundle. Any other chat type matches neither branch and
        // opens nothing.
        if (ContactUtils.isC2CChat(chatType)) {
            RouterHelper.getImRouter().goC2CChatActivity(bundle);
        } else if (ContactUtils.isGroupChat(chatType)) {
            bundle.putString("groupType", groupType);
            TUICore.startActivity("TUIGroupChatActivity", bundle);
        }

    }

    /**
     * Copies the nickname and avatar URL from LoginManager into the IM profile. Both callbacks are
     * empty, so the outcome is not reported to the caller.
     */
    public static void setSelfInfo() {
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        v2TIMUserFullInfo.setNickname(LoginManager.getInstance().getNickName());
        v2TIMUserFullInfo.setFaceUrl(LoginManager.getInstance().getAvatar());
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Converts the SDK conversation with ConversationUtils and stores the result as the bean's
     * conversation.
     */
    public static MoeConversationBean covert(V2TIMConversation bean) {
        MoeConversationBean comBean = new MoeConversationBean();
        comBean.setConversation(ConversationUtils.convertV2TIMConversation(bean));
        return comBean;
    }

    /**
     * Produces one bean per element in input order; an empty input list gives an empty result.
     */
    public static List<MoeConversationBean> convertList(List<V2TIMConversation> beanList) {
        List<MoeConversationBean> list = new ArrayList<>();
        for (V2TIMConversation bean : beanList) {
            list.add(covert(bean));
        }
        return list;
    }

}
