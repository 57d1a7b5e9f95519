/*
 * Application class that sets the host URL, tracks whether any activity is started, and styles two
 * login screens. In the main process, onCreate runs ThreadTask and WorksStartTask through the
 * start-task dispatcher and blocks on await. Other processes run ComplianceTask's preInit on first
 * start or its init otherwise.
 */
package com.brirelio.qeforce

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import cn.jiguang.verifysdk.CtLoginActivity
import com.brirelio.baselib.utils.LanguageUtil
import com.brirelio.basemodule.BaseApplication
import com.brirelio.network.Url
import com.brirelio.qeforce.tasks.ComplianceTask
import com.brirelio.qeforce.tasks.ThreadTask
import com.brirelio.worksmodule.WorksStartTask
import com.cmic.sso.sdk.activity.LoginAuthActivity
import com.gyf.immersionbar.ImmersionBar
import com.wxy.appstartfaster.dispatcher.AppStartTaskDispatcher
import com.wxy.appstartfaster.util.ProcessUtil

class QeforceApplication : BaseApplication(), Application.ActivityLifecycleCallbacks {
    var isRunInBackground: Boolean = false

    var appCount: Int = 0

    override fun onCreate() {
        // Assigned before super.onCreate so anything the base onCreate does already sees the
        // configured host.
        Url.BASE_URL = AppConfig.getHostUrl()
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        initLanguage()
        if (ProcessUtil.isMainProcess(this)) {
            AppStartTaskDispatcher.getInstance().setContext(this).setShowLog(false).setAllTaskWaitTimeOut(5000)
                .addAppStartTask(ThreadTask(this))
                .addAppStartTask(WorksStartTask(this))
                .start().await()
        } else {
            if (isFirstStart()) {
                ComplianceTask.preInit(this)
            } else {
                ComplianceTask.init(this, false)
            }
        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // appCount counts started but unstopped activities, e.g. A starts (1), B starts (2), A
        // stops (1), then B stops (0) and marks background, so the next start reapplies the
        // language.
        appCount++
        if (isRunInBackground) {
            isRunInBackground = false
            initLanguage()
        }
        // These two login activities get dark status bar text, a white10 navigation bar and auto
        // dark mode through ImmersionBar.
        if (activity is CtLoginActivity || activity is LoginAuthActivity) {
            ImmersionBar.with(activity)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white10)
                .autoDarkModeEnable(true, 0.2f)
                .init();
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        appCount--
        if (appCount == 0) {
            isRunInBackground = true
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * 初始化App的语种设置
     */
    private fun initLanguage() {
        // Only below API 26 is the language forced to zh; on newer versions this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LanguageUtil.initAppLanguage(applicationContext, "zh");
        }
    }
}
