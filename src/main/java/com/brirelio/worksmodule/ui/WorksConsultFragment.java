/*
 * Shows a full-width illustration with two buttons, one that opens a work and one for credit.
 * onClick and tryCredit hold no logic of their own. Each builds a join point from a static part
 * prepared when the class loads and wraps its arguments in a closure. It then passes both to an
 * aspect, SingleClickAspect or NeedLoginAspect, together with the method's annotation, which is
 * looked up once by reflection and cached. When the aspect proceeds, the closure calls the
 * matching static handle method, where the real work happens. The work shown comes from the
 * arguments in initData.
 */
package com.brirelio.worksmodule.ui;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.aop.SingleClickAspect;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.helper.WorksHelper;
import com.hjq.toast.ToastUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Route(path = RouterUrls.WorksModuleUrls.WORKS_CONSULT_FRAGMENT)
public class WorksConsultFragment extends TitleBarFragment<BaseActivity> {
    /**
     * Filled on the first call by a reflective lookup and reused on every later call.
     */
    private static Annotation onClickAnnotation;
    private static Annotation tryCreditAnnotation;
    /**
     * Set by the static initializer when the class loads, so they exist before any onClick or
     * tryCredit builds a join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static JoinPoint.StaticPart tryCreditStaticPart = null;
    protected ImageView mBackgroundView;
    protected int width;
    protected int height;
    /**
     * Read from the arguments in initData; the I-want button does nothing while it is null.
     */
    private WorksBean worksBean;

    static {
        initStaticParts();
    }

    // join point descriptions used by the woven aspects
    private static void initStaticParts() {
        Factory factory = new Factory("WorksConsultFragment.java", WorksConsultFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brirelio.worksmodule.ui.WorksConsultFragment",
                        "android.view.View", "view", "", "void"), 59);
        tryCreditStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "tryCredit", "com.brirelio.worksmodule.ui.WorksConsultFragment", "", "",
                        "", "void"), 80);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_consult;
    }

    @Override
    protected void initView() {
        width = ScreenUtils.getScreenWidth();
        height = SizeHelper.resize(width, 375, 580)[1];
        mBackgroundView = findViewById(R.id.iv_background);
        OssImageLoader.loadResImage(mBackgroundView, R.drawable.works_img_consult_descript, width, height);
        ViewUtils.setViewParams(mBackgroundView, width, height);
        // Both buttons report to onClick, so every tap passes through the single-click aspect
        // first.
        setOnClickListener(R.id.iv_i_want, R.id.iv_credit);
        // Sends a show event each time the view is set up.
        MoeReporter.INSTANCE.putFromModule("post_index")
                .putToModule("consult_index")
                .putOpType("show")
                .report();
    }

    /**
     * Reached only through the closure, after SingleClickAspect lets the click proceed.
     */
    static final void handleOnClick(WorksConsultFragment fragment, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.iv_i_want) {
            if (fragment.worksBean == null) {
                return;
            }
            WorksHelper.create().goBlythe(fragment.getAttachActivity(), fragment.worksBean);
        } else if (id == R.id.iv_credit) {
            MoeReporter.INSTANCE
                    .putFromModule("consult_index")
                    .putToModule("consult_index")
                    .putSubModule("buy_button")
                    .putOpType("click").report();
            // Goes through the public method so that NeedLoginAspect checks login before
            // handleTryCredit runs.
            fragment.tryCredit();
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Any Throwable from the aspect or the reflective lookup is rethrown unchanged through
        // sneakyThrow.
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksConsultFragment$OnClickClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = WorksConsultFragment.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void handleTryCredit(WorksConsultFragment fragment, JoinPoint joinPoint) {
        // Shows a sold-out toast 1.5 seconds later; nothing else is done.
        fragment.postDelayed(() -> ToastUtils.show("已售罄"), 1500);
    }

    @NeedLogin(fromModule = "consult_index", fromContent = "buy_button")
    public void tryCredit() {
        try {
            JoinPoint joinPoint = Factory.makeJP(tryCreditStaticPart, this, this);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksConsultFragment$TryCreditClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = tryCreditAnnotation;
            if (annotation == null) {
                annotation = WorksConsultFragment.class.getDeclaredMethod("tryCredit").getAnnotation(NeedLogin.class);
                tryCreditAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void initData() {
        if (getBundle() != null) {
            worksBean = (WorksBean) getBundle().getSerializable("key_works_bean");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
