/*
 * Plays the web page's side of FullScreenH5WebFragment's JS bridge: each test sends a JSON action
 * string through dispatchFromPage under one of two handler names and collects the JSON answers the
 * native side returns. Actions under INFO read state such as device and login data; actions under
 * DO cause effects such as logging, navigation, payment and sharing. Answers and effects arrive
 * through other threads or the main looper, so helpers wait on a condition before reading. A fresh
 * page with the server's yfs URL is opened before every test.
 */
package com.brirelio.basemodule.fragment.web;

import static com.brirelio.basemodule.fragment.web.H5PagesTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.brirelio.baselib.utils.AESCrypt;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.event.AliSlsHelper;
import com.brirelio.basemodule.fragment.popup.ShareViewPopup;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.util.DeviceUtils;
import com.brirelio.shopmodule.ui.ShopOrderPayFragment;
import com.brirelio.testing.AppTest;
import com.brirelio.umeng.Platform;
import com.brirelio.umeng.UMClient;
import com.brirelio.umeng.UmengShare;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The JS bridge of the full-screen H5 page: the test plays the page and calls its handlers. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest extends AppTest {

    /**
     * The two handler names the page dispatches to. An action answers only under the handler that
     * owns it, which the misdirected-action test checks.
     */
    private static final String INFO = "getInfoFromNativeAppAction";
    private static final String DO = "doActionsCalledByJS";

    /**
     * Recreated before every test by openPage.
     */
    private FullScreenH5WebFragment page;

    @Before
    public void openPage() {
        page = showFragment(FullScreenH5WebFragment.class,
                BundleBuilder.create().putString("key_url", server.baseUrl() + "/h5/yfs").get());
    }

    /** The page calls a native handler and waits until `done`; the answers it got back. */
    private List<String> call(String data, BooleanSupplier done) {
        // Answers are gathered as they arrive. The done condition decides when to stop, because
        // some actions never answer.
        List<String> answers = new ArrayList<>();
        page.mBridgeWebView.dispatchFromPage(DO, data, answers::add);
        waitFor(data, done);
        return answers;
    }

    /** Lets a task that shows nothing run on its threads. */
    private static BooleanSupplier aWhile() {
        // The end time is fixed when aWhile is called, so the condition turns true 300 ms later
        // whatever runs meanwhile.
        long end = System.currentTimeMillis() + 300;
        return () -> System.currentTimeMillis() > end;
    }

    private JSONObject ask(String action) throws JSONException {
        List<String> answers = new ArrayList<>();
        // The action is wrapped in a minimal JSON object. Only the first answer is parsed.
        page.mBridgeWebView.dispatchFromPage(INFO, "{\"action\":\"" + action + "\"}", answers::add);
        waitFor(action, () -> !answers.isEmpty());
        return new JSONObject(answers.get(0));
    }

    /** Device info; the account while signed in; relogin drops the session, the next sign-in is fresh. */
    @Test
    public void infoActionsAnswerDeviceAccountAndRelogin() throws Exception {
        JSONObject device = ask("getDeviceInfo").getJSONObject("deviceInfo");
        assertEquals(DeviceUtils.getDeviceId(), device.getString("deviceId"));
        // Epoch here follows the same rule as the request header: its decrypted form ends with the
        // device id.
        assertTrue(AESCrypt.decrypt(device.getString("Epoch")).endsWith(DeviceUtils.getDeviceId()));
        assertTrue(device.has("channel") && device.has("subChannel"));

        login("10001");
        String token = LoginManager.getInstance().getToken();
        // With a user signed in, the answer carries the account and the device info together. In
        // the seeded data the member id is the profile id with an m prefix.
        JSONObject info = ask("getLoginInfo");
        JSONObject account = info.getJSONObject("userAccount");
        assertEquals("m10001", account.getString("userMemberId"));
        assertEquals("10001", account.getString("userProfileId"));
        assertEquals("小萌", account.getString("nickname"));
        assertEquals(token, account.getString("accessToken"));
        assertEquals(DeviceUtils.getDeviceId(), info.getJSONObject("deviceInfo").getString("deviceId"));

        // onResult's @NeedLogin is not woven (as in the first commit): the page gets the signed-out state.
        JSONObject relogin = ask("relogin");
        // relogin drops the session before answering, so the page receives an empty userAccount
        // object.
        assertFalse(LoginManager.getInstance().isLogin());
        assertEquals(0, relogin.getJSONObject("userAccount").length());
        // A new sign-in issues a new token, so the page must now see an accessToken different from
        // the one before relogin.
        login("10001");
        String fresh = ask("getLoginInfo").getJSONObject("userAccount").getString("accessToken");
        assertNotEquals(token, fresh);
    }

    /** uploadLog puts each key into MoeReporter and reports one SLS log; jumpToPage without a page closes it. */
    @Test
    public void uploadLogReportsToSlsAndJumpToEmptyPageCloses() throws Exception {
        AliSlsHelper.INSTANCE.init(RuntimeEnvironment.getApplication()); // ComplianceTask's part at start
        login("10002");
        // Counting lines first lets the wait end on exactly one new line, whatever earlier logs
        // exist.
        int before = LogProducerClient.readLines().size();
        // The log field is a JSON string nested inside the action JSON, hence the double escaping.
        // uploadLog sends no answer, so the list must stay empty.
        assertTrue(call("{\"action\":\"uploadLog\",\"log\":\"{\\\"opType\\\":\\\"h5-open\\\",\\\"page\\\":\\\"yfs\\\"}\"}",
                () -> LogProducerClient.readLines().size() > before).isEmpty());
        List<String> lines = LogProducerClient.readLines();
        assertEquals(before + 1, lines.size());
        // Each key of the page's log becomes a field of the SLS line, and the reporter adds the
        // signed-in profile id and the OS type.
        JSONObject log = new JSONObject(lines.get(lines.size() - 1));
        assertEquals("h5-open", log.getString("opType"));
        assertEquals("yfs", log.getString("page"));
        assertEquals("10002", log.getString("profileId"));
        assertEquals("Android", log.getString("osType"));

        Activity activity = page.requireActivity();
        // A named page leaves the host open. A fixed wait is used because nothing signals that the
        // action has completed.
        assertTrue(call("{\"action\":\"jumpToPage\",\"pageName\":\"shop\"}", aWhile()).isEmpty());
        assertFalse(activity.isFinishing());
        // An empty pageName finishes the host activity, which is the condition awaited here.
        call("{\"action\":\"jumpToPage\",\"pageName\":\"\"}", activity::isFinishing);
    }

    /** Actions answer only under their own handler; unknown actions and a payOrder without a transaction do nothing. */
    @Test
    public void unknownOrMisdirectedActionsAndPayOrderWithoutIdDoNothing() {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // else an error without onError kills the app
        List<String> answers = new ArrayList<>();
        // share, openWallet and an empty object sent to INFO, and getLoginInfo sent to DO, are all
        // outside their handler or are no action at all, so none of them may answer.
        page.mBridgeWebView.dispatchFromPage(INFO, "{\"action\":\"share\"}", answers::add);
        page.mBridgeWebView.dispatchFromPage(INFO, "{\"action\":\"openWallet\"}", answers::add);
        page.mBridgeWebView.dispatchFromPage(INFO, "{}", answers::add);
        assertTrue(call("{\"action\":\"getLoginInfo\"}", aWhile()).isEmpty());
        // payOrder without a transactionId must neither answer nor start the payment screen.
        assertTrue(call("{\"action\":\"payOrder\"}", aWhile()).isEmpty());
        assertTrue(answers.isEmpty());
        assertNull(shadowOf(page.requireActivity()).getNextStartedActivity());
        assertFalse(page.requireActivity().isFinishing());
        // The handler is reset before the assertion so a failure cannot leave it installed. Any
        // captured error means a stream failed with no onError.
        RxJavaPlugins.reset();
        assertEquals(List.of(), crashes);
    }

    /** payOrder opens the order payment screen for the transaction and answers the page with its result. */
    @Test
    public void payOrderOpensThePaymentScreenAndAnswersThePageWithItsResult() throws Exception {
        login("10001");
        Activity host = page.requireActivity();
        List<String> answers = new ArrayList<>();
        // The flow runs twice: first the user backs out unpaid, then pays. Answers accumulate, so
        // each round checks the latest one.
        for (boolean paid : new boolean[]{false, true}) {
            page.mBridgeWebView.dispatchFromPage(DO, "{\"action\":\"payOrder\",\"transactionId\":\"t1\"}", answers::add);
            // peek leaves the intent queued, and get then removes it, so the next round sees only
            // its own start.
            waitFor("payment screen", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(ShopOrderPayFragment.class.getName(), forResult.intent.getStringExtra("key_fragment_class"));
            assertEquals("t1", forResult.intent.getBundleExtra("key_params").getString("key_id"));
            // The payment screen is built from the captured intent. Its order number showing
            // proves the transaction was loaded.
            Activity pay = Robolectric.buildActivity(SingleFragmentActivity.class, forResult.intent).setup().get();
            waitFor("order", () -> hasText(pay.getWindow().getDecorView(), "订单号：YFS20240001"));
            if (paid) {
                // PayTask is primed so the next payment succeeds. The Alipay button is then
                // tapped, and the screen finishes once paid.
                PayTask.payNextOrder();
                pay.findViewById(com.brirelio.shopmodule.R.id.tv_pay_ali).performClick();
                waitFor("paid", pay::isFinishing);
            } else {
                pay.finish(); // backed out unpaid
            }
            // Robolectric does not deliver results back on its own, so the pay activity's result
            // code and intent are handed to the host, which answers the page.
            shadowOf(host).receiveResult(forResult.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            waitFor("answer", () -> answers.size() == (paid ? 2 : 1));
            JSONObject answer = new JSONObject(answers.get(answers.size() - 1));
            // Code "0" marks a paid order and "1" an unpaid one. Both answers echo the transaction
            // id.
            assertEquals(paid ? "0" : "1", answer.getString("code"));
            assertEquals("t1", answer.getString("transactionId"));
        }
    }

    /** share opens the share popup; each target goes through Umeng when its app is installed. */
    @Test
    public void shareFromPageGoesToEachInstalledPlatform() {
        // Only the WeChat package is installed, so the two QQ targets must not share in the first
        // round.
        install("com.tencent.mm");
        // params is itself a JSON string nested in the action, which is why its quotes are
        // escaped.
        String params = "{\\\"shareTitle\\\":\\\"福袋\\\",\\\"shareDesc\\\":\\\"来抽\\\","
                + "\\\"shareThumbnailUrl\\\":\\\"https://img.example/t.png\\\",\\\"shareLink\\\":\\\"https://h5.example/yfs\\\"}";
        String share = "{\"action\":\"share\",\"params\":\"" + params + "\"}";
        for (String target : new String[]{"微信", "朋友圈", "QQ", "QQ空间"}) {
            pick(share, target);
        }
        // getSharedContent lists each successful share in order, with its media and web content.
        List<Map.Entry<SHARE_MEDIA, UMWeb>> shared = UMShareAPI.get(page.requireActivity()).getSharedContent();
        assertEquals(2, shared.size()); // QQ is not installed yet
        assertEquals(SHARE_MEDIA.WEIXIN, shared.get(0).getKey());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared.get(1).getKey());
        UMWeb web = shared.get(0).getValue();
        assertEquals("https://h5.example/yfs", web.toUrl());
        assertEquals("福袋", web.getTitle());
        assertEquals("来抽", web.getDescription());
        assertEquals("https://img.example/t.png", web.getThumbImage().toUrl());

        // Once QQ is installed, the same two targets produce the third and fourth entries.
        install("com.tencent.mobileqq");
        pick(share, "QQ");
        pick(share, "QQ空间");
        shared = UMShareAPI.get(page.requireActivity()).getSharedContent();
        assertEquals(SHARE_MEDIA.QQ, shared.get(2).getKey());
        assertEquals(SHARE_MEDIA.QZONE, shared.get(3).getKey());
    }

    /** Share to an app that is not installed: UMClient reports which app is missing. */
    @Test
    public void shareToMissingAppReportsItsMessage() {
        List<String> errors = new ArrayList<>();
        // Success and error are both recorded, so an unexpected share would also show up in the
        // list.
        UmengShare.OnShareListener listener = new UmengShare.OnShareListener() {
            @Override
            public void onSucceed(Platform platform) {
                errors.add("shared " + platform);
            }

            @Override
            public void onError(Platform platform, Throwable t) {
                errors.add(platform + " " + t.getMessage());
            }
        };
        UmengShare.ShareData data = new UmengShare.ShareData(page.requireActivity());
        data.setShareUrl("https://h5.example/yfs");
        // With no app installed, every platform must fail with its missing-app message, in enum
        // order, and nothing is shared.
        for (Platform platform : Platform.values()) {
            UMClient.share(page.requireActivity(), platform, data, listener);
        }
        H5PagesTest.idleFor(100);
        assertEquals(List.of("WECHAT 微信未安装", "CIRCLE 微信未安装", "QQ QQ未安装", "QZONE QQ未安装"), errors);
        assertTrue(UMShareAPI.get(page.requireActivity()).getSharedContent().isEmpty());
    }

    private static void install(String packageName) {
        // A PackageInfo holding just the package name is enough for the shadow package manager to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The page asks to share; the user taps the target in the share popup. */
    private void pick(String share, String target) {
        View decor = page.requireActivity().getWindow().getDecorView();
        // Waits until the popup is in the decor view, then idles 500 ms so its rows are laid out
        // before the search.
        call(share, () -> find(decor, ShareViewPopup.class) != null);
        H5PagesTest.idleFor(500);
        ShareViewPopup popup = find(decor, ShareViewPopup.class);
        RecyclerView row = popup.findViewById(R.id.rv_first);
        // Taps the first row whose text contains the target, then checks that the popup has
        // closed. Reaching the end without a match fails the test.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (hasText(row.getChildAt(i), target)) {
                row.getChildAt(i).performClick();
                H5PagesTest.idleFor(500);
                assertNull(find(decor, ShareViewPopup.class));
                return;
            }
        }
        throw new AssertionError("no " + target);
    }
}
