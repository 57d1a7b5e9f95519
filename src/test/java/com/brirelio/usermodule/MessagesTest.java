/*
 * Tests the message home and the lists it opens against the local server, signed in as 10001. The
 * home's badges and last-message lines are read first. Each list is then built in
 * SingleFragmentActivity from the intent the home started, or from one built here. unread() counts
 * the server's viewed flags to show which lists mark messages read as they list them and which
 * wait for the mark-all-read button.
 */
package com.brirelio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.usermodule.ui.MessageCommonFragment;
import com.brirelio.usermodule.ui.MessageHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message home, the four message lists and the unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends UserTest {

    /**
     * Counts seeded messages not yet viewed, grouped by type: "notice" is any type of 7 or more,
     * "comment" is types 3 and 5, and any other kind counts nothing. The seed is read on every
     * call, so the count follows each read the app sends.
     */
    long unread(String kind) {
        long n = 0;
        for (com.google.gson.JsonElement m : server.seed("users").getAsJsonArray("messages")) {
            int type = m.getAsJsonObject().get("type").getAsInt();
            boolean of = kind.equals("notice") ? type >= 7 : kind.equals("comment") && (type == 3 || type == 5);
            n += of && !m.getAsJsonObject().get("viewed").getAsBoolean() ? 1 : 0;
        }
        return n;
    }

    /**
     * The home shows each kind's unread count and latest message; notices open their
     * list, which pages 10 at a time and reads what it lists (the count drops at once); comments
     * stay unread until "mark all read"; new fans get follow-back rows, likes the text rows.
     */
    @Test
    public void messageHomeListsPagesAndReads() {
        login("10001");
        MessageHomeFragment home = showFragment(MessageHomeFragment.class, null);
        View root = home.getView();
        // Badges are compared as text; waiting for "11" on the notice badge means the counts
        // answer has been bound.
        waitFor("the counts", () -> "11".equals(text(root, R.id.tv_msg_notice_badge)));
        assertEquals("2", text(root, R.id.tv_msg_like_badge));
        assertEquals("1", text(root, R.id.tv_msg_fans_badge));
        assertEquals("阿布 回复了你：谢谢", text(root, R.id.tv_msg_comment_last));

        root.findViewById(R.id.ll_msg_notice).performClick();
        // The notice badge hides on the click itself, before the list screen is built.
        assertEquals(View.GONE, root.findViewById(R.id.tv_msg_notice_badge).getVisibility());
        Intent open = started(home.getActivity());
        assertEquals(MessageCommonFragment.class.getName(), target(open));
        Activity notices = Robolectric.buildActivity(SingleFragmentActivity.class, open).setup().get();
        assertTrue(hasText(notices.getWindow().getDecorView(), "大萌通知"));
        row(notices.getWindow().getDecorView(), "大萌通知 第11期");
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // Scrolling to the last row of the first page of 10 triggers load-more; the second page,
        // requested with page=2, brings the list to 11.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the second page", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 11);
        assertEquals("2", server.lastRequest("GET", "/v1/cs/messages").query.get("page"));
        // Listing the notices marks them read on the server, so no unread notice remains.
        assertEquals(0, unread("notice"));

        Activity comments = Robolectric.buildActivity(SingleFragmentActivity.class, SingleFragmentActivity.createIntent(
                home.getActivity(), MessageCommonFragment.class, com.brirelio.basemodule.other.BundleBuilder.create().putInt("key_type", 3).get()))
                .setup().get();
        row(comments.getWindow().getDecorView(), "阿布 评论了你的动态：好看");
        // Comments shown in the list stay unread (2) until the button is pressed. After that the
        // home's comment badge hides and the count is 0.
        assertEquals(2, unread("comment"));
        comments.findViewById(R.id.tv_all_read).performClick();
        waitFor("mark all read", () -> root.findViewById(R.id.tv_msg_comment_badge).getVisibility() == View.GONE);
        assertEquals(0, unread("comment"));

        root.findViewById(R.id.ll_msg_fans).performClick();
        Activity fans = Robolectric.buildActivity(SingleFragmentActivity.class, started(home.getActivity())).setup().get();
        View fan = row(fans.getWindow().getDecorView(), "阿布");
        assertTrue(text(fan, R.id.tv_time).endsWith("成为你的小粉丝啦~"));
        assertEquals("互相关注", text(fan, R.id.tv_follow));

        root.findViewById(R.id.ll_msg_like).performClick();
        Activity likes = Robolectric.buildActivity(SingleFragmentActivity.class, started(home.getActivity())).setup().get();
        row(likes.getWindow().getDecorView(), "阿布 收藏了你的动态");
        // The likes list asks for messages with respType=1.
        assertEquals("1", server.lastRequest("GET", "/v1/cs/messages").query.get("respType"));
    }
}
