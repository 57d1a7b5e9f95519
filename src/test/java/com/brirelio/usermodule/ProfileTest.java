/*
 * Tests the user's own mine tab and personal space, another user's page, and reporting a user, all
 * as the logged-in user 10001 against the seeded test server. Each test opens a fragment with
 * `showFragment`, waits for the loaded text, then clicks rows and buttons. It checks the screens
 * started, the seed data changed on the server, and the toasts shown. `assertWorksTabs` checks the
 * pager of both space screens, and `centreY` compares where the title bar controls sit on screen.
 */
package com.brirelio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.usermodule.helper.MessageHelper;
import com.brirelio.usermodule.ui.MessageHomeFragment;
import com.brirelio.usermodule.ui.MineFragment;
import com.brirelio.usermodule.ui.MineV2Fragment;
import com.brirelio.usermodule.ui.UserInfoFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab, the personal space, another user's page and reporting a user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends UserTest {

    /**
     * The mine tab shows the profile and the unread badge (16 in the seed, "99+" once the
     * kept counts pass 99), and its rows open their screens; logout clears it.
     */
    @Test
    public void mineTabShowsProfileBadgeAndOpensRows() {
        login("10001");
        MineV2Fragment mine = showFragment(MineV2Fragment.class, null);
        View root = mine.getView();
        TextView badge = root.findViewById(R.id.tv_msg_badge);
        waitFor("the profile and badge", () -> "小萌".equals(text(root, R.id.tv_nickname)) && badge.getVisibility() == View.VISIBLE);
        assertEquals("你好", text(root, R.id.tv_mine_brief_introduction));
        assertEquals("16", badge.getText().toString());
        // Raising the kept counts to 150 pushes the total past 99, where the badge switches to the
        // capped "99+" text.
        MessageHelper.INSTANCE.modifyMsgCount(4, 150);
        idle();
        assertEquals("99+", badge.getText().toString());

        Activity screen = mine.getActivity();
        // The H5 rows take their URLs from the base data, so the loop waits until that data came
        // from this test server.
        waitFor("this server's base data", () -> BaseDataManager.INSTANCE.findUrls("myCards").startsWith(server.baseUrl()));
        // Each row pairs a clickable view id with the page it should open, either a route path or
        // a fragment class name, as compared by `target`.
        Object[][] rows = {{R.id.tv_mine_edit_info, "/user/user_edit_fragment"}, {R.id.fl_mine_msg, MessageHomeFragment.class.getName()},
                {R.id.ll_coupon, FullScreenH5WebFragment.class.getName()}, {R.id.ll_cabinet, FullScreenH5WebFragment.class.getName()},
                {R.id.sbn_wallet, FullScreenH5WebFragment.class.getName()}, {R.id.sbn_winning_record, FullScreenH5WebFragment.class.getName()},
                {R.id.sbn_about, "/app/about_fragment"},
                {R.id.sbn_setting, "/user/setting_fragment"}};
        for (Object[] row : rows) {
            root.findViewById((Integer) row[0]).performClick();
            Intent page = started(screen);
            assertEquals(row[1], target(page));
            // Only the coupon row's URL is checked in full: it must point at the cards H5 page on
            // this server.
            if (row[0].equals(R.id.ll_coupon)) {
                assertTrue(page.getBundleExtra("key_params").getString("key_url").startsWith(server.baseUrl() + "/h5/yfs/cards"));
            }
        }
        root.findViewById(R.id.sbn_help).performClick();
        idle();
        // The help row starts no activity.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        com.brirelio.basemodule.manager.LoginManager.getInstance().logout();
        idle();
        // Logout empties the nickname and hides the badge on the same, still attached view.
        assertEquals("", text(root, R.id.tv_nickname));
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** The pages of the works module the space asks for by route (none until that module is in). */
    static void assertWorksTabs(View root, String profileId) {
        // Reads the space's pager adapter; the page count depends on whether the works route
        // resolves in this test's build.
        FragmentPagerAdapter<?> pager = (FragmentPagerAdapter<?>) ((ViewPager) root.findViewById(R.id.vp_home_pager)).getAdapter();
        // A non-null navigation result means the works fragment route is registered, and then
        // exactly two pages are expected.
        boolean routed = ARouter.getInstance().build("/works/works_common_fragment").navigation() != null;
        assertEquals(routed ? 2 : 0, pager.getCount());
        for (int i = 0; i < pager.getCount(); i++) {
            Bundle args = ((Fragment) pager.getItem(i)).getArguments();
            // Page 0 must be the user's own works and page 1 the collection, both for the shown
            // profile id.
            assertEquals(i == 0 ? "user" : "collection", args.getString("key_type"));
            assertEquals(profileId, args.getString("key_profile_id"));
        }
    }

    /**
     * The personal space and another user's page: header, counts and tabs; the other
     * user's follow button follows and unfollows (fans count and server follows change), the
     * chat button shows; the banned mask shows on your own space only.
     */
    @Test
    public void spacesShowHeaderAndFollowToggles() {
        login("10001");
        MineFragment space = showFragment(MineFragment.class, null);
        View root = space.getView();
        waitFor("the space", () -> "小萌".equals(text(root, R.id.iv_mine_nickname)));
        // `getCompoundDrawables` returns left, top, right and bottom, so index 2 checks that the
        // nickname has a drawable on its right.
        assertNotNull(((TextView) root.findViewById(R.id.iv_mine_nickname)).getCompoundDrawables()[2]);
        // Seed counts for user 10001: one followed, one fan, no likes, four posts and one
        // collection.
        assertEquals("1", text(root, R.id.tv_mine_attention_count));
        assertEquals("1", text(root, R.id.tv_mine_fans_count));
        assertEquals("0", text(root, R.id.tv_mine_like_count));
        assertEquals("动态 4", text(root, R.id.tab_works));
        assertEquals("收藏 1", text(root, R.id.tab_collect));
        // The banned mask stays hidden on the space of user 10001, who is not banned.
        assertEquals(View.GONE, root.findViewById(R.id.iv_mine_header_mask).getVisibility());
        assertWorksTabs(root, "10001");
        root.findViewById(R.id.ll_fans).performClick();
        Intent fans = started(space.getActivity());
        assertEquals("/user/relationship_list_fragment", target(fans));
        assertEquals("fans", fans.getBundleExtra("key_params").getString("key_type"));

        UserInfoFragment other = showFragment(UserInfoFragment.class, BundleBuilder.create().putString("key_profile_id", "10003").get());
        View page = other.getView();
        waitFor("the page", () -> "禁言的".equals(text(page, R.id.iv_mine_nickname)));
        // 返回, 私信 and 更多 on one line, the bar padded below the status bar once (with its Toolbar)
        assertEquals(centreY(other.getTitleBar().getChildAt(0)), centreY(page.findViewById(R.id.iv_more)));
        assertEquals(centreY(page.findViewById(R.id.iv_im)), centreY(page.findViewById(R.id.iv_more)));
        assertEquals(0, other.getTitleBar().getPaddingTop());
        assertWorksTabs(page, "10003");
        assertEquals(View.GONE, page.findViewById(R.id.iv_mine_header_mask).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_mine_edit_info).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_im).getVisibility());
        // User 10001 does not follow 10003 in the seed, so the button starts in the unfollowed
        // state and the fans count goes from 0 to 1.
        assertEquals("关注", text(page, R.id.tv_follow));
        page.findViewById(R.id.tv_follow).performClick();
        waitFor("the follow", () -> "已关注".equals(text(page, R.id.tv_follow)));
        assertEquals("1", text(page, R.id.tv_mine_fans_count));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The follow is stored as a `[follower, followed]` pair in the seed's follows array,
        // checked through its JSON text.
        assertTrue(server.seed("users").getAsJsonArray("follows").toString().contains("[\"10001\",\"10003\""));
        // Moves the clock on 1100 ms so the unfollow tap does not land within a second of the
        // follow tap.
        SystemClock.sleep(1100);
        page.findViewById(R.id.tv_follow).performClick();
        waitFor("the unfollow", () -> "关注".equals(text(page, R.id.tv_follow)));
        assertEquals("0", text(page, R.id.tv_mine_fans_count));
        // Only shows that the chat button can be tapped; nothing is asserted about what it opens.
        page.findViewById(R.id.iv_im).performClick();

        login("10003");
        MineFragment banned = showFragment(MineFragment.class, null);
        // Once 10003 is logged in, their own space shows the banned mask, unlike the other-user
        // page for 10003 above.
        waitFor("the banned space", () -> banned.getView().findViewById(R.id.iv_mine_header_mask).getVisibility() == View.VISIBLE);
    }

    /**
     * Vertical centre in screen coordinates, so views under different parents can be compared.
     */
    private static int centreY(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight() / 2;
    }

    /** "more" on another user's page offers the reasons; one reaches the complaint endpoint. */
    @Test
    public void reportUserSendsTheChosenReason() {
        login("10001");
        UserInfoFragment other = showFragment(UserInfoFragment.class, BundleBuilder.create().putString("key_profile_id", "10002").get());
        waitFor("the page", () -> "阿布".equals(text(other.getView(), R.id.iv_mine_nickname)));
        // Users 10001 and 10002 follow each other in the seed, so the button shows the
        // mutual-follow label.
        assertEquals("互相关注", text(other.getView(), R.id.tv_follow));
        other.getView().findViewById(R.id.iv_more).performClick();
        idle();
        // The reasons are looked up by text in the activity's decor view, because the popup is
        // drawn inside that window.
        withText(other.getActivity().getWindow().getDecorView(), "虚假不实").performClick();
        waitFor("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The test reads the first complaint, so it expects the complaints list to be empty before
        // this report.
        JsonObject complaint = server.seed("users").getAsJsonArray("complaints").get(0).getAsJsonObject();
        assertEquals("10002", complaint.get("profileId").getAsString());
        assertEquals("虚假不实", complaint.get("note").getAsString());
        assertEquals("10001", complaint.get("from").getAsString());
    }
}
