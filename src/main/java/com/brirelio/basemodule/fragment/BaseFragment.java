/*
 * Base fragment for screens hosted by a BaseActivity, tying together the layout, data loading tied
 * to the lifecycle, analytics and key dispatch. onCreateView inflates getLayoutId() and runs
 * initView. The first onResume after that runs initData once, guarded by mLoading, and later
 * resumes report to onFragmentResume or onActivityResume instead. The instance is registered with
 * EventBus from onCreate to onDestroy, holds its host activity from onAttach to onDetach, and
 * reports page start and end to two analytics services on resume and pause. Key events reach
 * resumed child BaseFragments before this fragment's own onKeyDown and onKeyUp.
 */
package com.brirelio.basemodule.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.brirelio.baselib.action.ActivityAction;
import com.brirelio.baselib.action.AppAction;
import com.brirelio.baselib.action.BundleAction;
import com.brirelio.baselib.action.ClickAction;
import com.brirelio.baselib.action.FixTabLayoutAction;
import com.brirelio.baselib.action.HandlerAction;
import com.brirelio.baselib.action.KeyboardAction;
import com.brirelio.baselib.action.ResourcesAction;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.event.MsgEvent;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：基础 Fragment
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements FixTabLayoutAction, ActivityAction, ResourcesAction, HandlerAction, ClickAction, BundleAction, KeyboardAction, AppAction {

    /**
     * 屏幕宽度
     */
    protected static int SCREEN_WIDTH = ScreenUtils.getScreenWidth();

    /**
     * 根布局对象
     */
    protected View rootView;

    /**
     * 状态栏沉浸
     */
    private ImmersionBar mImmersionBar;

    /**
     * 是否加载完成
     */
    private boolean mLoading;

    /**
     * Activity 对象
     */
    private A mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The unchecked cast is erased to BaseActivity, so a host that is not a BaseActivity fails
        // here. The reference is kept until onDetach clears it, so getAttachActivity() is null
        // outside that window.
        mActivity = (A) requireActivity();
    }

    /**
     * Builds the status-bar setup on the first call and caches it in mImmersionBar, so later calls
     * and subclass tweaks act on the same instance; override createStatusBarConfig to change the
     * defaults.
     */
    protected ImmersionBar getStatusBarConfig() {
        // 默认初始化沉浸式状态栏
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                // 导航栏颜色
                .navigationBarColor(R.color.white10)
                // 自动适配暗色模式
                .autoDarkModeEnable(true, 0.2f);
    }

    /**
     * Follows the host activity's setting, so it can only be used while the fragment is attached.
     */
    protected boolean isStatusBarDarkFont() {
        return getAttachActivity().isStatusBarDarkFont();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 or less means no view: the method returns null before inflating, and
        // initView is not called.
        if (getLayoutId() <= 0) {
            return null;
        }
        // Clearing the flag here makes the next onResume run initData again whenever the view is
        // inflated anew.
        mLoading = false;
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // initView runs only after rootView is set, because findViewById in this class searches
        // rootView.
        initView();
        return rootView;
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取布局 id
     */
    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing in both analytics services, keyed by the simple class name for one
        // and the canonical name for the other; onPause ends each under the same key.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        if (getAttachActivity() != null) {
            JAnalyticsInterface.onPageStart(getAttachActivity(), getClass().getCanonicalName());
        }
        // The first resume after onCreateView, or after onDestroy reset the flag, loads data once
        // and reports first = true. Example: opening the page gives initData plus
        // onFragmentResume(true); a later resume gives onFragmentResume(false) or
        // onActivityResume.
        if (!mLoading) {
            mLoading = true;
            initData();
            onFragmentResume(true);
        } else {
            // When the host's lifecycle reads exactly STARTED, not yet RESUMED, the resume is
            // passed to onActivityResume; every other host state, including a null host, goes to
            // onFragmentResume(false).
            if (getAttachActivity() != null && getAttachActivity().getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                onActivityResume();
            } else {
                onFragmentResume(false);
            }
        }
    }

    /**
     * Fragment 恢复回调（可做埋点上报）
     */
    protected void onFragmentResume(boolean first) {

    }

    /**
     * activity恢复回调（可做埋点上报）
     */
    protected void onActivityResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume, under the same keys.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        if (getAttachActivity() != null) {
            JAnalyticsInterface.onPageEnd(getAttachActivity(), getClass().getCanonicalName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes getView() return null until onCreateView inflates again.
        rootView = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration lasts for the whole instance, until onDestroy, not just while the view
        // exists. EventBus rejects a class with no @Subscribe method, and the empty onMsgEvent
        // below gives every subclass one.
        super.onCreate(savedInstanceState);
        // 注册 EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the flag reset, a later onResume would run initData again.
        mLoading = false;
        // 取消订阅
        EventBus.getDefault().unregister(this);

        // 移除消息
        removeCallbacks();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 移除对象
        mActivity = null;
    }

    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
    }

    /**
     * background is in milliseconds: 60 * 60 * 1000 = 3,600,000, so only an absence of more than
     * an hour reloads. Even then, retryData reloads only if initData has already run.
     */
    @Override
    public void onAppOnForeground(long background) {
        // 后台超过一小时则重新加载数据
        if (background > 60 * 60 * 1000) {
            retryData();
        }
    }

    @Override
    public void onAppOnBackground() {
    }

    /**
     * True from the first onResume after onCreateView until the next onCreateView or onDestroy.
     */
    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Returns rootView in place of Fragment's own view. It is null before inflation, after
     * onDestroyView, and when getLayoutId() is 0 or less.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Return the {@link Activity} this view is currently associated with.
     */
    public A getAttachActivity() {
        return mActivity;
    }

    /**
     * Searches only this fragment's inflated view, so it can be used from initView onward and
     * until onDestroyView.
     */
    @Override
    public <V extends View> V findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    public void setBundle(Bundle bundle) {
        // Fragment.setArguments throws IllegalStateException once state is saved, so the new
        // values are merged into the existing arguments instead. With no existing arguments, the
        // bundle is dropped.
        if (isStateSaved()) {
            // 状态已保存时不能再设置参数，就合并数据
            if (getArguments() != null) {
                getArguments().putAll(bundle);
            }
        } else {
            setArguments(bundle);
        }
        // Reloads at once if data was already loaded; otherwise the first onResume reads the new
        // arguments.
        retryData();
    }

    /**
     * 补充加载数据
     */
    public void retryData() {
        // Does nothing before the first load, so setBundle and onAppOnForeground never start
        // loading early.
        if (isLoading()) {
            initData();
        }
    }

    /**
     * {@link BaseActivity#startActivityForResult(Class, OnActivityCallback)}
     */
    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        // Fragment 中的 startActivityForResult 交由所绑定的 Activity 处理
        getAttachActivity().startActivityForResult(clazz, callback);
    }

    /**
     * {@link BaseActivity#startActivityForResult(Intent, Bundle, OnActivityCallback)}
     */
    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        // Passes null options to the host activity; the fragment must be attached.
        getAttachActivity().startActivityForResult(intent, null, callback);
    }

    /**
     * {@link BaseActivity#startActivityForResult(Intent, Bundle, OnActivityCallback)}
     */
    public void startActivityForResult(Intent intent, Bundle options, BaseActivity.OnActivityCallback callback) {
        getAttachActivity().startActivityForResult(intent, options, callback);
    }

    /**
     * {@link Activity#finish()}
     */
    public void finish() {
        // Skips the call when detached or when the host is already finishing or destroyed.
        if (getAttachActivity() != null && !getAttachActivity().isFinishing() && !getAttachActivity().isDestroyed()) {
            getAttachActivity().finish();
        }
    }

    /**
     * 当前的Activity是否已经销毁
     */
    public boolean activityIsDied() {
        return getAttachActivity() == null || getAttachActivity().isFinishing() || getAttachActivity().isDestroyed();
    }

    /**
     * 分发按键
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 给当前附属的 Fragment 对象进行分发
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Only resumed child BaseFragments take part. The first child that returns true
            // consumes the event, which ends both the loop and this fragment's own handling.
            if (!(fragment instanceof BaseFragment) || fragment.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                continue;
            }
            if (((BaseFragment<?>) fragment).dispatchKeyEvent(event)) {
                return true;
            }
        }

        // Only ACTION_DOWN and ACTION_UP reach the hooks; any other action returns false.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return onKeyDown(event.getKeyCode(), event);
            case KeyEvent.ACTION_UP:
                return onKeyUp(event.getKeyCode(), event);
            default:
                break;
        }
        return false;
    }

    /**
     * The default key handlers consume nothing; subclasses return true to consume a key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 监听返回键
     */
    public boolean onBackPressed() {
        // Returns false by default, meaning the back press is not consumed.
        return false;
    }

    /**
     * 显示吐司
     */
    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * 显示吐司
     */
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public boolean isStatusBarEnabled() {
        return false;
    }
}
