/*
 * Runs the works screens under Robolectric against the server seed and checks each toggle twice:
 * in the seed, and on screens opened before the toggle. The helpers do the setup. detail routes to
 * a detail page and waits for its header, list shows a WorksCommonFragment and waits for content,
 * and pair reads the seed. Every test keeps one order: log in, open the screen that must follow
 * the change, act, then wait on the UI rather than assert at once.
 */
package com.brirelio.worksmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.backend.UserEndpoints;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.testing.AppTest;
import com.brirelio.worksmodule.adapter.WorksCommonAdapter;
import com.brirelio.worksmodule.ui.WorksCommonFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Like, collect and follow: the server's state and every open screen follow each toggle. */
@RunWith(RobolectricTestRunner.class)
public class WorksStateTest extends AppTest {

    /**
     * Routes from a bare AppCompatActivity host and takes the started activity with startNext. It
     * then waits until the header view holds text, so callers always act on a loaded work. The
     * tests pass type 1 for the video detail, whose header is tv_nickname, and 0 for the image
     * detail, whose header is tv_title_header.
     */
    Activity detail(String id, int type) {
        Activity host = Robolectric.setupActivity(androidx.appcompat.app.AppCompatActivity.class);
        RouterHelper.getWorksRouter().goWorksDetailActivity(host, type, id);
        Activity detail = startNext(host);
        int name = type == 1 ? R.id.tv_nickname : R.id.tv_title_header;
        waitFor("work", () -> detail.findViewById(name) != null && !text(detail.getWindow().getDecorView(), name).isEmpty());
        return detail;
    }

    /**
     * key_type picks the list ("user" cards or "collection"), and key_profile_id picks whose list
     * it is. The wait ends on either a non-empty adapter or the empty-collection text, so an empty
     * collection does not stall the test.
     */
    RecyclerView list(String type, String profileId) {
        WorksCommonFragment list = showFragment(WorksCommonFragment.class,
                BundleBuilder.create().putString("key_type", type).putString("key_profile_id", profileId).get());
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        waitFor("list", () -> ((WorksCommonAdapter) rv.getAdapter()).getData().size() > 0 || hasText(rv.getRootView(), "还没有收藏哦"));
        return rv;
    }

    /**
     * seed("works") holds named arrays of [user, item] pairs, and the method is true if any pair
     * matches both strings. It reads current server state: pair("likes", "10002", "p1") turns true
     * after the like below and false after the unlike.
     */
    boolean pair(String list, String user, String item) {
        for (com.google.gson.JsonElement e : server.seed("works").getAsJsonArray(list)) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(0).getAsString().equals(user) && p.get(1).getAsString().equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void likeAndUnlikeOnTheDetailChangeTheServerAndTheOpenListCard() {
        // Not logged in yet, so the like click must not reach the server and no POST to
        // /v1/cs/likes is recorded.
        Activity anonymous = detail("p1", 0);
        anonymous.findViewById(R.id.ll_bottom_like).performClick();
        idle();
        assertNull(server.lastRequest("POST", "/v1/cs/likes"));

        login("10002");
        // The list opens before the detail, so its first card already exists and has to update in
        // place.
        RecyclerView rv = list("user", "10002");
        waitFor("cards", () -> rv.findViewHolderForAdapterPosition(0) != null);
        Activity detail = detail("p1", 0);
        detail.findViewById(R.id.ll_bottom_like).performClick();
        // The count goes from 1 to 2 on like and back to 1 on unlike, and the selected state
        // follows it on both the detail and the card.
        waitFor("liked", () -> "2".equals(text(detail.getWindow().getDecorView(), R.id.tv_bottom_like)));
        assertTrue(detail.findViewById(R.id.ll_bottom_like).isSelected());
        assertTrue(pair("likes", "10002", "p1"));
        waitFor("card follows", () -> "2".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_like_count)));
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like).isSelected());

        detail.findViewById(R.id.ll_bottom_like).performClick();
        waitFor("unliked", () -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_bottom_like)));
        assertFalse(pair("likes", "10002", "p1"));
        waitFor("card follows", () -> "1".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_like_count)));
        assertFalse(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like).isSelected());
    }

    @Test
    public void collectAndUncollectOnTheVideoChangeTheServerAndReloadTheOpenCollections() {
        login("10002");
        // Opened before the toggle, so this list has to reload by itself to show the change.
        RecyclerView stars = list("collection", "10002");
        Activity video = detail("p4", 1);
        // The video detail lays its content out in a RecyclerView, so the collect bar sits in row
        // 0 and not directly on the activity.
        RecyclerView rows = video.findViewById(R.id.recycler_view);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.ll_bottom_collect).performClick();
        // The label shows the count once collected ("1") and the plain word once the count is back
        // to zero, as the uncollect wait checks.
        waitFor("collected", () -> "1".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_bottom_collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pair("stars", "10002", "p4"));
        waitFor("collections reload", () -> stars.getAdapter().getItemCount() > 0 && stars.findViewHolderForAdapterPosition(0) != null
                && hasText(stars.findViewHolderForAdapterPosition(0).itemView, "手办转一圈"));

        // Fetched afresh instead of reusing row, as every wait here does, so the click lands on
        // whatever view now holds position 0.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_bottom_collect).performClick();
        waitFor("uncollected", () -> "收藏".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_bottom_collect)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(pair("stars", "10002", "p4"));
        waitFor("collections empty", () -> hasText(stars.getRootView(), "还没有收藏哦"));
    }

    @Test
    public void followAndUnfollowTheAuthorChangeTheServerAndEveryOpenDetail() {
        // User 10003 follows the author of p3, user 10002, whose fansCount on the server goes from
        // 1 to 2 and back to 1. p1 has the same author, so its image detail, opened earlier, must
        // flip too.
        login("10003");
        Activity image = detail("p1", 0);
        assertEquals("关注", text(image.getWindow().getDecorView(), R.id.tv_follow));
        Activity video = detail("p3", 1);
        RecyclerView rows = video.findViewById(R.id.recycler_view);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow).performClick();
        waitFor("followed", () -> "已关注".equals(text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_follow)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, UserEndpoints.profileFor(server, "10002", null).get("fansCount").getAsInt());
        assertEquals("已关注", text(image.getWindow().getDecorView(), R.id.tv_follow));
        assertTrue(image.findViewById(R.id.tv_follow).isSelected());

        // the image detail toggles from the state the event gave it: an unfollow
        image.findViewById(R.id.tv_follow).performClick();
        waitFor("unfollowed", () -> "关注".equals(text(image.getWindow().getDecorView(), R.id.tv_follow)));
        assertEquals(1, UserEndpoints.profileFor(server, "10002", null).get("fansCount").getAsInt());
    }
}
