/*
 * Runs the home screen: a row of tab views above a ViewPager, one fragment page per tab. initData
 * fetches base data asynchronously, and its callback builds the optional lottery, award and
 * opened-lottery tabs plus a final Mine tab. It then adds each tab's view and fragment in the same
 * order and resets to the first tab. Tab clicks clear the selection, select the clicked tab, call
 * clickToRefresh and switch pages. clickToRefresh and initRangerLog pass through SingleClickAspect
 * and PermissionsAspect via closure classes. Intents, login/logout events, foreground changes and
 * a double-press exit are handled around that.
 */
package com.brirelio.qeforce;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.baselib.aop.Permissions;
import com.brirelio.baselib.aop.PermissionsAspect;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.aop.SingleClickAspect;
import com.brirelio.baselib.helper.DoubleClickHelper;
import com.brirelio.baselib.manager.ActivityManager;
import com.brirelio.baselib.service.IPage;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.helper.CommonConfig;
import com.brirelio.basemodule.helper.MoeDeviceHelper;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.JGLoginManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.manager.UpdateManager;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.util.DeviceUtils;
import com.brirelio.basemodule.util.TimeTrace;
import com.brirelio.immodule.ImLogin;
import com.brirelio.qeforce.third.PageServiceImpl;
import com.brirelio.qeforce.widget.MainTab;
import com.brirelio.shopmodule.ui.ShopLuckDrawFragment;
import com.brirelio.shopmodule.ui.ShopMoeAwardHomeFragment;
import com.brirelio.umeng.PushHelper;
import com.brirelio.usermodule.ui.MineV2Fragment;
import com.hjq.toast.ToastUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Reachable through the router path as well as start(). The AppIdsUpdater callback only logs.
 */
@Route(path = RouterUrls.AppUrls.APP_MAIN_ACTIVITY)
public class MainActivity extends BaseActivity implements MoeDeviceHelper.AppIdsUpdater {

    /**
     * Annotations are cached after the first reflective lookup. The StaticPart descriptors are
     * filled once in ajc$preClinit.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    /**
     * These fields are package-private because MainActivity$1 reads them directly for the Mine
     * tab.
     */
    ViewPager mViewPager;
    FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;
    /**
     * List order defines both the tab-strip order and the page order. Index 0 is the tab that
     * reset selects.
     */
    List<MainTab> mTabs = new ArrayList<>();
    private LinearLayout mTabLayout;
    /**
     * Created in onCreate. onAppOnForeground pushes its start time forward by each background
     * period.
     */
    private TimeTrace mTimeTrace;

    static {
        ajc$preClinit();
    }

