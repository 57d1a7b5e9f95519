/*
 * Drives a later start of the app under Robolectric, with the privacy agreement already in the
 * store so the application runs its full setup. Each test begins in @Before, which sets the
 * backend host and the store before the lazily created application is first requested. The tests
 * then check SDK setup and the splash delay, push clicks routed by model type, WeChat login and
 * pay answers, and the guide pages. The helpers either feed a push click to the push agent or
 * plant a pay callback in WechatPay by reflection. @After clears the host property and any
 * EventBus registration.
 */
package com.brirelio.qeforce;

import static com.brirelio.qeforce.HomeTest.fromWeChat;
import static com.brirelio.qeforce.HomeTest.launch;
import static com.brirelio.qeforce.HomeTest.startedNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.brirelio.basemodule.BaseApplication;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.network.Url;
import com.brirelio.pay.PayCallback;
import com.brirelio.pay.PayHelper;
import com.brirelio.pay.wechat.WechatPay;
import com.brirelio.testing.AppTest;
import com.brirelio.umeng.ThirdLoginEvent;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.yc.video.player.VideoViewManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.api.utils.JCollectionAuth;

/**
 * The start, push clicks, WeChat answers and the guide on a later start: the user agreed to the privacy terms before,
 * so QeforceApplication runs the full init. As in StartApp, the app is created lazily, after the
 * store says so and the host points at the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = {"cn.jiguang.verifysdk", "com.bytedance.sdk.openadsdk"})
public class LaterStartTest extends AppTest {

    // The application under test, built by the first getApplication call in @Before and shared by
    // every check of one test.
    private Application app;
    // Codes received through onThirdLogin, in arrival order; it stays empty unless a test
    // registers this object on the default EventBus.
    private final List<String> loginCodes = new ArrayList<>();

    @Before
    public void startTheAppAgain() {
        // Set before the application exists, because the lazy application is only built, and reads
        // its configuration, when getApplication is first called; setting it later would leave
        // Url.BASE_URL pointing elsewhere.
        System.setProperty("qeforce.host", server.baseUrl());
        // Also done before the application exists, so its onCreate takes the full-init path and
        // isFirstStart reads false.
        StartApp.agreedBefore();
        app = RuntimeEnvironment.getApplication(); // QeforceApplication.onCreate: awaits its start tasks
    }

    @After
    public void forgetTheHost() {
        // Clearing the property keeps this run's host out of later tests in the same JVM.
        System.clearProperty("qeforce.host");
        // Only the WeChat test registers, so the check avoids unregistering an object that was
        // never subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onThirdLogin(ThirdLoginEvent event) {
        // A refused login also posts an event, so its empty code is recorded too and the list
        // stays aligned with the answers sent.
        loginCodes.add(event.code);
    }

    /** The setup and start tasks with the full init; the splash opens the home after 3 s. */
    @Test
    public void theAppSetsUpItsSdksAndTheSplashOpensTheHomeAfterItsDelay() throws Exception {
        assertTrue(app instanceof QeforceApplication);
        // Proves that the host property set in @Before reached the network layer.
        assertEquals(server.baseUrl(), Url.BASE_URL);
        assertNotNull(VideoViewManager.getConfig()); // WorksStartTask
        assertTrue(JCollectionAuth.getAuth(app)); // ComplianceTask.init, not only the pre-init
        assertFalse(BaseApplication.isFirstStart());
        // These results arrive after onCreate, so each one is waited for rather than asserted
        // straight away.
        waitFor("push registration", () -> PushAgent.getInstance(app).getRegistrationId() != null);
        waitFor("the device report", () -> server.lastRequest("POST", "/v1/publics/devices") != null);
        File log = new File(app.getCacheDir(), "aliyunlog/moelog.dat");
        waitFor("the open-app log", () -> log.isFile());
        // Only the open-app entry is looked for, so other entries written before it don't matter.
        assertTrue(Files.readString(log.toPath()).contains("\"opType\":\"open-app\""));
        assertTrue(TTAdSdk.isInitSuccess());

        // The clock is read before launch, so the 3000 ms check below measures on the same uptime
        // clock from the splash's creation to the home's start.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = launch();
        // Nothing is started at launch; the home waits for the splash delay.
        assertNull(shadowOf(app).peekNextStartedActivity());
        waitFor("the home", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(SystemClock.uptimeMillis() - created >= 3000);
        // Exactly one screen is started, the home, with nothing between the splash and it.
        assertEquals(List.of("MainActivity"), startedNames());
        assertTrue(splash.isFinishing());
        assertNotNull(server.lastRequest("GET", "/v1/publics/baseData"));
    }

    /** A clicked notification reaches /app/push_parse; each model type opens its screen, an unknown one nothing. */
    @Test
    public void aClickedPushOpensTheScreenOfItsModelType() {
        String launcher = "SplashActivity"; // the click also opens the app (Umeng's launchApp)
        // The lottery click also serves as a baseline: its started list holds the launcher alone,
        // so the loop below can require exactly two names per push.
        click("lottery", "{\"id\":\"L1\"}");
        assertEquals(List.of(launcher), startedNames());

        // Each row holds the model type, the model data JSON, and the expected second screen,
        // written as its simple name followed by its intent extras, in the form that startedNames
        // is compared against.
        String[][] pushes = {
                {"message", "{\"type\":6}", "SingleFragmentActivity key_fragment_class=com.brirelio.usermodule.ui.MessageCommonFragment key_type=2"},
                {"postVideo", "{\"id\":\"p3\",\"type\":1}", "WorksVideoDetailActivity key_id=p3"},
                {"postImage", "{\"id\":\"p1\",\"type\":0}", "WorksImageDetailActivity key_id=p1"},
                {"postCategory", "{\"id\":\"1\"}", "MainActivity"},
                {"productCategory", "{\"id\":\"2\"}", "MainActivity"},
                {"product", "{\"productId\":\"p1\"}", "ShopProductDetailActivity key_id=p1"},
                {"profile", "{\"id\":\"10002\"}", "SingleFragmentActivity key_fragment_url=/user/user_info_fragment key_profile_id=10002"},
                {"shop", "{\"shopId\":\"s1\",\"name\":\"萌物工坊\",\"logoUrl\":\"/img/shop/s1.png\"}",
                        "SingleFragmentActivity key_fragment_url=/shop/shop_brand_detail_activity key_id=s1 key_name=萌物工坊 key_url=/img/shop/s1.png"},
        };
        for (String[] push : pushes) {
            click(push[0], push[1]);
            // A fresh list for each push, so names from the previous click can't enter this
            // comparison.
            List<String> opened = new ArrayList<>();
            // The condition both gathers and tests: each evaluation appends what startedNames
            // returns, and when nothing new comes, addAll returns false and skips the size check.
            // It passes once both the launcher and the target have been seen, e.g.
            // [SplashActivity] then [WorksImageDetailActivity key_id=p1].
            waitFor(push[0], () -> opened.addAll(startedNames()) && opened.size() == 2);
            assertEquals(List.of(launcher, push[2]), opened);
            // Both category pushes open MainActivity, so the kind and id they carry are checked on
            // the sticky DataChangeEvent instead of on the intent.
            if (push[0].endsWith("Category")) {
                DataChangeEvent event = EventBus.getDefault().getStickyEvent(DataChangeEvent.class);
                assertEquals(push[0].equals("postCategory") ? "type_push_post_category" : "type_push_product_category", event.getType());
                // Stripping every non-digit from the model data gives the expected id: {"id":"2"}
                // becomes "2".
                assertEquals(push[1].replaceAll("\\D", ""), event.getId());
            }
        }
    }

    /** WeChat's login answer posts the code (or "" when refused); its pay answer reaches WechatPay. */
    @Test
    public void weChatLoginAndPayAnswersReachTheApp() throws Exception {
        // Registered before any answer is sent, since only events posted while registered reach
        // onThirdLogin.
        EventBus.getDefault().register(this);
        SendAuth.Resp agreed = new SendAuth.Resp();
        agreed.errCode = BaseResp.ErrCode.ERR_OK;
        agreed.code = "wx-code-7";
        // The agreed answer's screen is kept so the test can check below that it closes itself
        // after handing the code on.
        Activity entry = fromWeChat(".wxapi.WXEntryActivity", agreed::toBundle);
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // Sent second, so its empty code must follow wx-code-7 in loginCodes.
        fromWeChat(".wxapi.WXEntryActivity", refused::toBundle);
        assertEquals(List.of("wx-code-7", ""), loginCodes);
        assertTrue(entry.isFinishing());

        List<String> results = new ArrayList<>();
        // One WechatPay instance serves all three answers, and its callback is replaced each
        // round.
        WechatPay pay = PayHelper.createWechatPay(app);
        // ERR_OK maps to paid, ERR_USER_CANCEL to cancelled, and ERR_COMM to "error" plus its
        // code, which the final assertion expects to be -1.
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
            // Planted before each answer is delivered, as if an order had just been handed to
            // WeChat; all rounds share results, so its order is the order of the answers.
            waitingForWeChat(pay, results);
            PayResp answer = new PayResp();
            answer.errCode = code;
            Activity payEntry = fromWeChat(".wxapi.WXPayEntryActivity", answer::toBundle);
            assertTrue(payEntry.isFinishing());
        }
        assertEquals(List.of("paid", "cancelled", "error -1"), results);
    }

    /** The guide pages through its four images from its own entry and ends on the home; its events reach the log. */
    @Test
    public void theGuidePagesThroughItsImagesAndEntersTheHome() throws Exception {
        File log = new File(app.getCacheDir(), "aliyunlog/moelog.dat");
        // The guide writes its events to the same log file, so the test waits until the file
        // exists before it reads it at the end.
        waitFor("the log service", () -> log.isFile());
        // A plain activity that has been set up acts as the caller, because
        // GuidePageActivity.start needs an activity to start from.
        Activity host = Robolectric.setupActivity(Activity.class);
        GuidePageActivity.start(host);
        GuidePageActivity guide = (GuidePageActivity) startNext(host);
        ViewPager2 pager = guide.findViewById(R.id.view_pager);
        View enter = guide.findViewById(R.id.iv_enter);
        assertEquals(4, pager.getAdapter().getItemCount());
        // Pages 1 to 3 are visited in turn. The enter button is checked hidden before each move,
        // that is on pages 0, 1 and 2, and the last move lands on page 3, the fourth image, where
        // the button must show.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, enter.getVisibility());
            // Without smooth scrolling, the page changes at once and no animation has to run out.
            pager.setCurrentItem(page, false);
            idle();
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Back is swallowed on the guide: it stays open, and only the enter button leaves it.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        enter.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(List.of("MainActivity"), startedNames());
        String events = Files.readString(log.toPath());
        // Page 0 is logged as well, shown on opening without a swipe, so indices 0 to 3 cover
        // every page; a failure prints the whole log.
        for (int page = 0; page < 4; page++) {
            assertTrue(events, events.contains("\"opType\":\"show-introduction-page\",\"content\":\"" + page + "\""));
        }
        assertTrue(events.contains("\"opType\":\"click-introduction-page\""));
    }

    // --- helpers ---------------------------------------------------------------------------

    /** The user taps the notification of a push with this model. */
    private void click(String modelType, String modelData) {
        // The push's model goes in the message extras under modelType and modelData, the keys the
        // app's click handling is tested to read.
        UMessage message = new UMessage();
        message.extra.put("modelType", modelType);
        message.extra.put("modelData", modelData);
        // Passing the message to the push agent's click takes the same path as a tapped
        // notification, including opening the launcher.
        PushAgent.getInstance(app).click(message);
        idle();
    }

    /** An order handed to WeChat: WechatPay waits for WeChat's answer with the pay screen's callback. */
    private static void waitingForWeChat(WechatPay pay, List<String> results) throws ReflectiveOperationException {
        // mCallback is private, so reflection plants the callback directly without handing any
        // order to WeChat.
        Field callback = WechatPay.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Each outcome appends one string to the shared list; onError keeps the code but drops the
        // message.
        callback.set(pay, new PayCallback() {
            @Override
            public void onSuccess() {
                results.add("paid");
            }

            @Override
            public void onError(int code, String message) {
                results.add("error " + code);
            }

            @Override
            public void onCancel() {
                results.add("cancelled");
            }
        });
    }
}
