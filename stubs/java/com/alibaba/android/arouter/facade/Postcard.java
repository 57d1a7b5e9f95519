/**
 * Stand-in for ARouter's Postcard (arouter-api's routing is dex-based): a path plus the extras,
 * flags and transition for one navigation. Extends the real RouteMeta from arouter-annotation.
 */
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard extends RouteMeta {
    private final Bundle extras = new Bundle();
    private int flags;
    private int enterAnim = -1;
    private int exitAnim = -1;

    public Postcard(String path, Uri uri) {
        setPath(path);
        int slash = path == null ? -1 : path.indexOf('/', 1);
        setGroup(slash > 0 ? path.substring(1, slash) : "");
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                extras.putString(key, uri.getQueryParameter(key));
            }
        }
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            // Merges into the extras already set, whereas ARouter's Postcard replaces its bundle
            // with the one given.
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard addFlags(int flag) {
        flags |= flag;
        return this;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public Object navigation() {
        return navigation(null, null);
    }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, this, callback);
    }
}