    // 织入切面所需的连接点描述
    private static void ajc$preClinit() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        // Describes the initRangerLog() execution used by PermissionsAspect.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "initRangerLog", "com.brirelio.qeforce.MainActivity", "", "", "", "void"),
                218);
        // Describes the clickToRefresh(int) execution used by SingleClickAspect.
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "clickToRefresh", "com.brirelio.qeforce.MainActivity", "int", "position",
                        "", "void"), 286);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A non-Activity context has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Drops fragments the FragmentManager may have restored, so the pager starts with only the
        // fragments initData adds.
        fixFragmentStates();
        mViewPager = findViewById(R.id.vp_home_pager);
        mTabLayout = findViewById(R.id.ll_tab_layout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This has to happen before super.onCreate, which is where saved fragment state gets
        // restored.
        if (savedInstanceState != null) {
            // 清空fragment的恢复
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        mTimeTrace = TimeTrace.create();
        super.onCreate(savedInstanceState);
    }

    private void fixFragmentStates() {
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // commitNowAllowingStateLoss removes each fragment synchronously and does not fail
                // if state was already saved.
                if (fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                }
            }
        }
    }

    public void clearSelected() {
        // Null tabs and tabs without views are skipped. Callers deselect everything before
        // selecting the clicked tab.
        for (MainTab mainTab : mTabs) {
            if (mainTab != null && mainTab.getTabView() != null) {
                mainTab.getTabView().setSelected(false);
            }
        }
    }

    @Override
    public void initData() {
        // The adapter exists before the async callback runs, but it only gets fragments and
        // attaches to the pager inside that callback.
        mPagerAdapter = new FragmentPagerAdapter<>(this);

        // Tabs are appended in the fixed order lottery, award, opened lottery, Mine, and each of
        // the first three is optional. For example, with the lottery tab disabled but the award
        // tab enabled, the award tab lands at index 0.
        BaseDataManager.INSTANCE.getBaseData(this, baseDataBean -> {

            // 抽奖
            if (AppConfig.hasLottery()) {
                mTabs.add(MainTab.createCommonTab(
                        this,
                        mTabLayout,
                        R.drawable.main_luck_draw_selector,
                        R.string.app_home_luck_draw,
                        ShopLuckDrawFragment.newInstance(),
                        view -> {
                            clearSelected();
                            view.setSelected(true);
                            // The index comes from a class lookup instead of a fixed position
                            // because earlier tabs may be absent. Refresh is checked before
                            // switching, so only a re-tap of the visible page triggers it.
                            int index = mPagerAdapter.getFragmentIndex(ShopLuckDrawFragment.class);
                            clickToRefresh(index);
                            mViewPager.setCurrentItem(index);
                        }
                ));
            }

            if (AppConfig.hasYfs()) {
                mTabs.add(MainTab.createCommonTab(
                        this,
                        mTabLayout,
                        R.drawable.main_moe_award_selector,
                        R.string.app_home_award,
                        ShopMoeAwardHomeFragment.newInstance(),
                        view -> {
                            clearSelected();
                            view.setSelected(true);
                            // Same order as the lottery tab: a refresh fires only when the award
                            // page is already current.
                            int index = mPagerAdapter.getFragmentIndex(ShopMoeAwardHomeFragment.class);
                            clickToRefresh(index);
                            mViewPager.setCurrentItem(index);
                        }
                ));
            }

            // 已开奖
            if (AppConfig.hasLotteryOpen()) {
                // This tab appears only when the flag is on, base data arrived, and the lottery
                // URL map holds "openedLottery". If any of these is missing, the tab is silently
                // omitted.
                if (baseDataBean != null) {
                    Map<String, String> lotteryUrls = baseDataBean.getLotteryUrls();
                    if (lotteryUrls != null && lotteryUrls.containsKey("openedLottery")) {
                        String url = lotteryUrls.get("openedLottery");
                        mTabs.add(MainTab.createCommonTab(
                                this,
                                mTabLayout,
                                R.drawable.main_drawn_selector,
                                R.string.app_home_drawn,
                                FullScreenH5WebFragment.newInstance(this, url),
                                view -> {
                                    clearSelected();
                                    view.setSelected(true);
                                    // The index is found by the web fragment's class, which is the
                                    // only FullScreenH5WebFragment added here.
                                    int index = mPagerAdapter.getFragmentIndex(FullScreenH5WebFragment.class);
                                    clickToRefresh(index);
                                    mViewPager.setCurrentItem(index);
                                }
                        ));
                    }
                }
            }

            // 我的页需要登录，点击处理见 MainActivity$1
            mTabs.add(MainTab.createCommonTab(
                    this,
                    mTabLayout,
                    R.drawable.main_mine_selector,
                    R.string.app_home_mine,
                    MineV2Fragment.newInstance(),
                    new MainActivity$1(this)
            ));

            // Adding views and fragments in one loop keeps tab i aligned with page i.
            for (MainTab mainTab : mTabs) {
                mTabLayout.addView(mainTab.getTabView());
                mPagerAdapter.addFragment(mainTab.getFragment());
            }

            mViewPager.setAdapter(mPagerAdapter);
            // Runs after setAdapter, so the posted reset can select page 0.
            reset();
        });

        CommonConfig.sign();
        EasyPhotos.preLoad(this);
        PushHelper.setMessageHandler(getApplication(), new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        });
        // The launch intent goes through the same deep-link and reset path as later intents.
        onNewIntent(getIntent());
        // Deferred by 1000 ms and skipped if the activity has died by then. The analytics init
        // waits for a valid device id, fetching it asynchronously when the current one is invalid.
        postDelayed(() -> {
            if (!isDied()) {
                UpdateManager.create(this).checkVersion(this);
                if (DeviceUtils.valid(DeviceUtils.getDeviceId())) {
                    initRangerLog();
                } else {
                    DeviceUtils.getDeviceIdAsync(this, oaid -> {
                        initRangerLog();
                    });
                }
            }
        }, 1000);
    }

    // 经 PermissionsAspect 申请权限后执行 initRangerLog_aroundBody0
    @Permissions(Manifest.permission.READ_PHONE_STATE)
    private void initRangerLog() {
        // The body runs only if PermissionsAspect proceeds after handling READ_PHONE_STATE. The
        // @Permissions annotation is cached in ajc$anno$0.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            Object[] state = {this, point};
            ProceedingJoinPoint proceedingPoint = new MainActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("initRangerLog").getAnnotation(Permissions.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (Permissions) annotation);
        } catch (Throwable e) {
            // rethrow$ lets any Throwable, checked or not, escape without a throws clause.
            throw rethrow$(e);
        }
    }

    static final void initRangerLog_aroundBody0(MainActivity activity, JoinPoint point) {
        // The app id comes from the manifest meta-data key and the channel from Umeng's config for
        // the application.
        InitConfig config = new InitConfig(
                Utils.getAppMeta(Utils.getApp(), "OCEANENGINE_APPID"),
                AnalyticsConfig.getChannel(Utils.getApp())
        );
        config.setUriConfig(0);
        // SDK log messages go to Logger.i; the throwable argument is dropped.
        config.setLogger((msg, throwable) -> {
            Logger.i(msg);
        });
        config.setEnablePlay(false);
        // 并且显式关闭abtest的自动请求
        config.setAbEnable(false);
        // 延迟
        config.setAutoStart(false);
        // The user unique id is set only after init, using the same device id that was just
        // logged.
        AppLog.init(activity, config);
        Logger.i("巨量引擎 oaid=" + DeviceUtils.getDeviceId());
        AppLog.setUserUniqueID(DeviceUtils.getDeviceId());
        GameReportHelper.onEventRegister("wechat", true);
        GameReportHelper.onEventRegister("alipay", true);
    }

    /**
     * Posting defers the reset until queued work, such as adapter setup, has run. It does nothing
     * if the activity died or no tabs exist yet.
     */
    private void reset() {

        Logger.i("首页 pageReset");

        post(() -> {
            if (isDied()) {
                return;
            }
            if (mTabs != null && mTabs.size() > 0) {
                clearSelected();
                MainTab mainTab = mTabs.get(0);
                if (mainTab != null && mainTab.getTabView() != null) {
                    View view = mainTab.getTabView();
                    view.setSelected(true);
                }
                // Page 0 matches the first tab selected above, because tabs and pages share an
                // order.
                mViewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("首页onNewIntent");
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        if (intent != null && intent.getData() != null) {
            Logger.i("首页被打开Uri" + intent.getData().toString());
            // A data URI is parsed into a page, which navigates only when parsing yields one.
            IPage page = new PageServiceImpl().parse(intent.getData());
            if (page != null) {
                page.go(this);
            }
        }
        // Logged-in users keep their current tab. Otherwise the screen resets to the first tab. On
        // the call from initData, mTabs is usually still empty, so that reset does nothing.
        if (LoginManager.getInstance().isLogin()) {
            return;
        }
        reset();
    }

    // 经 SingleClickAspect 防重复点击后执行 clickToRefresh_aroundBody2
    @SingleClick(500L)
    final void clickToRefresh(int position) {
        // SingleClickAspect receives the 500 ms @SingleClick annotation and decides whether
        // clickToRefresh_aroundBody2 runs.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, Conversions.intObject(position));
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The position is boxed with Conversions.intObject because the closure state is an
            // Object array.
            Object[] state = {this, Conversions.intObject(position), point};
            ProceedingJoinPoint proceedingPoint = new MainActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("clickToRefresh", int.class)
                        .getAnnotation(SingleClick.class);
                ajc$anno$1 = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (SingleClick) annotation);
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    static final void clickToRefresh_aroundBody2(MainActivity activity, int position, JoinPoint point) {
        // A refresh fires only when the tapped position is already current. For example, on page
        // 1, tapping tab 1 refreshes page 1's fragment if it is a RefreshFragmentListener, while
        // tapping tab 2 does nothing here and the caller then switches pages.
        if (activity.mViewPager.getCurrentItem() == position) {
            if (activity.mPagerAdapter != null) {
                BaseFragment fragment = activity.mPagerAdapter.getItem(position);
                if (fragment instanceof RefreshFragmentListener) {
                    ((RefreshFragmentListener) fragment).clickToRefresh();
                }
            }
        }
    }

    @Override
    public void onAppOnForeground(long backgroundTime) {
        super.onAppOnForeground(backgroundTime);

        // Adding the background duration to the start time keeps time spent in the background out
        // of the trace.
        mTimeTrace.setStartTime(mTimeTrace.getStartTime() + backgroundTime);

        if (mViewPager != null && mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            int currentItem = mViewPager.getCurrentItem();
            // Forwarded only for an in-range current page. With 3 pages, item 2 is forwarded.
            if (mPagerAdapter.getCount() > currentItem) {
                mPagerAdapter.getItem(currentItem).onAppOnForeground(backgroundTime);
            }
        }
    }

    @Override
    public void onAppOnBackground() {
        super.onAppOnBackground();
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint. A second press that DoubleClickHelper counts
        // as a double click sends the task back.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            // 提示用户再次点击
            ToastUtils.show(R.string.app_home_exit_hint);
            return;
        }
        // 退出应用程序
        moveTaskToBack(false);
        // After 300 ms, teardown runs in order: EventBus unregister, removing callbacks, ending
        // page stats, finishing all activities, then killing the process.
        postDelayed(() -> {
            EventBus.getDefault().unregister(this);
            removeCallbacks();
            MobclickAgent.onPageEnd(getClass().getSimpleName());
            ActivityManager.getInstance().finishAllActivities();
            System.exit(0);
        }, 300);
    }

    @Override
    public void onMsgEvent(MsgEvent msgEvent) {
        super.onMsgEvent(msgEvent);
        // After login, the pre-login state is cleared and IM signs in. After logout, IM signs out,
        // pre-login is cleared, and the screen returns to the first tab.
        if (TextUtils.equals(msgEvent.getEvent(), "login_event_login")) {
            // 登录成功
            JGLoginManager.clearPreLogin();
            ImLogin.login();
        } else if (msgEvent.getEvent().equals("login_event_logout")) {
            // 退出登陆
            ImLogin.logout();
            JGLoginManager.clearPreLogin();
            reset();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onIdsValid(String gaid) {
        // Only logs the id that was received.
        Logger.i("gggg" + gaid);
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
