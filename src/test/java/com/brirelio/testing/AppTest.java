/*
 * Base class for Robolectric tests that run the app's screens against a local server. Before each
 * test a new server is started, the app's base URL is pointed at it and the single-click guard's
 * last tag is cleared; after each test the server is stopped. The helpers sign a seeded user in by
 * filling LoginManager directly and build the activities the app started from Robolectric's
 * started-activity queues. They also drive the main looper while requests finish on real threads,
 * so a test should read views only after waitFor or idle has delivered the results.
 */
package com.brirelio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirelio.backend.BackendServer;
import com.brirelio.backend.UserEndpoints;
import com.brirelio.baselib.aop.SingleClickAspect;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.bean.users.ImUserSignBean;
import com.brirelio.basemodule.bean.users.MemberInfoBean;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.network.Url;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: the backend stand-in for each test, the app pointed at
 * it, and helpers to sign in, show screens and wait for the network.
 */
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        // Url.BASE_URL is static, so it is set before any screen is built and is replaced for
        // every test.
        Url.BASE_URL = server.baseUrl();
    }

    /** The single-click guard is a process-wide singleton; each test is a fresh start (and clock). */
    @Before
    public void forgetLastClick() throws ReflectiveOperationException {
        // The aspect's mLastTag field is cleared through reflection. A tag left over from the
        // previous test could make the first click of the next one look like a repeat.
        java.lang.reflect.Field tag = SingleClickAspect.class.getDeclaredField("mLastTag");
        tag.setAccessible(true);
        tag.set(SingleClickAspect.aspectOf(), null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Signs the user in as the app's login does: a server session, the member info, the IM sign. */
    protected void login(String profileId) {
        // Finds the user in the seeded users by profile.id; the first match wins, and an id with
        // no match throws after the loop.
        for (JsonElement user : server.seed("users").getAsJsonArray("users")) {
            if (user.getAsJsonObject().getAsJsonObject("profile").get("id").getAsString().equals(profileId)) {
                // deepCopy keeps the seed itself unchanged when its profile is replaced on the
                // next line.
                JsonObject answered = user.getAsJsonObject().deepCopy();
                answered.add("profile", UserEndpoints.profileFor(server, profileId, profileId)); // media as URLs
                MemberInfoBean info = BackendServer.GSON.fromJson(answered, MemberInfoBean.class);
                LoginManager.getInstance().setToken(server.issueToken(profileId));
                LoginManager.getInstance().setMemberInfo(info);
                // The IM sign is built from JSON as "sig-" plus the id, for example sig-10001.
                ImUserSignBean sign = BackendServer.GSON.fromJson("{\"userSign\":\"sig-" + profileId + "\"}", ImUserSignBean.class);
                LoginManager.getInstance().setImUserSign(sign);
                return;
            }
        }
        throw new IllegalArgumentException("no user " + profileId);
    }

    /** Runs the main looper (and its clock) until the condition holds; requests run on real threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 10-second limit is wall-clock time because requests answer on real threads. Each
        // round advances the looper's clock by 50 ms and then sleeps 20 ms so those threads can
        // post back. A condition that already holds costs just one idle.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of looping on.
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last delivery posted, so views show it before the caller
        // reads them.
        idle();
    }

    public static void idle() {
        // Runs only the main-looper tasks due by now; it never waits for other threads.
        ShadowLooper.idleMainLooper();
    }

    /** Shows the fragment in the app's single-fragment container, as the app opens it. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F showFragment(Class<F> cls, Bundle args) {
        // The intent comes from SingleFragmentActivity itself and setup() runs the activity to
        // resumed. The first fragment the activity's manager holds is returned, so the cast
        // assumes the requested fragment is first.
        Intent intent = SingleFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), cls, args);
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        idle();
        return (F) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The activity the app started last, created and resumed. */
    protected static Activity startNext(Activity from) {
        // The given activity's queue is tried before the application's, the reverse of
        // startedParams in the shop tests. Each started intent can be taken only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return create(next);
    }

    /** The activity the app started last (from any context), created and resumed. */
    protected static Activity started() {
        return create(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The class is loaded from the intent's component name, so the intent must name its activity
     * explicitly. setup() runs the activity to resumed, and idle() delivers what it posted.
     */
    private static Activity create(Intent next) {
        if (next == null) {
            throw new AssertionError("no activity started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a visible TextView under the view shows exactly this text. */
    public static boolean hasText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there. The text
        // must match exactly, and the first match ends the search.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The last (newest) visible TextView under the view that shows exactly this text, or null. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The root is checked first and every child is then searched, with any later match
        // replacing an earlier one. For two rows showing the same text, the second row's view is
        // returned.
        View found = root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = viewWithText(group.getChildAt(i), text);
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** Taps what shows the text in the window: its list row when it sits in a RecyclerView, else the view. */
    public static void tapText(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // Climbs from the found view until its parent is a RecyclerView, so the row receives the
        // click and the list's item click fires. If no RecyclerView is met on the way up, the
        // found view itself is clicked.
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        (row.getParent() instanceof androidx.recyclerview.widget.RecyclerView ? row : view).performClick();
        idle();
    }

    /** The text of a TextView found by id in the view. */
    protected static String text(View root, int id) {
        // The id must name a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
