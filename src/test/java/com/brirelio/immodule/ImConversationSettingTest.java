/*
 * Robolectric tests of the IM side. The first watches the conversation list through the IM
 * service's listener while messages arrive from the in-memory IM cloud. It then deletes a
 * conversation, reloads the list, and removes the listener. The second opens a chat's settings
 * screen from the title bar and follows, blocks, clears, reports and opens the peer. The
 * `settingsScreen` field holds the screen that `settings` last captured and is reused for leaving
 * it, reading its dialogs and its started activities.
 */
package com.brirelio.immodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brirelio.baselib.widget.SwitchButton;
import com.brirelio.basemodule.bean.im.MoeConversationBean;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.immodule.ui.ImC2CChatActivity;
import com.brirelio.usermodule.UserTest;
import com.tencent.imsdk.v2.ImCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The conversation list cache and the chat settings. */
@RunWith(RobolectricTestRunner.class)
public class ImConversationSettingTest extends ImTest {

    /**
     * Through the IM service, new and changed conversations come newest first with their
     * unread counts, the total unread follows, and a deleted conversation is gone after a reload.
     */
    @Test
    public void conversationsNewestFirstWithUnreadAndDelete() throws Exception {
        signIn("10001");
        List<String> shown = new ArrayList<>();
        long[] total = {-1};
        // Keeps the latest list as "id:unread" strings and the latest total, so each step can
        // compare against plain text.
        IImService.ImConversationListener listener = new IImService.SimpleImConversationListener() {
            @Override
            public void onUpdateUiConversation(List<MoeConversationBean> conversations) {
                shown.clear();
                for (MoeConversationBean bean : conversations) {
                    shown.add(bean.getConversation().getId() + ":" + bean.getConversation().getUnRead());
                }
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long count) {
                total[0] = count;
            }
        };
        service().addConversationListener(listener);
        idle();
        // Each step is a sender, the expected list and the expected total. 10002 then 10003 puts
        // 10003 first. A second message from 10002 moves it back to the top with 2 unread, and the
        // total becomes 3.
        String[][] steps = {{"10002", "[10002:1]", "1"}, {"10003", "[10003:1, 10002:1]", "2"}, {"10002", "[10002:2, 10003:1]", "3"}};
        for (String[] step : steps) {
            // Spaces the messages a second apart so each one is strictly newer than the previous.
            Thread.sleep(1000);
            ImCloud.sendC2CTextMessage(step[0], "10001", "你好");
            idle();
            assertEquals(step[1], shown.toString());
            assertEquals(Long.parseLong(step[2]), total[0]);
        }

        List<String> results = new ArrayList<>();
        IImService.ImConversationCallback callback = new IImService.ImConversationCallback() {
            @Override
            public void onDeleted() {
                results.add("deleted");
            }

            @Override
            public void onError(int code, String desc) {
                results.add("error " + code);
            }
        };
        // Deletion needs the "c2c_" prefixed id; the bare peer id fails with code 6017. The
        // callbacks come in that order.
        service().deleteConversation("c2c_10003", callback);
        service().deleteConversation("10003", callback);
        waitFor("the deletes", () -> results.size() == 2);
        assertEquals("[deleted, error 6017]", results.toString());
        // The total drops by 10003's one unread, from 3 to 2.
        assertEquals(2, total[0]);
        service().getConversationList();
        idle();
        assertEquals("[10002:2]", shown.toString());

        // After removal the listener must see nothing, so the list stays as it was.
        service().removeConversationListener(listener);
        idle();
        ImCloud.sendC2CTextMessage("10003", "10001", "还在吗");
        idle();
        assertEquals("[10002:2]", shown.toString());
    }

    /**
     * The chat's settings (title bar) follow and unfollow the peer, put it on the IM black
     * list and off, clear the history (also in the open chat), report it and open its page.
     */
    @Test
    public void chatSettingsFollowBlockClearReportAndProfile() {
        signIn("10001");
        // A message from the peer before opening, so the chat starts with one row.
        ImCloud.sendC2CTextMessage("10002", "10001", "早");
        ImC2CChatActivity chat = openChat("10002", "阿布");
        assertEquals("[早]", shown(chat).toString());
        ViewGroup bar = chat.findViewById(R.id.title_bar);
        // The third child of the title bar opens the settings screen, which `settings` captures.
        bar.getChildAt(2).performClick();
        View root = settings();
        assertEquals("已关注", text(root, R.id.tv_follow));
        root.findViewById(R.id.tv_follow).performClick();
        waitFor("the unfollow", () -> "关注".equals(text(root, R.id.tv_follow)));
        // Follows are stored as (follower, followee) pairs; the unfollow removes 10001's pair for
        // 10002.
        assertFalse(server.seed("users").getAsJsonArray("follows").toString().contains("[\"10001\",\"10002\""));
        root.findViewById(R.id.tv_follow).performClick();
        waitFor("the follow", () -> "已关注".equals(text(root, R.id.tv_follow)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.seed("users").getAsJsonArray("follows").toString().contains("[\"10001\",\"10002\""));

        SwitchButton shield = root.findViewById(R.id.sb_shield);
        assertFalse(shield.isChecked());
        // Blocking puts the peer on the IM black list, so its messages are refused, and the cloud
        // returns null for the send.
        shield.performClick();
        idle();
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
        assertNull(ImCloud.sendC2CTextMessage("10002", "10001", "在吗"));
        // The settings screen is left and reopened so the switch state is read back from the list.
        leave(settingsScreen);
        bar.getChildAt(2).performClick();
        View again = settings();
        SwitchButton shieldAgain = again.findViewById(R.id.sb_shield);
        assertTrue(shieldAgain.isChecked());
        shieldAgain.performClick();
        idle();
        assertEquals("解除拉黑", ShadowToast.getTextOfLatestToast());
        // After unblocking, the peer's message goes through and reaches the open chat.
        assertNotNull(ImCloud.sendC2CTextMessage("10002", "10001", "在吗"));
        waitFor("the new message", () -> shown(chat).size() == 2);

        // Clearing history also empties the chat that is still open.
        again.findViewById(R.id.ll_clear_im).performClick();
        idle();
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shown(chat).size());

        again.findViewById(R.id.ll_report).performClick();
        idle();
        // Picking a reason in the report dialog stores one complaint with that reason as its note.
        View reason = UserTest.withText(settingsScreen.getWindow().getDecorView(), "低差广告");
        reason.performClick();
        waitFor("the report", () -> server.seed("users").getAsJsonArray("complaints").size() == 1);
        assertEquals("低差广告", server.seed("users").getAsJsonArray("complaints").get(0).getAsJsonObject().get("note").getAsString());

        again.findViewById(R.id.iv_header).performClick();
        // The header opens the user info fragment for the peer through the fragment-host activity.
        Intent profile = shadowOf(settingsScreen).getNextStartedActivity();
        assertEquals("/user/user_info_fragment", profile.getStringExtra("key_fragment_url"));
        assertEquals("10002", profile.getBundleExtra("key_params").getString("key_profile_id"));
    }

    /**
     * Set by `settings` to the screen it last captured.
     */
    private Activity settingsScreen;

    /** The settings screen the chat started, once it shows the peer. */
    private View settings() {
        // Must run right after the click that starts the settings activity, since it takes the
        // most recently started one; it waits until the peer's name is shown.
        settingsScreen = started();
        View root = ((FragmentActivity) settingsScreen).getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("the settings", () -> "阿布".equals(text(root, R.id.tv_name)));
        return root;
    }
}
