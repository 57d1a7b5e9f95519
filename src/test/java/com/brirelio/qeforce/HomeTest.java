/*
 * Covers the app from its first start: the privacy consent on the splash screen, the home tabs and
 * their login gate, the update check and AppLog start one second after the home shows, deep links
 * from a browser and from WeChat, and the about page. Each test builds activities through
 * Robolectric and moves the main looper with idleFor and waitFor. Backend traffic is checked on
 * server.requests, and launches on startedNames, which drains the application's started intents
 * oldest first. The helpers at the end launch the splash and the home as the app does, play
 * WeChat's entry intent and reduce intents, tab rows and request counts to plain values for
 * assertions.
 */
package com.brirelio.qeforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirelio.baselib.action.HandlerAction;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.basemodule.BaseApplication;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.util.DeviceUtils;
import com.brirelio.shopmodule.ui.ShopLuckDrawFragment;
import com.brirelio.testing.AppTest;
import com.brirelio.usermodule.ui.MineV2Fragment;
import com.brirelio.usermodule.ui.SettingFragment;
import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;

/**
 * The first run, the home screen, the checks one second after
 * it shows, deep links, the about page. The app is created as on a first start (privacy not agreed yet).
 * The SDK stand-ins keep their init state in statics, so these classes run in a sandbox of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"cn.jiguang.verifysdk", "com.bytedance.sdk.openadsdk"})
public class HomeTest extends AppTest {

    /** The privacy popup; decline closes without init, the links open their pages, confirm inits and opens the home. */
    @Test
    public void firstRunAsksForConsentDeclineClosesAndConfirmInitialisesAndOpensTheHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The test sandbox creates the app as on a first start, so the consent popup shows.
        assertTrue(BaseApplication.isFirstStart());
        SplashActivity declined = launch();
        assertEquals("欢迎来到Qeforce", text(declined.getWindow().getDecorView(), R.id.tv_welcome));
        // Declining finishes the splash and initialises nothing. The app stays on its first start,
        // JCollection auth is off, there is no push registration id and no request reaches the
        // server.
        declined.getWindow().getDecorView().findViewById(R.id.tv_cancel).performClick();
        idleFor(100);
        assertTrue(declined.isFinishing());
        assertTrue(BaseApplication.isFirstStart());
        assertFalse(JCollectionAuth.getAuth(app));
        assertNull(PushAgent.getInstance(app).getRegistrationId());
        assertTrue(server.requests.isEmpty());

        SplashActivity splash = launch();
        TextView content = splash.getWindow().getDecorView().findViewById(R.id.tv_content);
        Spanned terms = (Spanned) content.getText();
        // Exactly two links. They are sorted by their start in the text, so privacy (first) and
        // agreement (second) are tapped in reading order.
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Arrays.sort(links, Comparator.comparingInt(terms::getSpanStart));
        links[0].onClick(content);
        links[1].onClick(content);
        // Each link opens the simple web view through SingleFragmentActivity, with its title and
        // the BuildConfig URL. Extras appear in key order because of startedNames.
        assertEquals(List.of("SingleFragmentActivity key_fragment_url=/base/simple_web_view_fragment key_title=《隐私政策》 key_url=" + BuildConfig.PRIVACY,
                "SingleFragmentActivity key_fragment_url=/base/simple_web_view_fragment key_title=《用户协议》 key_url=" + BuildConfig.AGREEMENT), startedNames());

        // Confirming marks the first start done, turns on the SDKs, loads base data and opens the
        // home. The device report is awaited on its own because it is sent later.
        splash.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        waitFor("the home", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(List.of("MainActivity"), startedNames());
        assertTrue(splash.isFinishing());
        assertFalse(BaseApplication.isFirstStart());
        assertTrue(JCollectionAuth.getAuth(app));
        assertNotNull(PushAgent.getInstance(app).getRegistrationId());
        assertNotNull(server.lastRequest("GET", "/v1/publics/baseData"));
        waitFor("device report", () -> server.lastRequest("POST", "/v1/publics/devices") != null);
    }

    /** Tabs from BuildConfig and base data, switching, the login gate, tap-to-refresh, login/logout events, back. */
    @Test
    public void homeTabsSwitchGateMineRefreshFollowLoginEventsAndExitOnADoubleBack() {
        MainActivity main = home();
        ViewGroup tabs = main.findViewById(R.id.ll_tab_layout);
        ViewPager pager = main.findViewById(R.id.vp_home_pager);
        FragmentPagerAdapter<?> pages = (FragmentPagerAdapter<?>) pager.getAdapter();
        // The tab row comes from BuildConfig and base data: lottery, the drawn tab (present
        // because base data has the opened-lottery URL) and mine.
        assertEquals(List.of("抽奖", "开奖", "我的"), tabNames(tabs)); // lottery, no YFS in this flavour, opened-lottery URL in base data
        assertTrue(pages.getItem(0) instanceof ShopLuckDrawFragment);
        // The drawn tab's URL is compared without its query string, which is appended to the base
        // address.
        assertEquals(server.baseUrl() + "/h5/lottery/opened", ((FullScreenH5WebFragment) pages.getItem(1)).getArguments().getString("key_url").split("\\?")[0]);
        assertTrue(pages.getItem(2) instanceof MineV2Fragment);
        assertEquals(List.of(true, false, false), selected(tabs));

        // A tap on a tab moves the pager and the selection together.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of(false, true, false), selected(tabs));

        // Mine is behind the login gate: on the one-click page the user ticks the terms and logs in, then the tap goes on to the page
        JVerificationInterface.init(main, 10000, null);
        // Mine is gated, so a signed-out tap leaves the pager on tab 1 and opens the one-click
        // page.
        tabs.getChildAt(2).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitFor("the auth page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity page = started();
        tapText(page, "已经阅读同意《中国移动认证服务条款》并授权获取本机号码");
        tapText(page, "本机号码一键登录");
        waitFor("the login", () -> LoginManager.getInstance().isLogin());
        // After login the gated tap carries on and the pager reaches tab 2, then the profile of
        // 10001 loads.
        waitFor("the mine page", () -> pager.getCurrentItem() == 2);
        waitFor("the profile", () -> "小萌".equals(text(main.getWindow().getDecorView(), com.brirelio.usermodule.R.id.tv_nickname)));
        int asked = profileRequests("10001");
        idleFor(600);
        // Tapping the tab already shown asks for the profile again, exactly one more request than
        // before.
        tabs.getChildAt(2).performClick(); // the shown tab again: it refreshes
        waitFor("the refresh", () -> profileRequests("10001") == asked + 1);

        // Logging out sends the pager back to the first tab and reselects it.
        LoginManager.getInstance().logout();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(List.of(true, false, false), selected(tabs));
        login("10002");
        // The login event makes the mine page load the new user's profile, once.
        MsgEvent.create("login_event_login").post();
        waitFor("the new profile", () -> profileRequests("10002") == 1);

        idleFor(1600);
        main.onBackPressed();
        // The first back only shows the toast and schedules no exit.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(HandlerAction.HANDLER.hasMessages(0, main));
        main.onBackPressed();
        // The second back posts the exit on HandlerAction.HANDLER with the activity as its token,
        // which is why hasMessages checks token main.
        assertTrue("the exit is scheduled", HandlerAction.HANDLER.hasMessages(0, main));
        main.removeCallbacks(); // what onDestroy does; the test must not reach System.exit
    }

    /** Without the opened-lottery URL in the base data there is no drawn tab. */
    @Test
    public void withoutTheOpenedLotteryUrlTheHomeHasNoDrawnTab() {
        // The key is removed from the seed before the home asks for base data, so the tab list is
        // built without it.
        server.seed("base").getAsJsonObject("baseData").getAsJsonObject("lotteryUrls").remove("openedLottery");
        MainActivity main = home();
        assertEquals(List.of("抽奖", "我的"), tabNames(main.findViewById(R.id.ll_tab_layout)));
    }

    /** One second after the home shows, the update check; after the phone-state permission, AppLog. */
    @Test
    public void aSecondAfterTheHomeTheUpdateIsCheckedAndAppLogStartsOnceThePhoneStateIsGranted() {
        JsonObject android = server.seed("base").getAsJsonObject("update").getAsJsonObject("android");
        // A seeded newer version makes the update check show its popup with version 1.6.0.
        android.addProperty("releaseVersionCode", "42");
        android.addProperty("releaseVersionEx", "1.6.0");
        // AppLog events are counted from here, so only those sent by this home are checked.
        int events = AppLog.getEvents().size();
        // not yet visible: a shown window's animation frames would move the clock on by themselves
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity main = controller.get();
        // At 999 ms no update request has gone out; one more millisecond reaches the 1000 ms delay
        // and the check starts.
        idleFor(999);
        assertNull(server.lastRequest("GET", "/v1/publics/update"));
        idleFor(1);
        waitFor("the update check", () -> server.lastRequest("GET", "/v1/publics/update") != null);
        // The window is made visible only now, so the popup can show and be found.
        controller.visible();
        waitFor("the update popup", () -> main.findViewById(com.brirelio.basemodule.R.id.tv_version) != null);
        assertEquals("1.6.0", text(main.getWindow().getDecorView(), com.brirelio.basemodule.R.id.tv_version));

        // The home asks only for READ_PHONE_STATE, and AppLog sends nothing before the grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE), List.of(asked.requestedPermissions));
        assertEquals(events, AppLog.getEvents().size());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is set on the application and then handed to the activity's callback, as the
        // system would do.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        List<String> sent = AppLog.getEvents().subList(events, AppLog.getEvents().size());
        // After the grant AppLog sends exactly two events: a wechat one tagged with the device id,
        // then an alipay one.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"method\":\"wechat\"") && sent.get(0).contains("\"user_unique_id\":\"" + DeviceUtils.getDeviceId() + "\""));
        assertTrue(sent.get(1), sent.get(1).contains("\"method\":\"alipay\""));
    }

    /** A post link opens the home, then the video or image detail; the same link through WeChat's message entry. */
    @Test
    public void aPostLinkOpensTheWorkOverTheHomeFromTheBrowserAndFromWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // The package is set, so the app's own manifest resolves the view intent, and it goes to
        // MainActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mp.app.example/h5/posts/p3?type=1")).setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(link, 0).get(0).activityInfo.name);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        idle();
        // The link opens the home and then, with type=1, the video detail for id p3.
        assertEquals(List.of("MainActivity", "WorksVideoDetailActivity key_id=p3"), startedNames());

        // The same kind of link in a WeChat message's messageExt, with type=0, opens the image
        // detail for p1 over the home.
        fromWeChat(".wxapi.WXEntryActivity", extras -> {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage();
            req.message.messageExt = "https://mp.app.example/h5/posts/p1?type=0";
            req.toBundle(extras);
        });
        idle();
        assertEquals(List.of("MainActivity", "WorksImageDetailActivity key_id=p1"), startedNames());
    }

    /** The about page (from the settings row) shows the version name. */
    @Test
    public void theAboutPageShowsTheVersionName() {
        login("10001");
        SettingFragment setting = showFragment(SettingFragment.class, null);
        setting.findViewById(com.brirelio.usermodule.R.id.sb_about_us).performClick();
        // The about page is the next activity the settings screen started.
        Activity about = startNext(setting.getActivity());
        assertTrue(hasText(about.getWindow().getDecorView(), "关于我们"));
        assertEquals("当前版本 1.5.0", text(about.getWindow().getDecorView(), R.id.tv_version_name));
    }

    // --- helpers ---------------------------------------------------------------------------

    /** The manifest's launcher activity, started as the launcher does, with its first 300 ms run. */
    static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, so the splash is reached through the
        // manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idleFor(300);
        return splash;
    }

    /** The home as MainActivity.start opens it, once its tabs are built. */
    static MainActivity home() {
        // MainActivity.start launches from the application context. startNext then builds that
        // intent, with a plain activity set up as its host.
        MainActivity.start(RuntimeEnvironment.getApplication());
        MainActivity main = (MainActivity) startNext(Robolectric.setupActivity(Activity.class));
        // The tab row is filled only after base data arrives, so the home is returned once it has
        // at least one tab.
        waitFor("the tabs", () -> ((ViewGroup) main.findViewById(R.id.ll_tab_layout)).getChildCount() > 0);
        return main;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Plays WeChat: opens the app's entry activity with a message in the OpenSDK's intent form. */
    static Activity fromWeChat(String entry, Consumer<Bundle> message) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // The caller fills the message extras first; the token key is added after them.
        message.accept(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.content = "weixin://resp";
        args.bundle = extras;
        // send must succeed and start the entry activity, which is then built from the intent it
        // left on the application.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The app's activities started since the last call, oldest first (the shadow hands out the
     * newest first): class name and the string extras, nested params flattened. The system's
     * permission dialog is left out.
     */
    static List<String> startedNames() {
        List<String> all = new ArrayList<>();
        Intent next;
        // The shadow returns the newest intent first; adding each line at index 0 makes the list
        // oldest first. Intents without a component, such as the system's permission dialog, are
        // skipped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                // Only the simple class name is kept: the regex removes everything up to the last
                // dot.
                StringBuilder line = new StringBuilder(next.getComponent().getClassName().replaceAll(".*\\.", ""));
                extras(next.getExtras(), line);
                all.add(0, line.toString());
            }
        }
        return all;
    }

    // Keys are walked in TreeSet order, so each line is stable. A nested Bundle is flattened into
    // the same line without its own key, and only String and Integer values are printed.
    private static void extras(Bundle bundle, StringBuilder line) {
        if (bundle == null) {
            return;
        }
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                extras((Bundle) value, line);
            } else if (value instanceof String || value instanceof Integer) {
                line.append(' ').append(key).append('=').append(value);
            }
        }
    }

    private static List<String> tabNames(ViewGroup tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(text(tabs.getChildAt(i), R.id.tv_name));
        }
        return names;
    }

    private static List<Boolean> selected(ViewGroup tabs) {
        List<Boolean> selected = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            selected.add(tabs.getChildAt(i).isSelected());
        }
        return selected;
    }

    // Counts the GET requests for one profile, walking server.requests while holding the server's
    // monitor.
    private int profileRequests(String id) {
        int n = 0;
        synchronized (server) {
            for (com.brirelio.backend.BackendServer.Request r : server.requests) {
                n += r.method.equals("GET") && r.path.equals("/v1/publics/profiles/" + id) ? 1 : 0;
            }
        }
        return n;
    }
}
