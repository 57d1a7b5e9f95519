/*
 * Drives the shared basemodule services against the `server` that AppTest provides: base-data
 * fetch and cache, device reporting, request headers with logout on 401, session persistence,
 * update popups, image upload, log reporting and reward ads. Callback results land in
 * AtomicReference or list holders, and waitFor polls them so each assertion runs only after
 * another thread has written its value. Tests that watch logout register this instance on the
 * default EventBus and unregister at the end. Server seed objects are changed in place to alter
 * what later requests return.
 */
package com.brirelio.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brirelio.backend.BackendServer;
import com.brirelio.baselib.utils.AESCrypt;
import com.brirelio.basemodule.api.BaseApi;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.BaseDataBean;
import com.brirelio.basemodule.bean.uploads.AliyunStsBean;
import com.brirelio.basemodule.bean.uploads.FileBean;
import com.brirelio.basemodule.event.AliSlsHelper;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.helper.AdHelper;
import com.brirelio.basemodule.helper.FileUploadHelper;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.manager.UpdateManager;
import com.brirelio.basemodule.util.DeviceUtils;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.testing.AppTest;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The basemodule services the app's screens rest on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseServicesTest extends AppTest {

    /**
     * Event names received while this test is registered on EventBus, in delivery order. The
     * session test compares it with an exact list, so it may only hold events posted after that
     * test registered.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * EventBus calls this for each posted MsgEvent, but only between register and unregister. It
     * keeps just the event name.
     */
    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event.getEvent());
    }

    @Test
    public void baseDataIsFetchedCachedAndServed() {
        AtomicReference<BaseDataBean> fetched = new AtomicReference<>();
        // The owner is null, so the callback is tied to no lifecycle, and fetched::set stores
        // whatever bean arrives.
        BaseDataManager.INSTANCE.fetchData(null, fetched::set);
        // without an owner the result arrives on RxHttp's thread, which caches it after the callback
        waitFor("base data", () -> fetched.get() != null && BaseDataManager.INSTANCE.getDataFromCache() != null);
        // The seeded categories come in a fixed order, so index 1 is stable. The cache check below
        // expects four categories in total.
        assertEquals("娃娃", fetched.get().getCategories().get(1).getName());
        assertEquals(List.of("娃娃", "手办", "开箱"), fetched.get().getSearchWords());
        // findUrls resolves a key in the base data's URL table, whose entries are built on the
        // server's base URL. An unknown key gives an empty string, not null.
        assertEquals(server.baseUrl() + "/h5/lottery/opened", BaseDataManager.INSTANCE.findUrls("openedLottery"));
        assertEquals("", BaseDataManager.INSTANCE.findUrls("nothing"));

        // With the server stopped, every request fails, so getBaseData can only answer from the
        // cache filled above. It is asserted without waiting, so the cached answer must arrive
        // synchronously.
        server.stop();
        AtomicReference<BaseDataBean> cached = new AtomicReference<>();
        BaseDataManager.INSTANCE.getBaseData(null, cached::set);
        assertEquals(4, cached.get().getCategories().size());

        AtomicReference<Boolean> sensitive = new AtomicReference<>();
        // checkWords answers through its callback. The first sample must match the sensitive-word
        // data and the second must not.
        BaseDataManager.INSTANCE.checkWords("这里有敏感词哦", sensitive::set);
        assertTrue(sensitive.get());
        BaseDataManager.INSTANCE.checkWords("你好", sensitive::set);
        assertFalse(sensitive.get());
    }

    @Test
    public void theDeviceIsReportedOnce() {
        // reportDevice posts in the background and then sets isReported, which is the condition
        // the wait polls.
        BaseDataManager.INSTANCE.reportDevice(RuntimeEnvironment.getApplication(), null);
        waitFor("device report", BaseDataManager.INSTANCE::isReported);
        // The server records reported devices in its base seed. The first entry must carry this
        // device's id and the type "2", compared as strings.
        JsonObject device = server.seed("base").getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals(DeviceUtils.getDeviceId(), device.get("deviceId").getAsString());
        assertEquals("2", device.get("type").getAsString());
    }

    @Test
    public void requestsCarryTheAppHeadersAndA401LogsOut() throws Exception {
        // Registered before any request, so the logout event posted when the 401 is handled is
        // captured.
        EventBus.getDefault().register(this);
        login("10001");
        AtomicReference<AliyunStsBean> sts = new AtomicReference<>();
        // SimpleCallback gets the bean class to parse the data field. Only onSuccess is
        // overridden, so if the call fails the wait times out.
        BaseApi.create().getAliyunSts(new SimpleCallback<AliyunStsBean>(AliyunStsBean.class) {
            @Override
            public void onSuccess(PageResponse<AliyunStsBean> response) {
                sts.set(response.getData());
            }
        });
        waitFor("sts", () -> sts.get() != null);
        // The server keeps the last POST to the STS path. Header names are read in lowercase.
        Map<String, String> headers = server.lastRequest("POST", "/v1/cs/oss-sts").headers;
        // The user agent must match name/version followed by (android;…;Scale/<number>). The
        // actual value is the assertion message, so a mismatch shows it.
        assertTrue(headers.get("user-agent"), headers.get("user-agent").matches("qeforce/[^(]+\\(android;[^;]+;Scale/[0-9.]+\\)"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), headers.get("package-name"));
        assertEquals("Bearer " + LoginManager.getInstance().getToken(), headers.get("authorization"));
        // The epoch header is AES-encrypted, and its plaintext must end with the device id.
        assertTrue(AESCrypt.decrypt(headers.get("epoch")).endsWith(DeviceUtils.getDeviceId()));

        // Revoking this user's tokens makes the next authorised call answer 401.
        server.revokeTokens("10001");
        AtomicReference<Integer> code = new AtomicReference<>();
        BaseApi.create().getAliyunSts(new SimpleCallback<AliyunStsBean>(AliyunStsBean.class) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                code.set(errorCode);
            }
        });
        // Only the arrival of an error code is awaited. The checks that follow cover the side
        // effects of the 401: the session is cleared and a logout event was posted.
        waitFor("401", () -> code.get() != null);
        assertFalse(LoginManager.getInstance().isLogin());
        assertTrue(events.contains("login_event_logout"));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theSessionSurvivesARestartAndLogoutClearsIt() throws Exception {
        EventBus.getDefault().register(this);
        login("10002");
        String token = LoginManager.getInstance().getToken();
        // MMKV keeps opened stores in a private static INSTANCES map. Clearing it through
        // reflection makes later reads reopen the stores.
        Field instances = MMKV.class.getDeclaredField("INSTANCES");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear(); // a new process reads the stores from disk

        // Every login field read after the clear must still hold the values written at login.
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(token, LoginManager.getInstance().getToken());
        assertEquals("10002", LoginManager.getInstance().getProfileId());
        assertEquals("阿布", LoginManager.getInstance().getNickName());
        assertEquals("sig-10002", LoginManager.getInstance().getImUserSign());

        // logout must clear the member info and post exactly one logout event. The events list
        // holds nothing else, because registration began in this test.
        LoginManager.getInstance().logout();
        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(LoginManager.getInstance().getMemberInfo());
        assertEquals(List.of("login_event_logout"), events);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aNewerVersionShowsTheUpdatePopupForcedOrNot() {
        // setupActivity brings the activity to resumed, so a popup can be attached to its window.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        JsonObject android = server.seed("base").getAsJsonObject("update").getAsJsonObject("android");

        // With the seeded version unchanged, no popup appears. The wait therefore polls for the
        // request itself, since there is no view to wait for.
        UpdateManager.create(activity).checkVersion(activity);
        waitFor("request", () -> server.lastRequest("GET", "/v1/publics/update") != null);
        assertNull(activity.findViewById(R.id.btn_update));

        // A release code of 42 makes an update available, and 1.6.0 is the version name the popup
        // must show.
        android.addProperty("releaseVersionCode", "42");
        android.addProperty("releaseVersionEx", "1.6.0");
        UpdateManager.create(activity).checkVersion(activity);
        waitFor("optional popup", () -> activity.findViewById(R.id.tv_version) != null);
        assertEquals("1.6.0", text(activity.getWindow().getDecorView(), R.id.tv_version));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_close).getVisibility());

        // A second activity is used because the first still shows the optional popup, whose views
        // findViewById would reach first.
        AppCompatActivity second = Robolectric.setupActivity(AppCompatActivity.class);
        // Setting the minimum supported code to the release code forces the update. The popup
        // marks this by making the close button INVISIBLE.
        android.addProperty("supportMiniVersionCode", "42");
        UpdateManager.create(second).checkVersion(second);
        waitFor("forced popup", () -> second.findViewById(R.id.iv_close) != null);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_close).getVisibility());
    }

    /**
     * NATIVE graphics mode gives real bitmap encoding, so the JPEG written below actually contains
     * bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreUploadedWithTheStsTokenAndTheKeysComeBack() throws Exception {
        login("10001");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A 64x48 solid red bitmap compressed at quality 90 gives a small JPEG. The bean's width
        // and height match it.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FileBean bean = new FileBean();
        bean.setFilePath(picture.getPath());
        bean.setWidth(64);
        bean.setHeight(48);
        AtomicReference<List<FileBean>> uploaded = new AtomicReference<>();
        // onFailed stores an empty list, so the wait still ends and the size check reports the
        // failure instead of a timeout.
        FileUploadHelper.getHelper().uploadImage(RuntimeEnvironment.getApplication(), null, new ArrayList<>(List.of(bean)),
                new FileUploadHelper.Callback() {
                    @Override
                    public void onUploadSuccess(List<FileBean> files) {
                        uploaded.set(files);
                    }

                    @Override
                    public void onFailed() {
                        uploaded.set(List.of());
                    }
                });
        waitFor("upload", () -> uploaded.get() != null);
        assertEquals(1, uploaded.get().size());
        // The returned upload key names the object. The server must have received a PUT with a
        // non-empty body under the bucket path with that key, and an STS request must be on
        // record.
        String key = uploaded.get().get(0).getUploadKey();
        assertTrue(key, server.lastRequest("PUT", "/oss/qeforce-local/" + key).body.length > 0);
        assertNotNull(server.lastRequest("POST", "/v1/cs/oss-sts"));
    }

    @Test
    public void reporterEventsReachTheLogService() throws Exception {
        // The log service is initialised first. report() then writes one line into
        // aliyunlog/moelog.dat in the cache directory, which is read back without waiting.
        AliSlsHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        MoeReporter.INSTANCE.putFromModule("consult_index").putOpType("show").report();
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "aliyunlog/moelog.dat");
        List<String> lines = java.nio.file.Files.readAllLines(log.toPath());
        assertEquals(1, lines.size());
        // Both builder values must appear as JSON fields in that single line. The whole line is
        // the assertion message.
        assertTrue(lines.get(0), lines.get(0).contains("\"fromModule\":\"consult_index\"") && lines.get(0).contains("\"opType\":\"show\""));
    }

    @Test
    public void aRewardVideoIsShownAfterInitAndFailsBefore() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> seen = new ArrayList<>();
        AdHelper.SimpleCallback callback = new AdHelper.SimpleCallback() {
            @Override
            public void onError(int code, String msg) {
                seen.add("error");
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
                seen.add("reward " + verify);
            }
        };
        // An empty slot code before the SDK is initialised must end in onError and nothing else.
        AdHelper.instance.request(activity, "", callback);
        waitFor("error", () -> !seen.isEmpty());
        assertEquals(List.of("error"), seen);

        // After init with a local app id, a real slot code must bring a verified reward as the
        // second entry.
        TTAdSdk.init(activity.getApplication(), new TTAdConfig.Builder().appId("local-pangle-appid").build(), null);
        AdHelper.instance.request(activity, "reward-code", callback);
        waitFor("reward", () -> seen.size() > 1);
        assertEquals("reward true", seen.get(1));
    }
}
