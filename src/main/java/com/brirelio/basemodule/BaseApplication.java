/*
 * Application class that sets up shared libraries when the process starts. These cover routing,
 * MMKV storage, networking, toast styling, activity tracking and logging. It also measures how
 * long the app stays in the background using the static mTimeTrace. onBackground stamps the start
 * time, and onForeground stamps the end, reports the cost and clears the trace. Memory callbacks
 * are forwarded to Glide. The static block sets process-wide defaults when the class loads.
 */
package com.brirelio.basemodule;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brirelio.baselib.action.AppAction;
import com.brirelio.baselib.loader.GlideApp;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.helper.CommonConfig;
import com.brirelio.basemodule.manager.RxHttpManager;
import com.brirelio.basemodule.util.TimeTrace;
import com.brirelio.network.initmodule.NetworkInit;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.BlackToastStyle;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;
import com.wxy.appstartfaster.util.ProcessUtil;

public class BaseApplication extends Application {
    /**
     * Held in a field so the WebView created at startup stays reachable as long as the application
     * does.
     */
    private WebView initWebView;


    public static boolean isFirstStart() {
        return CommonConfig.isFirstStart();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before initLifecycle registers listeners that read and write it.
        mTimeTrace = TimeTrace.create();
        initRouter();
        initMMKV();
        initNetWork();
        initToast();
        initLifecycle();
        initLogger();

        // Only the main process creates the WebView. The libraries above are initialized in every
        // process.
        if (ProcessUtil.isMainProcess(this)) {
            initWebView = new WebView(new MutableContextWrapper(this));
        }
    }

    private void initLogger() {
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Log output is gated on the generated DEBUG flag for all priorities and tags.
                return BuildConfig.DEBUG;
            }
        });
    }

    private void initLifecycle() {
        com.brirelio.baselib.manager.ActivityManager.getInstance().init(this);
        Utils.init(this);
        Utils.getActivityLifecycle().addOnAppStatusChangedListener(this, new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                // The start time was set by the last onBackground call. The cost is read before
                // clear() resets the trace.
                mTimeTrace.setEndTime(System.currentTimeMillis());
                long costTimestamp = mTimeTrace.getCostTimestamp();
                Context context = Utils.getTopActivityOrApp();
                // The top activity is notified directly only if it implements AppAction. The event
                // below reaches every subscriber regardless.
                if (context instanceof AppAction) {
                    AppAction action = (AppAction) context;
                    action.onAppOnForeground(costTimestamp);
                }
                MsgEvent.create("app_event_on_foreground").post(costTimestamp);
                mTimeTrace.clear();
            }

            @Override
            public void onBackground() {
                mTimeTrace.setStartTime(System.currentTimeMillis());
                MsgEvent.create("app_event_on_background").post();
            }
        });
    }

    private void initNetWork() {
        NetworkInit.Companion.init(this);
        RxHttpManager.init(this);
    }


    /**
     * Toast style: 15sp white text, 10dp vertical and 15dp horizontal padding, a translucent dark
     * background with 10dp corners, and no horizontal margin.
     */
    private void initToast() {
        ToastUtils.init(this, new BlackToastStyle() {
            @Override
            protected int getTextGravity(Context context) {
                return super.getTextGravity(context);
            }

            @Override
            protected float getTextSize(Context context) {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
            }

            @Override
            protected int getVerticalPadding(Context context) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            }

            @Override
            protected int getHorizontalPadding(Context context) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            }

            @Override
            protected Drawable getBackgroundDrawable(Context context) {
                GradientDrawable mTopBackground = new GradientDrawable();
                mTopBackground.setColor(0xcc333333);
                mTopBackground.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
                return mTopBackground;
            }

            @Override
            public float getHorizontalMargin() {
                return 0;
            }

            @Override
            protected int getTextColor(Context context) {
                return 0xffffffff;
            }
        });
    }

    private void initRouter() {
        ARouter.init(this);
    }

    private void initMMKV() {
        MMKV.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate starts any
        // initialization.
        MultiDex.install(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets Glide release its caches when the system asks for memory.
        GlideApp.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideApp.get(this).onTrimMemory(level);
    }

    /**
     * Public and static, so other classes can read the same background-timing state.
     */
    public static TimeTrace mTimeTrace;

    static {
        // Runs once when the class loads, before any instance or activity exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        // Sets the default header for every SmartRefreshLayout that does not set its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
            return new MaterialHeader(context).setColorSchemeResources(R.color.colorPrimary, R.color.white);
        });
    }
}
