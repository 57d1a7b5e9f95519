/*
 * Drives the works home screen and the shared works list fragment under Robolectric, and checks
 * them against the request log and seed data of the test backend `server`. The first test checks
 * three things on the home: the category tabs, that an explicit refresh asks the feed for page one
 * exactly once, and that the header buttons start search, the calendar host and the publisher. The
 * second test seeds extra posts so a user's list has to page, toggles a like on a card, and checks
 * the empty hint of a collection list. firstPages counts feed requests made after a snapshot of
 * the request count, so each check sees only the traffic caused by the step under test.
 */
package com.brirelio.worksmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.baselib.widget.layout.StatusLayout;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.worksmodule.adapter.WorksCommonAdapter;
import com.brirelio.worksmodule.ui.WorksCommonFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.brirelio.basemodule.activity.BaseSearchActivity;
import com.brirelio.testing.AppTest;
import com.brirelio.worksmodule.ui.WorksHomeFragment;
import com.brirelio.worksmodule.ui.WorksPublishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Works home, the works lists (home, a user's works, collections, search), search screen, works of a product. */
@RunWith(RobolectricTestRunner.class)
public class WorksListTest extends AppTest {

    @Test
    public void homeHasATabPerPostCategoryAndItsButtonsOpenSearchCalendarAndPublish() throws InterruptedException {
        WorksHomeFragment home = showFragment(WorksHomeFragment.class, null);
        XTabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        // The tabs are built from a category response, so the count is polled before reading
        // labels at index 0 and 2.
        waitFor("category tabs", () -> tabs.getTabCount() == 3);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("手办", tabs.getTabAt(2).getText().toString());
        ViewPager pager = home.getView().findViewById(R.id.vp_home_pager);
        RecyclerView list = pager.findViewById(R.id.recycler_view);
        waitFor("home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 4);
        // Request count taken before the refresh; firstPages(asked) then counts only page-one feed
        // requests issued from here on.
        int asked = server.requests.size();
        // FragmentManager.findFragment walks up from the list view to the WorksCommonFragment page
        // that owns it inside the pager.
        FragmentManager.<WorksCommonFragment>findFragment(list).tryRefreshList(false); // as on login: the first page once
        waitFor("the reload", () -> firstPages(asked) > 0);
        // Gives a second, later first-page request time to show up; without the pause the count of
        // 1 could be read before a duplicate reload arrives.
        Thread.sleep(500);
        assertEquals(1, firstPages(asked));

        Activity activity = home.getActivity();
        home.getView().findViewById(R.id.tv_search).performClick();
        // getNextStartedActivity pops started intents in order, so each click is followed by its
        // own read before the next click.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseSearchActivity.class.getName(), search.getComponent().getClassName());

        home.getView().findViewById(R.id.iv_shop_calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        // The calendar goes through a fragment host by route URL, while publish below is addressed
        // by fragment class and opened with key_type 1.
        assertEquals("/shop/shop_home_fragment", calendar.getStringExtra("key_fragment_url"));

        home.getView().findViewById(R.id.iv_enter_publish).performClick();
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorksPublishFragment.class.getName(), publish.getStringExtra("key_fragment_class"));
        assertEquals(1, publish.getBundleExtra("key_params").getInt("key_type"));
    }

    /** The first-page feed requests since the given request count. */
    private long firstPages(int since) {
        // subList is a live view over the recorded list, so it is streamed while holding the
        // server's monitor; since is an index, e.g. 10 with 13 requests recorded inspects the last
        // three.
        synchronized (server) {
            return server.requests.subList(since, server.requests.size()).stream()
                    .filter(r -> r.path.equals("/v2/publics/posts") && "1".equals(r.query.get("page"))).count();
        }
    }

    @Test
    public void userWorksPageOnByNextPageUrlAndCardsLikeCollectionsShowTheirEmptyHint() {
        // Sixteen extra posts for profile 10002 raise that user's list to 18 items, so a first
        // page of at least 15 leaves the rest for page 2.
        JsonArray posts = server.seed("works").getAsJsonArray("posts");
        for (int i = 0; i < 16; i++) {
            posts.add(JsonParser.parseString("{\"id\":\"x" + i + "\",\"type\":0,\"status\":2,\"profileId\":\"10002\","
                    + "\"categoryId\":\"1\",\"title\":\"旧作" + i + "\",\"createdAt\":\"2024-01-01 00:00:00\",\"images\":[],\"tags\":[]}"));
        }
        login("10001");
        WorksCommonFragment list = showFragment(WorksCommonFragment.class,
                BundleBuilder.create().putString("key_type", "user").putString("key_profile_id", "10002").get());
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        waitFor("first page", () -> rv.getAdapter().getItemCount() >= 15);
        assertEquals("1", server.lastRequest("GET", "/v2/publics/posts").query.get("page"));
        // Scrolling to the last loaded item triggers load-more, which must request page 2 and
        // bring the adapter data to exactly 18.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor("second page", () -> ((WorksCommonAdapter) rv.getAdapter()).getData().size() == 18);
        assertEquals("2", server.lastRequest("GET", "/v2/publics/posts").query.get("page"));

        // Back to the top and idle so position 0 is bound again before its card is read.
        rv.scrollToPosition(0);
        idle();
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今天的娃娃", text(card, R.id.stv_content));
        assertEquals("1", text(card, R.id.tv_like_count));
        // The card starts liked with a count of 1, so the click is an unlike: the count goes to 0,
        // the heart is deselected, and a like request for p1 is posted.
        card.findViewById(R.id.ll_like).performClick();
        waitFor("like", () -> "0".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_like_count)));
        assertFalse(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like).isSelected());
        assertEquals("p1", server.lastRequest("POST", "/v1/cs/likes").form.get("postId"));

        // The owner of the collection logs in; an empty collection list shows the hint text inside
        // the StatusLayout instead of rows.
        login("10002");
        WorksCommonFragment stars = showFragment(WorksCommonFragment.class,
                BundleBuilder.create().putString("key_type", "collection").putString("key_profile_id", "10002").get());
        StatusLayout status = stars.getView().findViewById(R.id.status_layout);
        waitFor("empty collections", () -> hasText(status, "还没有收藏哦"));
    }
}
