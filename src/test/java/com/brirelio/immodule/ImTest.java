/*
 * Base for the IM tests, on top of AppTest. Before each test it resets ImCloud and runs
 * ImLogin.init as app start does; after each test it resets ImCloud again. It also provides
 * helpers that the test classes chain together: signIn follows the app login with the IM login,
 * service and openChat reach the router's IM service, and started builds whatever activity the app
 * launched last. The static screens map keeps those controllers, so leave can take a screen
 * through pause, stop and destroy. cell and shown read lists back as the user would see them after
 * a few frames have run.
 */
package com.brirelio.immodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.immodule.ui.ImC2CChatActivity;
import com.brirelio.testing.AppTest;
import com.tencent.imsdk.v2.ImCloud;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** IM tests: a fresh IM service per test, set up as the app's start does (ImLogin.init). */
public abstract class ImTest extends AppTest {

    @Before
    public void initIm() {
        // Reset comes before init, so state kept by the previous test never survives into the new
        // IM setup.
        ImCloud.reset();
        ImLogin.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetIm() {
        // screens is static and outlives the test instance. Clearing it drops controllers of
        // activities from the previous sandbox run.
        screens.clear();
        ImCloud.reset();
    }

    /** The app's login, then the IM login that follows it. */
    protected void signIn(String profileId) {
        login(profileId);
        ImLogin.login();
        // IM login completes asynchronously, so the test waits for isLogin and then idles once
        // more to let its follow-up work run.
        waitFor("IM login", ImLogin::isLogin);
        idle();
    }

    protected static IImService service() {
        // The service is looked up through the router every time, the way other modules reach it,
        // rather than held in a field.
        return RouterHelper.getImRouter().getImService();
    }

    /** Opens the chat with the peer through the IM service, as the other modules do. */
    protected static ImC2CChatActivity openChat(String peerId, String name) {
        service().startDefaultC2CActivity(peerId, name);
        // The idle lets the start request reach the application before started reads it.
        idle();
        return (ImC2CChatActivity) started();
    }

    /** The controllers of the started screens, to take them through their lifecycle. */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** The screen the app started last (from any context), created and shown. */
    protected static Activity started() {
        // getNextStartedActivity consumes the intent, so each call builds a different screen and
        // throws if nothing new was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started");
        }
        try {
            // The activity class is loaded from the intent's component name and built with that
            // same intent, then setup takes it to resumed and visible.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            // The controller is stored under its activity so leave can later find it.
            screens.put(screen.get(), screen);
            // A few frames run so the new screen's first layout and its queued work happen before
            // it is returned.
            frames();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Leaves a started screen (pause, stop, destroy). */
    protected static void leave(Activity activity) {
        // remove returns the controller that started registered. An activity not built by started
        // has no entry, and the call then throws.
        screens.remove(activity).pause().stop().destroy();
        idle();
    }

    /** The index-th cell of the first list shown under the view. */
    protected static View cell(View root, int index) {
        // Frames run first so the list has laid out its children. Only attached children count: an
        // index past what is on screen fails even if the adapter holds more items.
        frames();
        RecyclerView list = firstList(root);
        if (list == null || list.getChildCount() <= index) {
            throw new AssertionError("no cell " + index);
        }
        return list.getChildAt(index);
    }

    /**
     * Searches depth first, children in order, and returns the first RecyclerView reached. Any
     * view that is not VISIBLE is skipped together with its subtree, so a hidden list is never
     * picked.
     */
    private static RecyclerView firstList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets pending work and a few drawing frames run. */
    protected static void frames() {
        // Runs the main looper 100 ms ahead, running anything posted or delayed within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The rows of the chat list as its adapter draws them (a picture as "<image>"). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<String> shown(ImC2CChatActivity chat) {
        // Each item is bound into a new holder from the adapter instead of being read from
        // laid-out children, so off-screen rows are included too. Every view type must contain
        // tv_message; a hidden one is reported as "<image>".
        frames();
        RecyclerView list = chat.findViewById(R.id.chat_message_layout);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(R.id.tv_message);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "<image>");
        }
        return texts;
    }
}
