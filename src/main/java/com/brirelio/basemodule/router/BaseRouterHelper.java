/*
 * Shared navigation base built on ARouter. The go overloads take a route as a String or a Uri,
 * optionally with a Bundle and a NavigationCallback. The overloads with a Context add a slide
 * transition, and those without one add FLAG_ACTIVITY_NEW_TASK. startSingleFragmentActivity and
 * startSingleFragmentWithTitleActivity open a fragment route inside a generic host activity by
 * wrapping the route and its arguments into the host's Bundle. getFragment and getService return
 * whatever the route builds, and subclasses cast the result to their service types.
 */
package com.brirelio.basemodule.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.BaseFragment;

class BaseRouterHelper {

    /**
     * Every overload that takes a Context uses the same right-in, left-out window animation pair.
     */
    protected void go(Context context, String uri) {
        ARouter.getInstance()
                .build(uri)
                .withTransition(R.anim.right_in_window, R.anim.left_out_window)
                .navigation(context);
    }

    protected void go(Context context, String uri, NavigationCallback callback) {
        ARouter.getInstance()
                .build(uri)
                .withTransition(R.anim.right_in_window, R.anim.left_out_window)
                .navigation(context, callback);
    }

    protected void go(Context context, String uri, Bundle bundle) {
        ARouter.getInstance()
                .build(uri)
                .with(bundle)
                .withTransition(R.anim.right_in_window, R.anim.left_out_window)
                .navigation(context);
    }

    protected void go(Context context, String uri, Bundle bundle, NavigationCallback callback) {
        ARouter.getInstance()
                .build(uri)
                .with(bundle)
                .withTransition(R.anim.right_in_window, R.anim.left_out_window)
                .navigation(context, callback);
    }

    protected void go(Context context, Uri uri) {
        ARouter.getInstance()
                .build(uri)
                .withTransition(R.anim.right_in_window, R.anim.left_out_window)
                .navigation(context);
    }

    protected void go(Context context, Uri uri, Bundle bundle) {
        ARouter.getInstance()
                .build(uri)
                .with(bundle)
                .withTransition(R.anim.right_in_window, R.anim.left_out_window)
                .navigation(context);
    }

    /**
     * Without a Context the route starts with no transition and with FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when an activity is started from outside an activity.
     */
    protected void go(String uri) {
        ARouter.getInstance().build(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    protected void go(String uri, Bundle bundle) {
        ARouter.getInstance().build(uri).with(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    protected void go(Uri uri) {
        ARouter.getInstance().build(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    protected void go(Uri uri, Bundle bundle) {
        ARouter.getInstance().build(uri).with(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    /**
     * 获取 uri 对应的 Fragment
     *
     * @param uri uri
     * @return Fragment
     */
    public BaseFragment<BaseActivity> getFragment(String uri) {
        // The unchecked cast throws at runtime if the route builds something other than a
        // BaseFragment; a null result passes through as null.
        Object o = ARouter.getInstance().build(uri).navigation();
        return (BaseFragment<BaseActivity>) o;
    }

    /**
     * 获取带参数的 Fragment
     *
     * @param uri    uri
     * @param bundle 参数
     * @return Fragment
     */
    public BaseFragment<BaseActivity> getFragment(String uri, Bundle bundle) {
        Object o = ARouter.getInstance().build(uri).with(bundle).navigation();
        return (BaseFragment<BaseActivity>) o;
    }

    /**
     * Returns the raw navigation result; subclasses check it with instanceof and return null on a
     * mismatch.
     */
    public Object getService(String uri) {
        return ARouter.getInstance().build(uri).navigation();
    }

    /**
     * Every overload funnels into the four-argument form and fills a missing Context, Bundle or
     * callback with null.
     */
    public void startSingleFragmentActivity(String uri) {
        startSingleFragmentActivity(uri, null, null);
    }

    public void startSingleFragmentActivity(String uri, NavigationCallback callback) {
        startSingleFragmentActivity(uri, null, callback);
    }

    public void startSingleFragmentActivity(Context context, String uri) {
        startSingleFragmentActivity(context, uri, null, null);
    }

    public void startSingleFragmentActivity(Context context, String uri, NavigationCallback callback) {
        startSingleFragmentActivity(context, uri, null, callback);
    }

    public void startSingleFragmentActivity(String uri, Bundle bundle) {
        startSingleFragmentActivity(null, uri, bundle);
    }

    public void startSingleFragmentActivity(String uri, Bundle bundle, NavigationCallback callback) {
        startSingleFragmentActivity(null, uri, bundle, callback);
    }

    public void startSingleFragmentActivity(Context context, String uri, Bundle bundle) {
        startSingleFragmentActivity(context, uri, bundle, null);
    }

    /**
     * Route and arguments are nested: the fragment route goes under key_fragment_url and its
     * Bundle under key_params, which is left out when bundle is null.
     */
    public void startSingleFragmentActivity(Context context, String uri, Bundle bundle, NavigationCallback callback) {
        Bundle activityBundle = new Bundle();
        activityBundle.putString("key_fragment_url", uri);
        if (bundle != null) {
            activityBundle.putBundle("key_params", bundle);
        }

        // With no Context the context-free go is used, so a callback given here is not passed on;
        // with a Context, the callback decides which overload runs.
        if (context == null) {
            go("/base/single_fragment_activity", activityBundle);
        } else {
            if (callback == null) {
                go(context, "/base/single_fragment_activity", activityBundle);
            } else {
                go(context, "/base/single_fragment_activity", activityBundle, callback);
            }
        }
    }

    /**
     * Uses the same wrapping as startSingleFragmentActivity but targets the titled host activity
     * and takes no callback.
     */
    public void startSingleFragmentWithTitleActivity(Context context, String uri, Bundle bundle) {
        Bundle activityBundle = new Bundle();
        activityBundle.putString("key_fragment_url", uri);
        if (bundle != null) {
            activityBundle.putBundle("key_params", bundle);
        }

        if (context == null) {
            go("/base/single_fragment_with_title_activity", activityBundle);
        } else {
            go(context, "/base/single_fragment_with_title_activity", activityBundle);
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not found; the method
     * prints the stack trace and returns false.
     */
    protected static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

}
