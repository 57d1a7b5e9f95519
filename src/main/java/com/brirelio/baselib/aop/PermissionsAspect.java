/*
 * Wraps every method annotated with Permissions. It picks a context, asks XXPermissions for the
 * listed permissions, and proceeds with the original call only from the grant callback. As a
 * result, the annotated call returns at once and the method body runs later, if at all.
 */
package com.brirelio.baselib.aop;

import android.app.Activity;
import android.content.Context;

import com.brirelio.baselib.utils.Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import java.util.List;

//AspectJ语义下的切面类标识
@Aspect
public class PermissionsAspect {

    /**
     * This single instance is what the woven code reaches through aspectOf().
     */
    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    /** What ajc generates for a singleton aspect. */
    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        // Always true, since the instance exists from the moment the class loads.
        return true;
    }

    @Pointcut("execution(@com.brirelio.baselib.aop.Permissions * *(..))")
    public void method() {
    }

    /**
     * Asks for the permissions (through the activity among the arguments, else the top one) and
     * runs the method only when all of them are granted.
     */
    @Around("method() && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Context context = null;
        for (Object arg : joinPoint.getArgs()) {
            // The first Activity argument wins; if there is none, the top activity or the
            // application is used.
            if (arg instanceof Activity) {
                context = (Activity) arg;
                break;
            }
        }
        if (context == null) {
            context = Utils.getTopActivityOrApp();
        }
        XXPermissions.with(context)
                .permission(permissions.value())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // If only some permissions are granted, the method is skipped without any
                        // notice.
                        if (all) {
                            try {
                                joinPoint.proceed();
                            } catch (Throwable e) {
                                // proceed() declares Throwable, so a failure in the method is
                                // wrapped and rethrown from inside the callback.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
    }
}
