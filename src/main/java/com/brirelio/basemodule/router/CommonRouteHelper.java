/*
 * Opens shared web screens and looks up the comment service.
 */
package com.brirelio.basemodule.router;

import android.content.Context;

import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.other.IntentKey;
import com.brirelio.basemodule.service.ICommentService;

public class CommonRouteHelper extends BaseRouterHelper {

    /**
     * The simple and H5 variants build the same title and url arguments and differ only in the
     * fragment route they host.
     */
    public void goSimpleWebView(Context context, String title, String url) {
        startSingleFragmentActivity(context, "/base/simple_web_view_fragment",
                BundleBuilder.create().putString(IntentKey.KEY_TITLE, title).putString(IntentKey.KEY_URL, url).get());
    }

    public void goH5Web(Context context, String title, String url) {
        startSingleFragmentActivity(context, "/base/fullscreen_h5_web_fragment",
                BundleBuilder.create().putString(IntentKey.KEY_TITLE, title).putString(IntentKey.KEY_URL, url).get());
    }

    /**
     * Opens the H5 activity directly, with no title or url extras.
     */
    public void goH5WebActivity(Context context) {
        go(context, "/base/fullscreen_h5_web_activity");
    }

    /**
     * The variants without a Context launch the host as a new task with no transition.
     */
    public void goSimpleWebView(String title, String url) {
        startSingleFragmentActivity("/base/simple_web_view_fragment",
                BundleBuilder.create().putString(IntentKey.KEY_TITLE, title).putString(IntentKey.KEY_URL, url).get());
    }

    public void goH5Web(String title, String url) {
        startSingleFragmentActivity("/base/fullscreen_h5_web_fragment",
                BundleBuilder.create().putString(IntentKey.KEY_TITLE, title).putString(IntentKey.KEY_URL, url).get());
    }

    /**
     * Returns null unless the route yields an ICommentService.
     */
    public ICommentService getCommentService() {
        Object o = getService("/comment/comment_service");
        if (o instanceof ICommentService) {
            return (ICommentService) o;
        }
        return null;
    }
}
