/*
 * Runs the app once as a launcher would and reports what it shows. A server is started, then the
 * host property and, unless firstRun is set, the agreed store are put in place before the lazy
 * application is first requested. The launcher activity is resolved from the manifest and set up,
 * and the main looper is advanced until the app starts another screen. That screen is set up and
 * given time for its requests. Then the requests made, any permission asked, the visible view tree
 * and a PNG of the window are printed or written. agreedBefore is shared with LaterStartTest to
 * seed the store.
 */
package com.brirelio.qeforce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirelio.backend.BackendServer;
import com.brirelio.basemodule.helper.CommonConfig;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app as Android would, under Robolectric: the backend stand-in, the manifest's
 * Application (QeforceApplication), the launcher activity, the clock run until the home screen
 * shows; prints the screen's view tree and writes target/screenshots/start.png.
 * <pre>mvn -q test -Dtest=StartApp                  (a later start: privacy agreed before)
 * mvn -q test -Dtest=StartApp -DfirstRun=true    (a first run: the privacy popup)</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property, so the run is a later start unless
        // -DfirstRun=true is given.
        boolean firstRun = Boolean.getBoolean("firstRun");
        BackendServer server = BackendServer.start();
        // Set before getApplication below, which is when the lazy application is built and reads
        // it.
        System.setProperty("qeforce.host", server.baseUrl());
        if (!firstRun) {
            // Skipped on a first run, which leaves the store empty.
            agreedBefore();
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName() + ", backend " + server.baseUrl()
                + (firstRun ? ", first run" : ", privacy agreed before"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // The first activity answering MAIN/LAUNCHER in the app's package is used; an empty result
        // throws here.
        launcher.setClassName(app, found.get(0).activityInfo.name);
        // setup drives create, start and resume, so the launcher is on screen before the clock
        // runs.
        Activity screen = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        System.out.println("== launched " + screen.getClass().getName());

        Intent next = null;
        // Each round advances the main looper by 100 ms and sleeps 10 ms of real time for work on
        // other threads; 100 rounds give 10 s of app time. getNextStartedActivity takes the intent
        // off the queue, so the loop ends at the first started screen.
        for (int i = 0; i < 100 && next == null; i++) { // up to 10 s of the app's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        // If no screen was started, the launcher stays the one that is reported and drawn.
        if (next != null) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // 30 rounds of 100 ms give the next screen 3 s of app time, each with 20 ms of real
            // time, for its answers to land.
            for (int i = 0; i < 30; i++) { // the home screen's own requests
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        View decor = screen.getWindow().getDecorView();
        StringBuilder requests = new StringBuilder();
        // The request list is iterated while holding the server's monitor.
        synchronized (server) {
            for (BackendServer.Request r : server.requests) {
                // There is no separator before the first entry, so the line reads like "GET /a,
                // POST /b".
                requests.append(requests.length() == 0 ? "" : ", ").append(r.method).append(' ').append(r.path);
            }
        }
        System.out.println("== the app asked the backend: " + requests);
        if (shadowOf(screen).getLastRequestedPermission() != null) {
            System.out.println("== permission asked: " + String.join(", ", shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        }
        System.out.println("== showing " + screen.getClass().getName());
        dump(decor, "");
        // The decor must be laid out, because a zero width or height makes createBitmap throw; the
        // native graphics mode makes draw render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot " + out.getAbsolutePath());
        System.clearProperty("qeforce.host");
        server.stop();
    }

    /** The app's store as a user who agreed to the privacy terms earlier leaves it. */
    static void agreedBefore() {
        String packageName = "com.brirelio.getmoney";
        // The store must exist before the application does, so its files dir is built by hand: a
        // package-named directory under Robolectric's temp directory with a files subdirectory,
        // which the app must later open for the agreement to be seen.
        File dataFiles = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir").toFile(), "files");
        // Only getFilesDir is overridden; every other Context call would go to the null base, so
        // MMKV.initialize must use no more than that.
        MMKV.initialize(new ContextWrapper(null) {
            @Override
            public File getFilesDir() {
                return dataFiles;
            }
        });
        // Records the earlier start in that store, which is why BaseApplication.isFirstStart()
        // reads false in LaterStartTest.
        CommonConfig.setFirstStart();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; because the cast is unchecked, a class that is not an
        // activity fails only later, when Robolectric builds it.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void dump(View v, String indent) {
        // Hidden or zero-width views are skipped together with their whole subtree, so the dump
        // shows only what is on screen.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0) {
            return;
        }
        String id = "";
        try {
            if (v.getId() != View.NO_ID) {
                // Ids whose top byte is zero, such as 42 (42 >>> 24 is 0), are not resource ids
                // and print as numbers; other ids print their resource entry name.
                id = " #" + ((v.getId() >>> 24) == 0 ? String.valueOf(v.getId()) : v.getResources().getResourceEntryName(v.getId()));
            }
        } catch (RuntimeException notAResource) {
            // A resource-style id that the resources don't know falls back to its number.
            id = " #" + v.getId();
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each line gives the class, id, text and frame as left,top width x height relative to the
        // parent, indented by depth.
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
