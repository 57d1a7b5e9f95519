/**
 * Stand-in for AppStartFaster's AppStartTask (library not served): one start-up task. By default it
 * depends on nothing, runs at background priority, and is waited for by the dispatcher's await().
 */
package com.wxy.appstartfaster.task;

import android.os.Process;

import java.util.List;

public abstract class AppStartTask {
    public abstract void run();

    public abstract boolean isRunOnMainThread();

    /** Task classes (added to the same dispatcher) that must finish before this one starts. */
    public List<Class<? extends AppStartTask>> getDependsTaskList() {
        return null;
    }

    /** Thread priority for a background task (android.os.Process values). */
    public int priority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    /** Whether await() waits for this task. */
    public boolean needWait() {
        return true;
    }
}
