/*
 * Opens the login screen and keeps a list of observers waiting for its outcome. Callers register
 * with addLoginObserver. Whatever ends the login flow calls notifyLoginSuccess or
 * notifyLoginCancel, which calls every registered observer once and empties the list.
 */
package com.brirelio.basemodule.router;

import android.content.Context;
import android.os.Bundle;

import com.brirelio.basemodule.service.ILoginService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginRouteHelper extends BaseRouterHelper {

    private final List<LoginObserver> mObservers = new ArrayList<>();

    public void goLoginActivity() {
        go("/login/login_activity");
    }

    /**
     * A null bundle falls back to the overload without extras.
     */
    public void goLoginActivity(Bundle bundle) {
        if (bundle == null) {
            goLoginActivity();
            return;
        }

        go("/login/login_activity", bundle);
    }

    public void goLoginActivity(Context context) {
        go(context, "/login/login_activity");
    }

    /**
     * Null and already-registered observers are ignored, so each observer is called at most once
     * per round.
     */
    public synchronized void addLoginObserver(LoginObserver observer) {
        if (observer == null) return;
        if (mObservers.contains(observer)) return;
        mObservers.add(observer);
    }

    public synchronized void removeLoginObserver(LoginObserver observer) {
        if (observer == null) return;
        mObservers.remove(observer);
    }

    public synchronized void notifyLoginSuccess() {
        // Takes a snapshot and clears the list before calling back, so observers are one-shot. An
        // observer that registers again inside its callback stays for the next round instead of
        // being called twice or breaking the loop.
        Iterator<LoginObserver> iterator = new ArrayList<>(mObservers).iterator();
        mObservers.clear();
        while (iterator.hasNext()) {
            iterator.next().onSuccess();
        }
    }

    public synchronized void notifyLoginCancel() {
        Iterator<LoginObserver> iterator = new ArrayList<>(mObservers).iterator();
        mObservers.clear();
        while (iterator.hasNext()) {
            iterator.next().onCancel();
        }
    }

    public void goLoginActivity(Context context, Bundle bundle) {
        if (bundle == null) {
            goLoginActivity(context);
            return;
        }

        go(context, "/login/login_activity", bundle);
    }

    public ILoginService getLoginService() {
        Object o = getService("/login/login_service");
        if (o instanceof ILoginService) {
            return (ILoginService) o;
        }
        return null;
    }

    public interface LoginObserver {
        void onSuccess();

        void onCancel();
    }
}
