/*
 * Drives SingleClickAspect and PermissionsAspect by hand with join points built from AspectJ's
 * Factory. joinPoint describes onTap(int) with the given argument and links an AroundClosure whose
 * run counts into runs. A proceed therefore shows up as runs going up by one, and a blocked call
 * leaves it unchanged. The annotations are read by reflection from the empty methods below.
 */
package com.brirelio.baselib.aop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import androidx.activity.ComponentActivity;

import com.brirelio.baselib.utils.Utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** SingleClick and Permissions, called the way ajc-woven code calls them. */
@RunWith(RobolectricTestRunner.class)
public class AspectsTest {

    /**
     * Both tests use this counter; JUnit creates a fresh instance for each test, so each starts at
     * 0.
     */
    private int runs;

    /** A woven join point of a method `onTap(int)` whose body counts its runs. */
    private ProceedingJoinPoint joinPoint(int arg) {
        Factory factory = new Factory("AspectsTest.java", AspectsTest.class);
        JoinPoint.StaticPart part = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onTap", "com.brirelio.baselib.aop.AspectsTest", "int", "position", "", "void"), 1);
        JoinPoint jp = Factory.makeJP(part, this, this, arg);
        return new AroundClosure(new Object[]{this, arg, jp}) {
            @Override
            public Object run(Object[] state) {
                runs++;
                return null;
            }
        }.linkClosureAndJoinPoint(69648);
    }

    @SingleClick(500)
    public void onTap(int position) {
    }

    @Permissions(Manifest.permission.READ_PHONE_STATE)
    public void readState() {
    }

    @Test
    public void singleClickDropsARepeatInsideItsInterval() throws Throwable {
        SingleClick annotation = AspectsTest.class.getDeclaredMethod("onTap", int.class).getAnnotation(SingleClick.class);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        // Two calls with argument 1 back to back: the second falls inside the 500 ms interval and
        // is dropped. Argument 2 runs at once, so a different argument is not treated as a repeat.
        // After 600 ms, past the interval, the same call runs again.
        aspect.aroundJoinPoint(joinPoint(1), annotation);
        aspect.aroundJoinPoint(joinPoint(1), annotation);
        assertEquals(1, runs);
        aspect.aroundJoinPoint(joinPoint(2), annotation);
        assertEquals(2, runs);
        SystemClock.sleep(600);
        aspect.aroundJoinPoint(joinPoint(2), annotation);
        assertEquals(3, runs);
    }

    @Test
    public void permissionsProceedOnlyWhenGranted() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Activity activity = Robolectric.setupActivity(ComponentActivity.class);
        Permissions annotation = AspectsTest.class.getDeclaredMethod("readState").getAnnotation(Permissions.class);

        // Without the grant, the aspect asks the started activity for READ_PHONE_STATE, and
        // answering denied leaves runs at 0. Once the application holds the permission, the next
        // call proceeds straight away.
        PermissionsAspect.aspectOf().aroundJoinPoint(joinPoint(0), annotation);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(0, runs);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionsAspect.aspectOf().aroundJoinPoint(joinPoint(0), annotation);
        assertEquals(1, runs);
    }
}
