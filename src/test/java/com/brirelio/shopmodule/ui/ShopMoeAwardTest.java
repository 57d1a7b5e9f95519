/*
 * Opens the moe award tab as a single fragment and checks its gift tiers, new-card popup, coupon
 * countdown, guide video and activity grid against the fake server. A logged-in and a logged-out
 * run show which parts depend on the user. popup walks the window breadth-first for a shown view
 * of a given type, and startedUrl waits for the next started page and takes its H5 url.
 */
package com.brirelio.shopmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirelio.basemodule.fragment.popup.CommonVideoPopup;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.ShopTestBase;
import com.brirelio.shopmodule.ui.popup.AddAssetsPopup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Moe award tab (reached through its own entry) and its activity grid. */
public class ShopMoeAwardTest extends ShopTestBase {

    @SuppressWarnings("unchecked")
    private static <V extends View> V popup(Activity activity, Class<V> type) {
        List<View> all = new ArrayList<>();
        all.add(activity.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            if (type.isInstance(view) && view.isShown()) {
                return (V) view;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    all.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        return null;
    }

    private static String startedUrl(Activity activity) {
        // Waits because some pages start after an asynchronous step; the intent is then removed,
        // so a second call sees only the next page.
        waitFor("a page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getBundleExtra("key_params").getString("key_url");
    }

    @Test
    public void tabShowsGiftTiersNewCardsCountdownGuideAndActivities() {
        login("10001");
        ShopMoeAwardHomeFragment award = showFragment(ShopMoeAwardHomeFragment.class, null);
        Activity activity = award.getAttachActivity();
        // The tier adapter can hold three items before the recycler has laid them out, so both
        // counts are waited for.
        waitFor("gift tiers", () -> award.mAdapter != null && award.mAdapter.getItemCount() == 3
                && award.mRedPacketRecycler.getChildCount() == 3); // laid out on a later frame

        // gift-pack tiers: 7 picked, so the first tier is reached and the second is the default tip
        assertEquals("本期福袋礼包", award.mGiftTitle.getText().toString());
        assertEquals("抽满即送", award.mGiftDesc.getText().toString());
        assertEquals("[5次, 10次, 20次]", List.of(texts(row(award.mRedPacketRecycler, 0)).get(0),
                texts(row(award.mRedPacketRecycler, 1)).get(0), texts(row(award.mRedPacketRecycler, 2)).get(0)).toString());
        // Seven picks reach the first tier of 5 but not the second of 10, so only the first
        // selector is on.
        assertTrue(row(award.mRedPacketRecycler, 0).findViewById(R.id.iv_selector).isSelected());
        assertFalse(row(award.mRedPacketRecycler, 1).findViewById(R.id.iv_selector).isSelected());
        waitFor("tip", () -> award.mCursorView.getVisibility() == View.VISIBLE);
        assertEquals("徽章+贴纸x2", award.mCursorView.getText().toString());
        // Tapping a tier changes the tip to that tier's reward.
        click(row(award.mRedPacketRecycler, 2));
        waitFor("other tip", () -> "小熊娃娃".equals(award.mCursorView.getText().toString()));

        // new cards (those with an amount) pop up a second later, once; "go" opens my cards
        waitFor("new cards", () -> popup(activity, AddAssetsPopup.class) != null);
        AddAssetsPopup cards = popup(activity, AddAssetsPopup.class);
        assertEquals("[获得新卡, 免单卡, +2, 满减券, +1, 去查看]", texts(cards).toString());
        // Showing the popup removes 10001's entry from the server's newCards, which is why it pops
        // only once.
        assertFalse(server.data.get("shop").getAsJsonObject("newCards").has("10001"));
        click(cards.findViewById(R.id.ctv_go));
        assertTrue(startedUrl(activity).contains("/h5/yfs/cards?h="));

        // the first coupon's countdown (it expires in 30 h), a tap opens my cards
        assertEquals(View.VISIBLE, award.mCountDownLayout.getVisibility());
        // A coupon 30 hours away shows as hours:minutes:seconds, two digits each.
        assertTrue(award.mCountDownView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        click(award.mCountDownLayout);
        assertTrue(startedUrl(activity).contains("/h5/yfs/cards?h="));

        // the guide video shows by itself once, and from "玩法"
        assertEquals(View.VISIBLE, award.mPlayView.getVisibility());
        waitFor("guide video", () -> popup(activity, CommonVideoPopup.class) != null);

        // The category's activities; a card opens its H5 detail with the activity and box
        Fragment page = award.getAttachActivity().getSupportFragmentManager().findFragmentByTag("f0");
        ShopMoeAwardListFragment activities = (ShopMoeAwardListFragment) page;
        waitFor("activities", () -> data(activities).size() == 2);
        assertEquals("11", request("GET", "/v1/publics/activities").param("categoryId"));
        List<String> card = texts(row(list(activities), 0));
        assertTrue(card.toString(), card.contains("春日福袋") && card.contains("4/10箱"));
        assertEquals(View.GONE, row(list(activities), 1).findViewById(R.id.iv_tag).getVisibility());
        // The click builds the detail url from yfsUrl, so it must have loaded first.
        waitFor("detail url", () -> activities.yfsUrl != null);
        click(row(list(activities), 0));
        String detail = startedUrl(activity);
        // The first activity has a box and carries boxId b11; the second has none, so its url goes
        // from activityId straight to h.
        assertTrue(detail, detail.matches(".*/h5/yfs/activity\\?from=app&activityId=a1&boxId=b11&h=\\d+"));
        click(row(list(activities), 1));
        assertTrue(startedUrl(activity).matches(".*&activityId=a2&h=\\d+"));
    }

    @Test
    public void loggedOutTabAsksForNoCardsAndShowsNoCountdown() {
        // With no login the tab still asks for the cards list, but never for new cards, hides the
        // countdown, has no tier reached and shows the first tier's tip.
        ShopMoeAwardHomeFragment award = showFragment(ShopMoeAwardHomeFragment.class, null);
        waitForRequest("GET", "/yfs/v1/cards");
        waitFor("tiers", () -> award.mAdapter != null && award.mAdapter.getItemCount() == 3);
        assertEquals(View.INVISIBLE, award.mCountDownLayout.getVisibility());
        assertEquals(null, server.lastRequest("GET", "/v1/cs/cards/new"));
        assertFalse(row(award.mRedPacketRecycler, 0).findViewById(R.id.iv_selector).isSelected());
        waitFor("tip", () -> "贴纸".equals(award.mCursorView.getText().toString()));
    }
}
