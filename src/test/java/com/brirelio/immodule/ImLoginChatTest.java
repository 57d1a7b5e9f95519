package com.brirelio.immodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brirelio.basemodule.bean.im.MoeConversationBean;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.immodule.ui.ImC2CChatActivity;
import com.brirelio.usermodule.ui.MessageHomeFragment;
import com.brirelio.usermodule.ui.MineV2Fragment;
import com.brirelio.usermodule.ui.SettingFragment;
import com.brirelio.usermodule.ui.UserInfoFragment;
import com.tencent.imsdk.v2.ImCloud;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** IM sign-in with the app's login, and the places that start a chat. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginChatTest extends ImTest {

    /**
     * IM signs in with the user id and IM signature of the app's login (none without it),
     * pushes the nickname others then see, and signs out with the app's logout; while IM is signed
     * out the IM service opens no chat.
     */
    @Test
    public void imSignsInAfterTheAppLoginAndOutWithIt() {
        ImLogin.login();
        idle();
        assertFalse(ImLogin.isLogin());
        service().startDefaultC2CActivity("10002", "阿布");
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signIn("10001");
        assertEquals("10001", TUILogin.getLoginUser());
        ImCloud.sendC2CTextMessage("10001", "10002", "在吗");
        LoginManager.getInstance().logout();
        ImLogin.logout();
        idle();
        assertFalse(ImLogin.isLogin());
        service().startDefaultC2CActivity("10002", "阿布");
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signIn("10002");
        List<String> titles = new ArrayList<>();
        service().setConversationListener(new IImService.SimpleImConversationListener() {
            @Override
            public void onUpdateUiConversation(List<MoeConversationBean> conversations) {
                titles.clear();
                for (MoeConversationBean bean : conversations) {
                    titles.add(bean.getConversation().getTitle());
                }
            }
        });
        service().getConversationList();
        waitFor("the conversations", () -> !titles.isEmpty());
        assertEquals("[小萌]", titles.toString());

        // after the service is released, a screen can still add and remove its listener
        service().release();
        IImService.ImConversationListener late = new IImService.SimpleImConversationListener() { };
        service().addConversationListener(late);
        service().removeConversationListener(late);
        idle();
    }

    /** The chat button of a user's page, and the help and contact rows, open the chat with that peer. */
    @Test
    public void chatButtonAndHelpRowsOpenTheChat() {
        signIn("10001");
        UserInfoFragment page = showFragment(UserInfoFragment.class, BundleBuilder.create().putString("key_profile_id", "10002").get());
        waitFor("the page", () -> "阿布".equals(text(page.getView(), R.id.iv_mine_nickname)));
        page.getView().findViewById(R.id.iv_im).performClick();
        assertChat((ImC2CChatActivity) started(), "10002", "阿布");

        MineV2Fragment mine = showFragment(MineV2Fragment.class, null);
        mine.getView().findViewById(R.id.sbn_help).performClick();
        assertChat((ImC2CChatActivity) started(), "5473", "客服");

        SettingFragment setting = showFragment(SettingFragment.class, null);
        setting.getView().findViewById(R.id.sb_contact_us).performClick();
        assertChat((ImC2CChatActivity) started(), "5473", "客服");
    }

    /**
     * The message home lists the chats below the four kinds, newest first, with the peer's name,
     * last message and unread count; a tap opens that chat, which reads it.
     */
    @Test
    public void messageHomeListsTheChatsAndOpensOne() {
        signIn("10002");
        ImCloud.sendC2CTextMessage("10003", "10001", "早");
        ImCloud.sendC2CTextMessage("10002", "10001", "你好");
        ImCloud.sendC2CTextMessage("10002", "10001", "在吗");
        LoginManager.getInstance().logout();
        ImLogin.logout();
        signIn("10001");
        View home = showFragment(MessageHomeFragment.class, null).getView();
        waitFor("the chats", () -> hasText(home, "10003"));
        View chat = cell(home, 0);
        assertEquals("阿布 在吗 2", text(chat, R.id.tv_name) + " " + text(chat, R.id.tv_last) + " " + text(chat, R.id.tv_unread));
        assertEquals("10003 早 1", text(cell(home, 1), R.id.tv_name) + " " + text(cell(home, 1), R.id.tv_last) + " " + text(cell(home, 1), R.id.tv_unread));

        chat.performClick();
        assertChat((ImC2CChatActivity) started(), "10002", "阿布");
        waitFor("the chat read", () -> cell(home, 0).findViewById(R.id.tv_unread).getVisibility() == View.GONE);
    }

    private static void assertChat(ImC2CChatActivity chat, String peer, String title) {
        assertEquals(peer, chat.getChatInfo().getId());
        View bar = chat.findViewById(R.id.title_bar);
        assertTrue(hasText(bar, title));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_message_input).getVisibility());
    }
}
