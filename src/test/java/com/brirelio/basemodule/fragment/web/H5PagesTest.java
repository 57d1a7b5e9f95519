/*
 * Opens the app's web screens the way the app does, by router or by starting the fragment class,
 * and checks the URL loaded, the titles, and the full-screen page's status-bar and download
 * handling. WebView callbacks are fired directly through Robolectric shadows instead of coming
 * from a loaded page. The package-private static helpers at the end, covering looper idling,
 * fragment lookup, view search and status-bar flags, are shared with H5BridgeTest.
 */
package com.brirelio.basemodule.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.gyf.immersionbar.ImmersionBar;
import com.brirelio.testing.AppTest;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;


/** The H5 screens: the plain web page with its title bar and the full-screen H5 containers. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest extends AppTest {

    /** The privacy page opens by route, loads its URL under the title bar, then takes the page's title. */
    @Test
    public void simpleWebPageLoadsUrlUnderTitleAndTakesPageTitle() {
        String privacy = server.baseUrl() + "/h5/privacy";
        // The route starts an activity. started() returns it, and its first fragment is the web
        // page.
        RouterHelper.getCommonRouter().goSimpleWebView("隐私政策", privacy);
        FragmentActivity activity = (FragmentActivity) started();
        SimpleWebViewFragment fragment = (SimpleWebViewFragment) fragmentOf(activity);
        WebView web = find(fragment.getView(), WebView.class);
        // The URL is loaded exactly as given, and the title bar starts with the route's title.
        assertEquals(privacy, shadowOf(web).getLastLoadedUrl());
        TitleBar bar = find(fragment.getView(), TitleBar.class);
        assertTrue(hasText(bar, "隐私政策"));

        // Firing onReceivedTitle by hand makes the page's own title replace the text in the bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策 v2");
        assertTrue(hasText(bar, "隐私政策 v2"));
    }

    /**
     * The full-screen H5 page by route, by class (URL with a query) and in the yfs activity
     * (base data URL); the status-bar height joins the URL, the title travels under key_title.
     */
    @Test
    public void fullScreenH5PageOpensByRouteClassAndYfsActivity() {
        String lottery = server.baseUrl() + "/h5/lottery/rule";
        RouterHelper.getCommonRouter().goH5Web("规则", lottery);
        FragmentActivity first = (FragmentActivity) started();
        FullScreenH5WebFragment byRoute = (FullScreenH5WebFragment) fragmentOf(first);
        assertEquals(lottery, shadowOf(byRoute.mBridgeWebView).getLastLoadedUrl());

        FullScreenH5WebFragment.startActivity(byRoute, lottery + "?id=7", "抽奖规则");
        FullScreenH5WebFragment byClass = (FullScreenH5WebFragment) fragmentOf((FragmentActivity) started());
        // The status-bar height is converted from px to dp and appended as h. It is joined with &
        // when the URL already has a query and with ? otherwise.
        int h = DisplayUtils.px2dp(ImmersionBar.getStatusBarHeight(first));
        assertTrue(h > 0);
        assertEquals(lottery + "?id=7&h=" + h, shadowOf(byClass.mBridgeWebView).getLastLoadedUrl());
        assertEquals("抽奖规则", byClass.getBundle().getString("key_title"));

        // The yfs activity builds its URL from base data and adds its fragment under TAG, so the
        // test waits for that tag before reading.
        RouterHelper.getCommonRouter().goH5WebActivity(first);
        FullScreenH5WebActivity yfs = (FullScreenH5WebActivity) startNext(first);
        waitFor("the yfs page", () -> yfs.getSupportFragmentManager().findFragmentByTag(FullScreenH5WebActivity.TAG) != null);
        FullScreenH5WebFragment page = (FullScreenH5WebFragment) yfs.getSupportFragmentManager().findFragmentByTag(FullScreenH5WebActivity.TAG);
        assertEquals(server.baseUrl() + "/h5/yfs?h=" + h, shadowOf(page.mBridgeWebView).getLastLoadedUrl());
        // No title is passed on this path, so key_title holds an empty string.
        assertEquals("", page.getBundle().getString("key_title"));
    }

    /**
     * From 90 % progress the page's top colour picks the status-bar font (Robolectric's
     * WebView has no size and paints nothing, so the top reads as dark: light font); a link to a
     * file downloads it through the Downloader.
     */
    @Test
    public void fullScreenH5PageTintsStatusBarAndDownloads() {
        FullScreenH5WebFragment fragment = showFragment(FullScreenH5WebFragment.class,
                BundleBuilder.create().putString("key_url", server.baseUrl() + "/h5/yfs").get());
        BridgeWebView web = fragment.mBridgeWebView;
        // At 60 % progress the mask still covers the page and the light-status-bar flag stays set.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        idleFor(300);
        assertEquals(View.VISIBLE, fragment.mMaskView.getVisibility());
        assertTrue(lightStatusBar(fragment));
        // At 95 % the mask is hidden and the flag follows the sampled top colour. With nothing
        // painted, the top reads as dark, so the flag is cleared.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 95);
        idleFor(300);
        assertEquals(View.GONE, fragment.mMaskView.getVisibility());
        assertFalse(lightStatusBar(fragment));

        String file = server.baseUrl() + "/v1/publics/update";
        // The download listener fires for a server path. The file is saved in the external
        // downloads directory, named after the URL's last segment ("update"), and then opened with
        // ACTION_VIEW.
        shadowOf(web).getDownloadListener().onDownloadStart(file, "ua", "", "application/json", -1);
        Intent[] open = new Intent[1];
        // The assignment inside the condition keeps the started intent for the checks below.
        waitFor("the download", () -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        File saved = new File(open[0].getData().getPath());
        assertEquals(new File(fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update"), saved);
        assertTrue(saved.length() > 0);
    }

    /**
     * True when the light-status-bar flag is set on the decor view, which asks for dark status-bar
     * icons.
     */
    static boolean lightStatusBar(Fragment fragment) {
        View decor = fragment.requireActivity().getWindow().getDecorView();
        return (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due in that time.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the first fragment the activity's manager holds. It throws if there is none.
     */
    static Fragment fragmentOf(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Depth-first search that returns the root if it matches, else the first match among
     * descendants in child order, or null.
     */
    static <V extends View> V find(View root, Class<V> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
