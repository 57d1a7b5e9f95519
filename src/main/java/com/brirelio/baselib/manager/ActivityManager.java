/*
 * A singleton that leaves tracking to Utils: init must run before the finish methods, which walk
 * Utils' list of live activities.
 */
package com.brirelio.baselib.manager;

import android.app.Activity;
import android.app.Application;

import com.brirelio.baselib.utils.Utils;

import java.util.ArrayList;

/**
 * Finishes some or all of the live activities (Utils keeps track of them).
 */
public final class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        Utils.init(app);
    }

    public void finishAllActivities() {
        // Iterates over a copy, so changes to the tracked list while activities finish cannot
        // break the loop. Activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(Utils.getActivityLifecycle().getActivities())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every live activity of the given classes.
     */
    @SafeVarargs
    public final void finishActivities(Class<? extends Activity>... classes) {
        for (Activity activity : new ArrayList<>(Utils.getActivityLifecycle().getActivities())) {
            for (Class<? extends Activity> cls : classes) {
                // Matches the exact class only, so a subclass of a listed class is not finished;
                // the break stops at the first match.
                if (cls == activity.getClass() && !activity.isFinishing()) {
                    activity.finish();
                    break;
                }
            }
        }
    }
}
