/*
 * Drives the lottery screens against the server data of the base class: the tab with its
 * categories, lotteries, bonus red packet and winners danmaku, the detail page where each watched
 * ad publishes a seven-digit code, and the login gate and server refusals. Helpers search the
 * window for shown views of a type, read the server's stored labels and nicknames, and open pages.
 * Timed work runs on a TestScheduler installed as the RxJava computation scheduler, which resetRx
 * removes after each test; the ad SDK gets a non-empty app id, or an empty one to make an ad fail.
 */
package com.brirelio.shopmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.IAppConfigService;
import com.brirelio.easydanmaku.Danmaku;
import com.brirelio.easydanmaku.DanmakuManager;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.ShopTestBase;
import com.brirelio.shopmodule.ui.popup.LotteryCodePopup;
import com.brirelio.shopmodule.ui.popup.LotteryLoadingDialog;
import com.brirelio.shopmodule.ui.popup.RedPacketPopup;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Lottery tab, lists, detail, draw, bonus red packet, winners danmaku. */
public class ShopLotteryTest extends ShopTestBase {

    /** The app's config service (the app module's) where it is not in the build: the local ad id. */
    public static class AppConfig implements IAppConfigService {
        /**
         * Registered by openDetail only when the router has no config service; most answers are
         * fixed defaults, with hasLottery true and a fixed local ad id.
         */
        @Override public void init(Context context) { }
        @Override public String getApplicationId() { return "com.brirelio.getmoney"; }
        @Override public int getVersionCode() { return 41; }
        @Override public String getVersionName() { return "1.5.0"; }
        @Override public boolean isMPlus() { return false; }
        @Override public boolean isSeeMoe() { return false; }
        @Override public String getAgreement() { return ""; }
        @Override public String getPrivacy() { return ""; }
        @Override public String getDownloadUrl() { return ""; }
        @Override public boolean hasYfs() { return false; }
        @Override public boolean hasLotteryOpen() { return false; }
        @Override public boolean hasLottery() { return true; }
        @Override public String getLocalAdId() { return "local-reward-ad"; }
        @Override public boolean needLogout() { return false; }
    }

