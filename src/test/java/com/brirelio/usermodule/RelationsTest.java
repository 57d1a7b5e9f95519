/*
 * Robolectric tests of the following and fans lists and of user search. Each list is opened either
 * by router from a bare host activity or as a fragment. Rows are found by their nickname with
 * row(), and their follow buttons are clicked. Each test then waits for the button label to change
 * and checks the server's follow records through follows(). Rows are looked up again on every
 * poll, because a follow change may rebind or replace the row views.
 */
package com.brirelio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.basemodule.activity.BaseSearchResultActivity;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.usermodule.ui.UserSearchListFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** Following and fans lists, user search: rows and their follow toggles. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest extends UserTest {

    /**
     * Reads the current label of a row's follow button, such as "关注", "已关注", "互相关注" or "回粉".
     */
    static String follow(View row) {
        return ((TextView) row.findViewById(R.id.tv_follow)).getText().toString();
    }

    /**
     * Returns the server's follow records as JSON text. The tests search it for a "[\"a\",\"b\""
     * prefix to check one direction of follow.
     */
    String follows() {
        return server.seed("users").getAsJsonArray("follows").toString();
    }

    /**
     * My fans ("…成为你的小粉丝啦~" rows): unfollowing a mutual fan asks first and leaves
     * "回粉"; someone else's following list: following a user is at once, your own row has no
     * button, and a row opens that user's page.
     */
    @Test
    public void followAndFansListsToggleFollows() {
        login("10001");
        // Adds a record of 10002 following 10003. This puts the banned user into 10002's following
        // list opened below.
        JsonArray extra = new JsonArray();
        extra.add("10002");
        extra.add("10003");
        extra.add("2024-05-03 08:00:00");
        server.seed("users").getAsJsonArray("follows").add(extra);
        // A bare activity that only hosts router calls. startNext builds the screen each call
        // started from it.
        Activity host = Robolectric.setupActivity(Activity.class);

        // Opens the signed-in user's own fans list, hence the title "我的粉丝".
        RouterHelper.getUserRouter().goUserFollowListFragment(host, "fans", "10001");
        Activity fans = startNext(host);
        assertTrue(hasText(fans.getWindow().getDecorView(), "我的粉丝"));
        View abu = row(fans.getWindow().getDecorView(), "阿布");
        assertTrue(text(abu, R.id.tv_time).endsWith("成为你的小粉丝啦~"));
        assertEquals("互相关注", follow(abu));
        abu.findViewById(R.id.tv_follow).performClick();
        // Unfollowing a mutual fan shows a confirmation, and nothing changes until "确定" is
        // clicked.
        clickInDialog("确定");
        waitFor("the unfollow", () -> "回粉".equals(follow(row(fans.getWindow().getDecorView(), "阿布"))));
        // The 10001→10002 record must be gone from the server after the unfollow.
        assertFalse(follows().contains("[\"10001\",\"10002\""));

        // Opens 10002's following list while 10001 is still the signed-in user, so it is titled as
        // someone else's ("TA的关注").
        RouterHelper.getUserRouter().goUserFollowListFragment(host, "follow", "10002");
        Activity theirs = startNext(host);
        View root = theirs.getWindow().getDecorView();
        assertTrue(hasText(root, "TA的关注"));
        // The signed-in user's own row keeps its follow button INVISIBLE rather than GONE, so the
        // row layout still reserves its space.
        assertEquals(View.INVISIBLE, row(root, "小萌").findViewById(R.id.tv_follow).getVisibility());
        View banned = row(root, "禁言的");
        assertEquals("关注", follow(banned));
        // Following from someone else's list asks nothing, unlike the unfollow above.
        banned.findViewById(R.id.tv_follow).performClick();
        waitFor("the follow", () -> "已关注".equals(follow(row(root, "禁言的"))));
        assertTrue(follows().contains("[\"10001\",\"10003\""));
        // Clicking the row body, not its button, opens that user's page by route with their
        // profile id.
        row(root, "禁言的").performClick();
        Intent page = started(theirs);
        assertEquals("/user/user_info_fragment", target(page));
        assertEquals("10003", page.getBundleExtra("key_params").getString("key_profile_id"));
    }

    /** User search rows show the post count and toggle the follow (unfollow asks first). */
    @Test
    public void searchResultsToggleFollows() {
        login("10001");
        UserSearchListFragment search = showFragment(UserSearchListFragment.class,
                BundleBuilder.create().putString("key_search_key", "禁言").get());
        View root = search.getView();
        View banned = row(root, "禁言的");
        // The post count is shown with its label, a run of spaces, the number and "篇".
        assertEquals("动态    0篇", text(banned, R.id.tv_works_count));
        // The search request must ask the server for profiles through its type query parameter.
        assertEquals("profile", server.lastRequest("GET", "/v1/publics/search").query.get("type"));
        assertEquals("关注", follow(banned));
        banned.findViewById(R.id.tv_follow).performClick();
        waitFor("the follow", () -> "已关注".equals(follow(row(root, "禁言的"))));
        // The button now reads "已关注", so this click unfollows and raises the confirmation dialog.
        row(root, "禁言的").findViewById(R.id.tv_follow).performClick();
        clickInDialog("确定");
        waitFor("the unfollow", () -> "关注".equals(follow(row(root, "禁言的"))));
        // After the unfollow, no follow record mentions 10003 at all.
        assertFalse(follows().contains("10003"));
    }

    /**
     * The search result's user tab, whose first page answers before the refresh header
     * has opened, ends the refresh and asks for page 2 at the end of the list.
     */
    @Test
    public void searchResultUserTabPagesOnWhenTheFirstPageAnswersAtOnce() {
        // Seeds 12 users whose nicknames contain "萌友". The first page then holds 10 rows and the
        // second the remaining 2.
        for (int i = 0; i < 12; i++) {
            server.seed("users").getAsJsonArray("users").add(JsonParser.parseString("{\"member\":{\"id\":\"m2" + i
                    + "\"},\"profile\":{\"id\":\"2000" + i + "\",\"nickname\":\"萌友" + i + "\",\"avatarUrl\":\"\",\"postCount\":0}}"));
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        BaseSearchResultActivity.startActivity(host, 1, "萌友");
        Activity result = startNext(host);
        ViewPager pager = result.findViewById(R.id.view_pager);
        // Item 1 of the pager is the user tab. Its view is already built before the tab is
        // selected, so its list and refresh layout can be taken here.
        View tab = ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(1).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = tab.findViewById(R.id.smart_refresh);
        // The adapter's live data list, so its size shows each page as it is appended.
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // the header opens over 200 s of the app's clock (frames only as the clock goes), so the
        // first page comes while it opens, as a quick answer does on a phone
        ValueAnimator.setDurationScale(1000);
        ShadowChoreographer.setPaused(true);
        pager.setCurrentItem(1, false);
        waitFor("the first page", () -> rows.size() == 10);
        // The data has arrived while the header is still opening. This is the race the test sets
        // up.
        assertEquals(RefreshState.PullDownToRefresh, refresh.getState());
        // Restores normal animation speed and frames, so the header can finish and the refresh can
        // end.
        ValueAnimator.setDurationScale(1);
        ShadowChoreographer.setPaused(false);
        waitFor("the refresh to end", () -> refresh.getState() == RefreshState.None);
        // Scrolling to the last row triggers the load of the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("page 2", () -> rows.size() == 12);
        // The last search request asked for page 2.
        assertEquals("2", server.lastRequest("GET", "/v1/publics/search").query.get("page"));
    }
}
