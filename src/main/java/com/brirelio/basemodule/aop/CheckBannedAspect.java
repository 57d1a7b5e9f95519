package com.brirelio.basemodule.aop;

import com.brirelio.basemodule.manager.LoginManager;
import com.hjq.toast.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

//AspectJ语义下的切面类标识
@Aspect
public class CheckBannedAspect {

    private static final CheckBannedAspect INSTANCE = new CheckBannedAspect();

    /** What ajc generates for a singleton aspect; the woven call sites use it. */
    public static CheckBannedAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    /**
     * 声明一个切点，针对指定注解的方法
     * 注意看下面 @Around 中的value组成以及意义
     * execution：被注解目标的执行范围
     * CheckBanned：注解范围的地址
     * (..)：入参，表示所有入参
     */
    @Pointcut("execution(@com.brirelio.basemodule.aop.CheckBanned * *(..))")
    public void method() {
    }

    /**
     * 针对切点的处理策略，这里是环绕策略
     *
     * @param joinPoint    切点
     * @param checkBanned 切点需要的参数
     * @throws Throwable
     */
    @Around("method() && @annotation(checkBanned)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckBanned checkBanned) throws Throwable {
        // Runs the annotated method only when the account is not limited. Otherwise the call is
        // dropped, and the caller gets no return value and no exception, so only void methods
        // should carry @CheckBanned.
        if (!LoginManager.getInstance().isLimited()) {
            //执行原方法
            joinPoint.proceed();
        } else {
            // The toast is the only feedback a blocked user gets. The original method body never
            // runs.
            ToastUtils.show("您被关小黑屋了，暂时不能进行操作~");
        }
    }

}
