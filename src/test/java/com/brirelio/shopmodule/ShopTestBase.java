/*
 * A base class for the shop tests that gives them lookups into the visible view tree, the list
 * screens' RecyclerView and adapter data, toast text and the requests the server received. It also
 * lets a test add ARouter routes that don't resolve yet. routeIfMissing writes into ARouter's
 * static route map, reached by reflection, and records each path it adds so that the @After method
 * removes exactly those paths afterward.
 */
package com.brirelio.shopmodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirelio.backend.BackendServer;
import com.brirelio.testing.AppTest;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Helpers of the shop tests: screens the app starts, texts on screen, rows, toasts. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase extends AppTest {

    /**
     * Paths this test added to the route table; the values stay null and only the keys are read.
     * JUnit builds a new instance per test, so the map starts empty each time.
     */
    private final Map<String, String> replacedRoutes = new HashMap<>();

    /** The fragment an activity shows in its fragment container. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragmentOf(Activity activity) {
        // The activity must be a FragmentActivity; null is returned when the container holds no
        // fragment, and the unchecked cast to F fails only at the caller.
        return (F) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(com.brirelio.shopmodule.R.id.fragment_container);
    }

    /** Every shown text under the view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that isn't VISIBLE also hides its children, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels don't take up positions in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The visible view showing exactly this text. */
    protected static TextView textView(View root, String text) {
        List<TextView> found = new ArrayList<>();
        find(root, text, found);
        if (found.isEmpty()) {
            // The failure lists every visible text, which shows what was there instead.
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // With several matches, the first in layout order wins.
        return found.get(0);
    }

    private static void find(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The whole text must match exactly, including case and spaces.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The base list screens' list (R.id.recycler_view) and its data. */
    protected static RecyclerView list(Fragment fragment) {
        // The fragment's view must already exist.
        return fragment.getView().findViewById(com.brirelio.shopmodule.R.id.recycler_view);
    }

    protected static List<?> data(Fragment fragment) {
        RecyclerView.Adapter<?> adapter = list(fragment).getAdapter();
        // With no adapter yet, the result is an empty list; any adapter that is set must be a
        // BaseQuickAdapter.
        return adapter == null ? new ArrayList<>() : ((BaseQuickAdapter<?, ?>) adapter).getData();
    }

    protected static void click(View view) {
        view.performClick();
        // idle follows the click so that what the click scheduled has had its turn before the
        // caller asserts.
        idle();
    }

    /** The row view at the adapter position (laid out). */
    protected static View row(RecyclerView list, int position) {
        // Scrolling first and then idling lets the row be bound and laid out; a position outside
        // the adapter gives the error below.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the backend has received a request to the path (its answer may still be on the way). */
    protected void waitForRequest(String method, String path) {
        waitFor(method + " " + path, () -> server.lastRequest(method, path) != null);
    }

    protected BackendServer.Request request(String method, String path) {
        BackendServer.Request request = server.lastRequest(method, path);
        // Unlike waitForRequest, this doesn't wait; the request must already be recorded.
        if (request == null) {
            throw new AssertionError("no request " + method + " " + path);
        }
        return request;
    }

    /**
     * Points a route at a class for this test only: for routes whose target is another module's
     * (or the app's) and not in this build yet. Routes that already resolve are left alone.
     */
    protected void routeIfMissing(String path, Class<?> target) {
        Map<String, String> routes = routes();
        // An existing route is never touched, so no target is overwritten and nothing needs
        // restoring for it.
        if (!routes.containsKey(path)) {
            replacedRoutes.put(path, null);
            routes.put(path, target.getName());
        }
    }

    @After
    public void restoreRoutes() {
        Map<String, String> routes = routes();
        // Only the added paths are removed, which leaves the rest of the table as it was.
        for (String path : replacedRoutes.keySet()) {
            routes.remove(path);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> routes() {
        try {
            ARouter.getInstance().build("/").navigation();
            // sRoutes is static, so it is read with a null receiver, and the cast takes it as a
            // map from paths to class names.
            Field field = ARouter.class.getDeclaredField("sRoutes");
            field.setAccessible(true);
            return (Map<String, String>) field.get(null);
        } catch (ReflectiveOperationException e) {
            // A missing field or an access failure fails the test instead of letting it run
            // without routes.
            throw new AssertionError(e);
        }
    }
}
