/*
 * Debounces annotated methods: one shared record of the last call's tag and time decides whether a
 * new call proceeds.
 */
package com.brirelio.baselib.aop;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import java.util.Arrays;

//AspectJ语义下的切面类标识
@Aspect
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /**
     * This state is shared by all annotated methods, so a call to another method, or with other
     * arguments, starts a fresh window.
     */
    private long mLastTime;
    private String mLastTag;

    /** What ajc generates for a singleton aspect. */
    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    @Pointcut("execution(@com.brirelio.baselib.aop.SingleClick * *(..))")
    public void method() {
    }

    /**
     * The same method with the same arguments runs again only after the interval has passed.
     */
    @Around("method() && @annotation(singleClick)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        // The tag is the full signature plus the arguments' toString values. For example, clicks
        // on view A and then view B both run, while two clicks on A within 1000 ms run once.
        String tag = joinPoint.getSignature().toLongString() + Arrays.toString(joinPoint.getArgs());
        long now = SystemClock.uptimeMillis();
        if (tag.equals(mLastTag) && now - mLastTime < singleClick.value()) {
            // A dropped call leaves mLastTime unchanged, so the window counts from the last call
            // that actually ran.
            return;
        }
        mLastTime = now;
        mLastTag = tag;
        joinPoint.proceed();
    }
}
