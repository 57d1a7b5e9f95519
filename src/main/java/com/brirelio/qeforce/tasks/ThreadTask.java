/*
 * Runs app startup work as an AppStartTask off the main thread. The work covers consent-dependent
 * SDK setup through ComplianceTask, the default title bar style, file operations and fonts. Steps
 * run in the order listed in run, so compliance setup comes first. Three of the init methods have
 * empty bodies.
 */
package com.brirelio.qeforce.tasks;

import ando.file.core.FileOperator;

import android.app.Application;

import com.brirelio.basemodule.BaseApplication;
import com.brirelio.basemodule.widget.text.FontHelper;
import com.hjq.bar.TitleBar;
import com.hjq.bar.style.LightBarStyle;
import com.wxy.appstartfaster.task.AppStartTask;

/**
 * 实现AppStartTask的子类来实现需要异步运行的启动任务
 *
 */
public class ThreadTask extends AppStartTask {

    Application mApplication;

    public ThreadTask(Application application) {
        this.mApplication = application;
    }

    @Override
    public void run() {
        initCompliance();
        initTitleBar();
        initBaseAdapter();
        initSwipeBackHelper();
        initActivityManager();
        initImageCompress();
        initFonts();
    }

    private void initFonts() {
        FontHelper.instance.init();
    }

    private void initCompliance(){
        // A first start only pre-initialises the SDKs with collection off; every later start runs
        // the full init, including IM and ads.
        if (BaseApplication.isFirstStart()){
            ComplianceTask.preInit(mApplication);
        }else {
            ComplianceTask.init(mApplication,true);
        }
    }


    private void initImageCompress() {
        FileOperator.INSTANCE.init(mApplication, false);
    }

    /**
     * 是否在主线程中执行
     */
    @Override
    public boolean isRunOnMainThread() {
        // Because this is false, the startup framework runs the task off the main thread, which is
        // why ComplianceTask posts the ad SDK setup to the UI thread.
        return false;
    }

    private void initTitleBar(){
        TitleBar.setDefaultStyle(new LightBarStyle());
    }


    private void initActivityManager() {
    }

    private void initBaseAdapter() {
    }

    private void initSwipeBackHelper(){
    }
}