    @After
    public void resetRx() {
        // The first test replaces the computation scheduler; resetting keeps later tests from
        // running their timers on a clock nobody advances.
        RxJavaPlugins.reset();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            out.add((V) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    private static <V extends View> V popup(Activity activity, Class<V> type) {
        List<V> found = find(activity.getWindow().getDecorView(), type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static ShopLuckDrawListFragment page(ShopLuckDrawFragment tab, int position) {
        // Child fragments of the tab are found by the tag f plus the position; this is null until
        // that page has been created.
        Fragment page = tab.getChildFragmentManager().findFragmentByTag("f" + position);
        return (ShopLuckDrawListFragment) page;
    }

    @Test
    public void tabShowsCategoriesListsBonusProgressAndWinners() {
        login("10002");
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now moves only when clock is advanced, which is how
        // the winners loop is stepped below.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Only created and started here, so the danmaku manager can be swapped before resume and
        // later sends go through noting.
        ActivityController<SingleFragmentActivity> controller = Robolectric.buildActivity(SingleFragmentActivity.class,
                SingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ShopLuckDrawFragment.class, null)).create().start();
        Activity activity = controller.get();
        ShopLuckDrawFragment tab = fragmentOf(activity);
        List<String> winners = new ArrayList<>();
        // the danmaku the tab sends are noted on their way to the player
        DanmakuManager noting = new DanmakuManager() {
            @Override
            public void send(Danmaku danmaku) {
                winners.add(danmaku.text + "|" + danmaku.color);
                super.send(danmaku);
            }
        };
        android.widget.FrameLayout container = tab.getView().findViewById(R.id.danmaku_container);
        container.removeAllViews();
        noting.init(activity, container);
        tab.danmakuManager = noting;
        controller.resume().visible();
        idle();

        // A tab per lottery category; the first category's lotteries with my state
        waitFor("tabs", () -> texts(tab.mTabLayout).size() == 2);
        assertEquals("[热门, 新品]", texts(tab.mTabLayout).toString());
        ShopLuckDrawListFragment hot = page(tab, 0);
        waitFor("lotteries", () -> data(hot).size() == 2);
        assertEquals("21", request("GET", "/v2/publics/lotteryProducts").param("categoryId"));
        // Row texts in view order: name, price, price with the currency sign, then the action
        // label, which differs for the second lottery.
        assertEquals("[限定小熊, 399, ¥399, 继续抽奖]", texts(row(list(hot), 0)).toString());
        assertEquals("已参与", texts(row(list(hot), 1)).get(3));
        click(row(list(hot), 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail opens in a SingleFragmentActivity, with the fragment class and its arguments,
        // here the lottery id, as extras.
        assertEquals(ShopLuckDrawDetailFragment.class.getName(), detail.getStringExtra("key_fragment_class"));
        assertEquals("L1", detail.getBundleExtra("key_params").getString("key_id"));
        // Clicks the tab's whole item; the second page's list can only be read once that page
        // exists.
        textViewInTabs(tab, "新品").performClick();
        idle();
        waitFor("second category", () -> page(tab, 1) != null && data(page(tab, 1)).size() == 1);

        // Three codes held of three: the levels are all reached and the red packet pops once
        assertEquals("免费获得3张开奖码，领8.8元红包", tab.mRedPacketTitle.getText().toString());
        assertEquals("8.8元", tab.mRedPacketPrice.getText().toString());
        // One level per code count; with three codes held the bar's progress equals its maximum.
        assertEquals("[1张, 2张, 3张]", texts(tab.mProgressBar).toString());
        ProgressBar bar = find(tab.mProgressBar, ProgressBar.class).get(0);
        assertEquals(bar.getMax(), bar.getProgress());
        RedPacketPopup packet = popup(activity, RedPacketPopup.class);
        assertNotNull(packet);
        assertEquals("8.8元", texts(packet).get(0));
        // Showing the packet marks the bonus rule finished for this user on the server; the new
        // tab at the end depends on that record.
        waitFor("the bonus rule finished", () -> server.data.get("shop").getAsJsonArray("bonusFinished").toString().contains("10002"));
        click(packet.findViewById(R.id.v_go));
        Intent quota = shadowOf(activity).getNextStartedActivity();
        assertTrue(quota.getBundleExtra("key_params").getString("key_url").contains("/h5/lottery/quota?h="));

        // The winners scroll by one after the other, every 5 s, then are fetched again
        waitFor("winners", () -> {
            // Each poll advances the clock one second, so the 5-second timer fires while waiting;
            // it stops once three winners were sent and the matches list was fetched at least
            // twice.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return winners.size() >= 3 && server.requests.stream().filter(r -> r.path.equals("/v2/publics/lotteryLabels/matches")).count() >= 2;
        });
        // Each entry is the danmaku text, the winner's nickname then the win phrase and prize,
        // with its colour after the bar.
        assertEquals(nickname("10002") + " 抽中限定小熊|#333333", winners.get(0));
        assertEquals(nickname("10003") + " 抽中限定兔子|#333333", winners.get(1));
        assertEquals(nickname("10001") + " 抽中机甲盲盒|#333333", winners.get(2));

        // the rule is finished now: a new tab does not pop the packet again
        Activity again = Robolectric.buildActivity(SingleFragmentActivity.class,
                SingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ShopLuckDrawFragment.class, null)).setup().get();
        ShopLuckDrawFragment second = fragmentOf(again);
        waitFor("rule again", () -> second.mRedPacketTitle.getText().length() > 0);
        // setup runs the activity through resume; once the rule text has loaded, no packet has
        // popped.
        assertNull(popup(again, RedPacketPopup.class));
    }

    private ShopLuckDrawDetailFragment openDetail(String lotteryProductId) {
        // The non-empty app id is what lets an ad play; the draw test passes an empty one to make
        // an ad fail.
        routeIfMissing(RouterUrls.AppUrls.APP_SERVICE_APP_CONFIG, AppConfig.class);
        // the app's start initialises the ad SDK with its app id
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("local-pangle-appid").build(), null);
        Bundle args = new Bundle();
        args.putString("key_id", lotteryProductId);
        ShopLuckDrawDetailFragment detail = showFragment(ShopLuckDrawDetailFragment.class, args);
        waitFor("detail", () -> detail.mLotteryBean != null && detail.mList.size() > 0);
        return detail;
    }

    /** Waits for the code popup with that button and returns its seven digits. */
    private static LotteryCodePopup codePopup(Activity activity, String button) {
        // The button text tells the popups apart: the same popup type shows different buttons for
        // further draws, the last code and the login gate.
        waitFor("code popup " + button, () -> {
            LotteryCodePopup popup = popup(activity, LotteryCodePopup.class);
            return popup != null && texts(popup).contains(button);
        });
        return popup(activity, LotteryCodePopup.class);
    }

    private static String digits(LotteryCodePopup popup) {
        // Each cell of the code's list holds one text; joining them in view order gives the code.
        List<String> texts = texts(popup.findViewById(R.id.recycler_view));
        return String.join("", texts);
    }

    private List<String> serverLabels(String lotteryProductId, String profileId) {
        List<String> labels = new ArrayList<>();
        // Per lottery id, the server keeps an object from each label to the profile id holding it;
        // a lottery with no labels gives null and an empty result.
        JsonObject taken = server.data.get("shop").getAsJsonObject("lotteryLabels").getAsJsonObject(lotteryProductId);
        if (taken != null) {
            taken.entrySet().forEach(e -> {
                if (e.getValue().getAsString().equals(profileId)) labels.add(e.getKey());
            });
        }
        return labels;
    }

    @Test
    public void detailShowsCodesAndRelatedAndEachAdGivesACodeUntilTheLast() {
        login("10001");
        ShopLuckDrawDetailFragment detail = openDetail("L1");
        Activity activity = detail.getAttachActivity();

        // Header, three free slots, the related lottery, the rule page
        List<String> shown = texts(detail.getView());
        assertTrue(shown.toString(), shown.containsAll(List.of("抽奖详情", "限定小熊", "399", "参考价¥399", "次日10点开奖", "抽奖规则")));
        assertEquals("1/2", detail.mVPIndView.getText().toString());
        assertEquals("[待领取, 待领取, 待领取]", texts(detail.mCodeRecyclerView).toString());
        assertEquals("限定兔子", detail.mList.get(0).getName());
        assertEquals(View.VISIBLE, detail.mLuckDrawContainer.getVisibility());
        click(detail.mHeaderView.findViewById(R.id.tv_luck_rule));
        waitFor("rule page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertTrue(rule.getBundleExtra("key_params").getString("key_url").contains("/h5/lottery/rule?h="));

        // An ad that cannot load takes its loading popup away again
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("").build(), null);
        // With the empty app id the ad cannot load; only the removal of the loading popup is
        // checked.
        click(detail.mLuckDrawButton);
        waitFor("loading popup gone", () -> popup(activity, LotteryLoadingDialog.class) == null);
        TTAdSdk.init(RuntimeEnvironment.getApplication(), new TTAdConfig.Builder().appId("local-pangle-appid").build(), null);

        // The ad plays, a 7-digit code is published and shown; twice more, the last one ends it
        click(detail.mLuckDrawButton);
        LotteryCodePopup first = codePopup(activity, "继续看视频免费抽取");
        String code = digits(first);
        View card = (View) first.findViewById(R.id.recycler_view).getParent();
        assertEquals(ScreenUtils.getScreenWidth(), card.getWidth());
        // The card fills the screen width in a 375 by 428 shape: a 375-pixel-wide screen gives
        // 428, and the delta of 1 allows for integer rounding.
        assertEquals(ScreenUtils.getScreenWidth() * 428 / 375, card.getHeight(), 1);
        assertTrue(code, code.matches("\\d{7}"));
        // The code is stored on the server under this user, was sent as the label of the publish
        // request, and fills the first of three slots.
        assertEquals(List.of(code), serverLabels("L1", "10001"));
        assertEquals(code, request("POST", "/v2/cs/lotteryLabels").param("label"));
        assertEquals("[" + code + ", 待领取, 待领取]", texts(detail.mCodeRecyclerView).toString());
        click(first.findViewById(R.id.tv_confirm));
        // Confirming a non-last popup leads to the next code; after the third the popup offers
        // other prizes instead.
        click(codePopup(activity, "继续看视频免费抽取").findViewById(R.id.tv_confirm));
        LotteryCodePopup last = codePopup(activity, "查看其他奖品");
        assertEquals(3, serverLabels("L1", "10001").size());
        // With all three slots filled the draw area is hidden, and confirming the last popup
        // closes the page.
        assertEquals(View.GONE, detail.mLuckDrawContainer.getVisibility());
        click(last.findViewById(R.id.tv_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawWhenLoggedOutLogsInFirstAndTakenOrUsedUpCodesAreRefused() {
        // Opened before any login, so the draw button shows the login gate instead of an ad.
        ShopLuckDrawDetailFragment full = openDetail("L2");
        click(full.mLuckDrawButton);
        LotteryCodePopup gate = codePopup(full.getAttachActivity(), "登录领取开奖码");
        click(gate.findViewById(R.id.tv_confirm));
        // the login page signs in someone whose one slot is taken already
        login("10002");
        // The test signs in itself and then reports success as the login page would.
        RouterHelper.getLoginRouter().notifyLoginSuccess();
        // After login the page checks this user's slots; 10002 already holds one label of L2, so
        // the joined toast appears and the draw area hides.
        waitFor("slots checked", () -> "您已经参与过".equals(lastToast()));
        assertEquals(1, serverLabels("L2", "10002").size());
        assertEquals(View.GONE, full.mLuckDrawContainer.getVisibility());

        // the server refuses a code someone holds and a code beyond the slots
        full.tryPublish(LotteryCodePopup.Type.NORMAL, "7654322");
        // Publishing directly skips the ad; the server refuses because no slot is left.
        waitFor("no slot left", () -> "开奖码已领完".equals(lastToast()));
        login("10001");
        ShopLuckDrawDetailFragment bear = openDetail("L1");
        // On L1 as 10001 the call is refused because another user holds that code, and nothing is
        // stored for this user.
        bear.tryPublish(LotteryCodePopup.Type.NORMAL, "1234567");
        waitFor("code taken", () -> "开奖码已被领取".equals(lastToast()));
        assertTrue(serverLabels("L1", "10001").isEmpty());
    }

    private String nickname(String profileId) {
        for (com.google.gson.JsonElement u : server.seed("users").getAsJsonArray("users")) {
            JsonObject profile = u.getAsJsonObject().getAsJsonObject("profile");
            if (profile.get("id").getAsString().equals(profileId)) {
                return profile.get("nickname").getAsString();
            }
        }
        throw new AssertionError(profileId);
    }

    private static View textViewInTabs(ShopLuckDrawFragment tab, String text) {
        View view = textView(tab.mTabLayout, text);
        // Climbs from the text to the direct child of the tab layout's RecyclerView, so the click
        // lands on the whole tab item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
