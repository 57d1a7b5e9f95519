/*
 * Guards any method annotated with @NeedLogin. When the user is logged in, the method runs at
 * once. Otherwise the original call is held and replayed once login succeeds. A one-click flow
 * through JGLoginManager is tried first, when the top context is an Activity and verification is
 * enabled. In every other case, a login observer is registered with the login router and the
 * native login page is started, carrying an optional source bundle taken from the annotation.
 */
package com.brirelio.basemodule.aop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.manager.JGLoginManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.LoginRouteHelper;
import com.brirelio.basemodule.router.RouterHelper;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

//AspectJ语义下的切面类标识
@Aspect
public class NeedLoginAspect {

    private static final NeedLoginAspect INSTANCE = new NeedLoginAspect();

    /** What ajc generates for a singleton aspect; the woven call sites use it. */
    public static NeedLoginAspect aspectOf() {
        // A single eagerly created instance serves every woven join point, so the advice keeps no
        // per-call state in fields.
        return INSTANCE;
    }

    public static boolean hasAspect() {
        // Always true, because INSTANCE exists from class load.
        return true;
    }

    /**
     * 声明一个切点，针对指定注解的方法
     * 注意看下面 @Around 中的value组成以及意义
     * execution：被注解目标的执行范围
     * NeedLogin：注解范围的地址
     * (..)：入参，表示所有入参
     */
    @Pointcut("execution(@com.brirelio.basemodule.aop.NeedLogin * *(..))")
    public void method() {
    }

    /**
     * 针对切点的处理策略，这里是环绕策略
     *
     * @param joinPoint 切点
     * @param needLogin 切点需要的参数
     * @throws Throwable
     */
    @Around("method() && @annotation(needLogin)")
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint, NeedLogin needLogin) throws Throwable {
        String fromModule = needLogin.fromModule();
        String fromContent = needLogin.fromContent();
        // The bundle is built only when fromModule is non-empty; fromContent is added even if
        // empty. @NeedLogin(fromModule="home") gives key_from_module="home" and
        // key_from_content=""; the defaults give a null bundle.
        final Bundle bundle = !TextUtils.isEmpty(fromModule) ? BundleBuilder.create()
                .putString("key_from_module", fromModule)
                .putString("key_from_content", fromContent).get() : null;

        if (LoginManager.getInstance().isLogin()) {
            // 直接调用原方法
            joinPoint.proceed();
        } else {
            Context context = Utils.getTopActivityOrApp();
            // Shared by both native-login paths: onSuccess replays the held call, while onCancel
            // drops it without running the method.
            LoginRouteHelper.LoginObserver observer = new LoginRouteHelper.LoginObserver() {
                @Override
                public void onSuccess() {
                    try {
                        joinPoint.proceed();
                    } catch (Throwable throwable) {
                    }
                }

                @Override
                public void onCancel() {

                }
            };

            // Both conditions must hold: an application context, or verification being off, skips
            // straight to the native login below.
            if (context instanceof Activity && JGLoginManager.checkVerifyEnable(context)) {
                JGLoginManager.tryLogin(context, new JGLoginManager.JVerifyEventListener() {
                    @Override
                    public void onNativeLoginClick() {
                        // 一键登录页面点“其他手机号登录”需要添加监听了才能跳出自己的登录页面
                        JGLoginManager.resetPreLoginStatus();
                        // The observer is registered before the page opens, so a successful login
                        // through the native page replays the original call.
                        RouterHelper.getLoginRouter().addLoginObserver(observer);
                        NeedLoginHelper.startNativeLogin(context, bundle);
                    }

                    @Override
                    public void onLoginSuccess() {
                        try {
                            // One-click success replays the call directly, without going through
                            // the router observer.
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                        }
                    }
                });
                // Without this return, the native login page would also open after the one-click
                // attempt started.
                return;
            }

            RouterHelper.getLoginRouter().addLoginObserver(observer);
            NeedLoginHelper.startNativeLogin(context, bundle);
        }
    }

}
