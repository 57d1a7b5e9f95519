/**
 * Stand-in for AppStartFaster's AppStartTaskDispatcher (library not served). start() orders the
 * added tasks by their dependencies, hands background tasks to a thread pool and runs main-thread
 * tasks inline; every task first waits for the tasks it depends on. await() blocks until all
 * needWait() tasks have finished or the wait time-out has passed.
 */
package com.wxy.appstartfaster.dispatcher;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.wxy.appstartfaster.task.AppStartTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A singleton: each start() sorts and drains the pending list, so a later start() runs only tasks
 * added since. Main-thread tasks run inline after every background task has been queued. A task
 * that throws is logged and still releases its dependents and the await() count. A task
 * interrupted while waiting on a dependency skips run() but is released as well.
 */
public class AppStartTaskDispatcher {
    private static final String TAG = "AppStartTask";
    private static volatile AppStartTaskDispatcher instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AppStartTask");
        t.setDaemon(true);
        return t;
    });
    private final List<AppStartTask> tasks = new ArrayList<>();
    private boolean showLog;
    private long waitTimeoutMillis = 10_000;
    private CountDownLatch waitLatch = new CountDownLatch(0);

    public static AppStartTaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (AppStartTaskDispatcher.class) {
                if (instance == null) instance = new AppStartTaskDispatcher();
            }
        }
        return instance;
    }

    /** Tasks get their context through their own constructors, so the dispatcher keeps none. */
    public AppStartTaskDispatcher setContext(Context context) {
        return this;
    }

    public AppStartTaskDispatcher setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public AppStartTaskDispatcher setAllTaskWaitTimeOut(long millis) {
        this.waitTimeoutMillis = millis;
        return this;
    }

    public synchronized AppStartTaskDispatcher addAppStartTask(AppStartTask task) {
        if (task != null) tasks.add(task);
        return this;
    }

    public AppStartTaskDispatcher start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("start() must be called on the main thread");
        }
        List<AppStartTask> sorted;
        synchronized (this) {
            sorted = sort(tasks);
            tasks.clear(); // the dispatcher is a singleton: a later start() runs only newly added tasks
        }
        Map<Class<?>, CountDownLatch> done = new HashMap<>();
        int waited = 0;
        for (AppStartTask task : sorted) {
            done.put(task.getClass(), new CountDownLatch(1));
            if (task.needWait()) waited++;
        }
        CountDownLatch latch = new CountDownLatch(waited);
        waitLatch = latch;
        List<Runnable> mainTasks = new ArrayList<>();
        for (AppStartTask task : sorted) {
            Runnable r = () -> execute(task, done, latch);
            if (task.isRunOnMainThread()) mainTasks.add(r);
            else executor.execute(r);
        }
        for (Runnable r : mainTasks) r.run();
        return this;
    }

    public void await() {
        try {
            if (!waitLatch.await(waitTimeoutMillis, TimeUnit.MILLISECONDS) && showLog) {
                Log.w(TAG, "await timed out after " + waitTimeoutMillis + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void execute(AppStartTask task, Map<Class<?>, CountDownLatch> done, CountDownLatch waitLatch) {
        try {
            List<Class<? extends AppStartTask>> deps = task.getDependsTaskList();
            if (deps != null) {
                for (Class<? extends AppStartTask> dep : deps) {
                    CountDownLatch d = done.get(dep);
                    if (d != null) d.await();
                }
            }
            if (!task.isRunOnMainThread()) Process.setThreadPriority(task.priority());
            long begin = System.currentTimeMillis();
            task.run();
            if (showLog) {
                Log.i(TAG, task.getClass().getSimpleName() + " finished in " + (System.currentTimeMillis() - begin) + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Log.e(TAG, task.getClass().getSimpleName() + " failed", e);
        } finally {
            done.get(task.getClass()).countDown();
            if (task.needWait()) waitLatch.countDown();
        }
    }

    /** Dependencies first (depth-first); a dependency that was not added is ignored, a cycle is an error. */
    private static List<AppStartTask> sort(List<AppStartTask> tasks) {
        Map<Class<?>, AppStartTask> byClass = new LinkedHashMap<>();
        for (AppStartTask t : tasks) byClass.put(t.getClass(), t);
        List<AppStartTask> out = new ArrayList<>();
        Map<Class<?>, Boolean> state = new HashMap<>(); // false = visiting, true = done
        for (AppStartTask t : byClass.values()) visit(t, byClass, state, out);
        return out;
    }

    private static void visit(AppStartTask t, Map<Class<?>, AppStartTask> byClass, Map<Class<?>, Boolean> state, List<AppStartTask> out) {
        Boolean s = state.get(t.getClass());
        if (Boolean.TRUE.equals(s)) return;
        if (Boolean.FALSE.equals(s)) throw new IllegalStateException("dependency cycle at " + t.getClass().getName());
        state.put(t.getClass(), false);
        List<Class<? extends AppStartTask>> deps = t.getDependsTaskList();
        if (deps != null) {
            for (Class<? extends AppStartTask> dep : deps) {
                AppStartTask d = byClass.get(dep);
                if (d != null) visit(d, byClass, state, out);
            }
        }
        state.put(t.getClass(), true);
        out.add(t);
    }
}
