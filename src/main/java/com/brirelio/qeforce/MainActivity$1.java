/*
 * Handles clicks on the Mine tab, with the real work gated behind NeedLoginAspect. onClick builds
 * a join point, packs it with the listener and view into MainActivity$1$AjcClosure1, and passes
 * that to the aspect along with the @NeedLogin annotation. The tab switch runs only if the aspect
 * lets the closure proceed. The static initializer prepares the join-point descriptor before any
 * click can arrive. The body touches MainActivity's package-private pager fields, so it relies on
 * initData having built them.
 */
package com.brirelio.qeforce;

import android.view.View;

import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.usermodule.ui.MineV2Fragment;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MainActivity$1 implements View.OnClickListener {

    private static Annotation ajc$anno$0;

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final MainActivity activity;

    static {
        ajc$preClinit();
    }

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs only through the closure after the aspect proceeds; point is carried along but unused
     * here.
     */
    static final void onClick_aroundBody0(MainActivity$1 listener, View view, JoinPoint point) {

        listener.activity.clearSelected();

        view.setSelected(true);

        // The page index is looked up by fragment class, so it stays correct however many optional
        // tabs come before Mine.
        int index = listener.activity.mPagerAdapter.getFragmentIndex(MineV2Fragment.class);

        // clickToRefresh must run before setCurrentItem: it compares against the current page, so
        // a refresh fires only when Mine was already showing.
        listener.activity.clickToRefresh(index);

        listener.activity.mViewPager.setCurrentItem(index);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MainActivity.java", MainActivity$1.class);

        // Describes onClick(View) as an execution join point; it is built once here and reused by
        // every click.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brirelio.qeforce.MainActivity$1", "android.view.View", "v", "", "void"), 178);
    }

    // 经 NeedLoginAspect 校验登录后执行 onClick_aroundBody0
    @Override
    @NeedLogin
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);

            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();

            Object[] state = new Object[]{this, view, joinPoint};

            // Linking makes proceed() on the aspect's side call the closure's run, which invokes
            // onClick_aroundBody0.
            ProceedingJoinPoint proceedingJoinPoint = new MainActivity$1$AjcClosure1(state).linkClosureAndJoinPoint(69648);

            Annotation annotation = ajc$anno$0;

            // The annotation is read reflectively on the first click only and then cached in the
            // static field.
            if (annotation == null) {
                annotation = MainActivity$1.class.getDeclaredMethod("onClick", View.class).getAnnotation(NeedLogin.class);

                ajc$anno$0 = annotation;
            }

            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
