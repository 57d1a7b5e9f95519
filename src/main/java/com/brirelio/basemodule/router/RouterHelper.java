/*
 * Hands out one lazily created instance of each route helper through static getters. Every getter
 * follows the same pattern: a check without a lock, then a second check inside a lock on the
 * RouterHelper class. A helper is therefore built on first use, and later calls return the same
 * object. All getters share that single class lock.
 */
package com.brirelio.basemodule.router;

public class RouterHelper {

    /**
     * Each field stays null until its getter is first called and is never reset afterwards.
     */
    private static AppRouterHelper sAppRouterHelper;
    private static CommonRouteHelper sCommonRouterHelper;
    private static LoginRouteHelper sLoginRouterHelper;
    private static UserRouteHelper sUserRouterHelper;
    private static WorksRouteHelper sWorksRouterHelper;
    private static ShopRouteHelper sShopRouterHelper;
    private static LookRouteHelper sLookRouterHelper;
    private static ImRouterHelper sImRouterHelper;

    /**
     * Example: the first call to getAppRouter builds the AppRouterHelper; later calls, such as
     * UpdateManager's lookup of the app config service, reuse it.
     */
    public static AppRouterHelper getAppRouter() {
        if (sAppRouterHelper == null) {
            synchronized (RouterHelper.class) {
                // Checked again under the lock so that two threads which both saw null do not each
                // create a helper.
                if (sAppRouterHelper == null) {
                    sAppRouterHelper = new AppRouterHelper();
                }
            }
        }
        return sAppRouterHelper;
    }

    public static CommonRouteHelper getCommonRouter() {
        if (sCommonRouterHelper == null) {
            synchronized (RouterHelper.class) {
                if (sCommonRouterHelper == null) {
                    sCommonRouterHelper = new CommonRouteHelper();
                }
            }
        }
        return sCommonRouterHelper;
    }

    /**
     * LoginRouteHelper keeps its observer list per instance, so sharing this one instance is what
     * lets registrations and notifications reach each other.
     */
    public static LoginRouteHelper getLoginRouter() {
        if (sLoginRouterHelper == null) {
            synchronized (RouterHelper.class) {
                if (sLoginRouterHelper == null) {
                    sLoginRouterHelper = new LoginRouteHelper();
                }
            }
        }
        return sLoginRouterHelper;
    }

    public static UserRouteHelper getUserRouter() {
        if (sUserRouterHelper == null) {
            synchronized (RouterHelper.class) {
                if (sUserRouterHelper == null) {
                    sUserRouterHelper = new UserRouteHelper();
                }
            }
        }
        return sUserRouterHelper;
    }

    public static WorksRouteHelper getWorksRouter() {
        if (sWorksRouterHelper == null) {
            synchronized (RouterHelper.class) {
                if (sWorksRouterHelper == null) {
                    sWorksRouterHelper = new WorksRouteHelper();
                }
            }
        }
        return sWorksRouterHelper;
    }

    public static ShopRouteHelper getShopRouter() {
        if (sShopRouterHelper == null) {
            synchronized (RouterHelper.class) {
                if (sShopRouterHelper == null) {
                    sShopRouterHelper = new ShopRouteHelper();
                }
            }
        }
        return sShopRouterHelper;
    }

    public static LookRouteHelper getLookRouter() {
        if (sLookRouterHelper == null) {
            synchronized (RouterHelper.class) {
                if (sLookRouterHelper == null) {
                    sLookRouterHelper = new LookRouteHelper();
                }
            }
        }
        return sLookRouterHelper;
    }

    public static ImRouterHelper getImRouter() {
        if (sImRouterHelper == null) {
            synchronized (RouterHelper.class) {
                if (sImRouterHelper == null) {
                    sImRouterHelper = new ImRouterHelper();
                }
            }
        }
        return sImRouterHelper;
    }
}
