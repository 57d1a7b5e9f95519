/*
 * Startup task for the app-start framework that stores the Application it is given and returns
 * false from isRunOnMainThread, so it runs off the main thread.
 */
package com.brirelio.shopmodule;

import android.app.Application;

import com.wxy.appstartfaster.task.AppStartTask;

public class ShopStartTask extends AppStartTask {


    private Application mApplication;

    public ShopStartTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnMainThread() {
        return false;
    }

    @Override
    public void run() {


    }
}
