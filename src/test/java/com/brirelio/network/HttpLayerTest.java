/*
 * Exercises the HTTP layer end to end against a local BackendServer: RxHttp with the app's
 * FunGsonConverter, its envelope parsing into PageResponse, pagination links and the ErrorInfo
 * that onError receives. setUp initialises the network module, installs the converter, starts the
 * server and points Url.BASE_URL at it, then registers routes for a paged list, a refusal,
 * malformed data and an authorised-only endpoint. Each test sends requests and blocks on the
 * result; errorOf turns a failing Observable into its ErrorInfo.
 */
package com.brirelio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirelio.backend.BackendServer;
import com.brirelio.network.convert.FunGsonConverter;
import com.brirelio.network.initmodule.NetworkInit;
import com.brirelio.network.entity.ErrorInfo;
import com.brirelio.network.entity.PageResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import rxhttp.RxHttp;
import rxhttp.RxHttpPlugins;

/** The HTTP layer: RxHttp (stand-in) + the app's ResponseParser and FunGsonConverter + ErrorInfo. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Target type for parsing; only its name field is filled from the item JSON.
     */
    public static class Item {
        String name;
    }

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NetworkInit.Companion.init(app);
        // The converter is installed before any request. RxHttpPlugins is global, so the last test
        // also overrides it with its own header hook.
        RxHttpPlugins.init(new OkHttpClient()).setConverter(FunGsonConverter.create());
        server = BackendServer.start();
        // Relative paths such as "/v1/test/items" resolve against this field, so it has to point
        // at the server before the first request.
        Url.BASE_URL = server.baseUrl();
        JsonArray all = new JsonArray();
        for (int i = 1; i <= 5; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", "item" + i);
            all.add(o);
        }
        // Five items with page size 2 give pages [item1, item2], [item3, item4] and [item5]. Page
        // 3 is the last one and has no next page.
        server.route("GET", "/v1/test/items", r -> BackendServer.Page.of(r, all, 2));
        server.route("GET", "/v1/test/refused", r -> {
            // An ApiError turns into an error envelope carrying this code and message.
            throw new BackendServer.ApiError(10086, "名额已满");
        });
        // A plain string as data cannot be parsed as an Item, which tests the parse-failure path.
        server.route("GET", "/v1/test/bad", r -> "not an object");
        // The route answers with the caller's user id, which needs an authorised request.
        server.route("GET", "/v1/cs/test/me", r -> r.userId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void envelopeDataAndPaginationComeBackAndTheNextPageUrlIsFollowed() {
        PageResponse<List<Item>> first = RxHttp.get("/v1/test/items").addAll(Map.of("kind", "a"))
                .asResponseList(Item.class).blockingFirst();
        assertEquals(2, first.getData().size());
        assertEquals("item1", first.getData().get(0).name);
        // The next link is absolute, points at page 2 and keeps the original kind=a query.
        String next = first.getPagination().getNextPageUrl();
        assertTrue(next, next.startsWith(server.baseUrl() + "/v1/test/items?page=2") && next.contains("kind=a"));

        PageResponse<List<Item>> last = RxHttp.get(server.baseUrl() + "/v1/test/items?page=3")
                .addAll(Map.of()).asResponseList(Item.class).blockingFirst();
        assertEquals("item5", last.getData().get(0).name);
        assertEquals("", last.getPagination().getNextPageUrl());
    }

    @Test
    public void errorsReachOnErrorWithTheServerCodeOrTheNetworkStrings() {
        ErrorInfo refused = errorOf(RxHttp.get("/v1/test/refused").addAll(Map.of()).asResponse(Item.class));
        assertEquals(10086, refused.getErrorCode());
        assertEquals("名额已满", refused.getErrorMsg());

        ErrorInfo bad = errorOf(RxHttp.get("/v1/test/bad").addAll(Map.of()).asResponse(Item.class));
        assertEquals("数据解析失败,请稍后再试", bad.getErrorMsg());

        // No Authorization header is sent, so the /cs/ route is refused and ErrorInfo maps the
        // refusal to ERROR_NEED_LOGIN.
        ErrorInfo unauthorized = errorOf(RxHttp.get("/v1/cs/test/me").addAll(Map.of()).asResponse(String.class));
        assertEquals(ErrorInfo.ERROR_NEED_LOGIN, unauthorized.getErrorCode());

        // a name that does not resolve while the device is online is not reported as no network
        assertEquals(app.getString(R.string.network_error), new ErrorInfo(new UnknownHostException("api")).getErrorMsg());

        // Once the server is stopped, the connection failure is reported with the
        // service-exception string, not the network-error one that the line above gives for an
        // unresolved host.
        server.stop();
        ErrorInfo unreachable = errorOf(RxHttp.get("/v1/test/items").addAll(Map.of()).asResponse(Item.class));
        assertEquals(app.getString(R.string.network_esky_service_exception), unreachable.getErrorMsg());
    }

    @Test
    public void theParamHookAddsHeadersToEveryRequest() {
        String token = server.issueToken("10001");
        // Re-initialising RxHttpPlugins installs a param hook that adds a bearer token for 10001
        // to every request, so no request has to set it itself.
        RxHttpPlugins.init(new OkHttpClient()).setConverter(FunGsonConverter.create())
                .setOnParamAssembly(p -> p.addHeader("Authorization", "Bearer " + token));
        PageResponse<String> me = RxHttp.get("/v1/cs/test/me").addAll(Map.of()).asResponse(String.class).blockingFirst();
        assertEquals("10001", me.getData());
    }

    /**
     * Blocks until the Observable ends. The method reference is typed as OnError, which receives
     * the ErrorInfo built from the Throwable; if no error is raised, null is returned.
     */
    private static ErrorInfo errorOf(Observable<?> observable) {
        AtomicReference<ErrorInfo> error = new AtomicReference<>();
        observable.blockingSubscribe(v -> { }, (OnError) error::set);
        return error.get();
    }
}
