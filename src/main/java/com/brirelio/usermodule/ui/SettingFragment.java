/*
 * Settings screen with entries for binding a phone, privacy policy, user agreement, contacting
 * support, about, and logout. Each click enters onClick, which wraps the real work in a
 * ClickAroundClosure and hands it to SingleClickAspect. The closure runs onClickBody, which picks
 * an action by view id. goAccountSetting and tryLogout follow the same pattern through
 * NeedLoginAspect before their bodies run. Join point descriptions are built once in the static
 * initializer, and each method's annotation is read by reflection on first use and then cached in
 * a static field.
 */
package com.brirelio.usermodule.ui;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.aop.SingleClickAspect;
import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.MessageDialog;
import com.brirelio.baselib.widget.SettingBar;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.helper.AppConfigModuleHelper;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.loginmodule.api.LoginApi;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Route(path = RouterUrls.UserModuleUrls.USER_SETTING_FRAGMENT)
public class SettingFragment extends TitleBarFragment<BaseActivity> {
    /**
     * Describes the execution of onClick; built once by initJoinPoints and shared by every
     * instance.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * Null until the first onClick reads the SingleClick annotation by reflection; later calls
     * reuse it.
     */
    private static Annotation clickAnnotation;
    private static JoinPoint.StaticPart goAccountSettingJoinPoint = null;
    private static Annotation goAccountSettingAnnotation;
    private static JoinPoint.StaticPart tryLogoutJoinPoint = null;
    private static Annotation tryLogoutAnnotation;
    /**
     * The "1" and "2" strings are the public and private modifier bits, matching onClick and the
     * two private methods; the other strings give the name, declaring type, parameter types and
     * names, exceptions and return type.
     */
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("SettingFragment.java", SettingFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brirelio.usermodule.ui.SettingFragment", "android.view.View", "view", "", "void"), 69);
        goAccountSettingJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "goAccountSetting", "com.brirelio.usermodule.ui.SettingFragment", "", "", "", "void"), 100);
        tryLogoutJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "tryLogout", "com.brirelio.usermodule.ui.SettingFragment", "", "", "", "void"), 105);
    }
    static {
        // Runs when the class loads, so the three static parts exist before any instance method
        // builds a join point from them.
        initJoinPoints();
    }

   /**
    * 0xff01 is 65281; it is the request code passed when starting the account settings screen.
    */
   static final int  REQUEST_CODE_BIND_PHONE = 0xff01;


    protected SettingBar mBindPhoneSetting;
    protected TextView mLogoutButton;


    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_setting;
    }

    @Override
    protected void initView() {
        mBindPhoneSetting = findViewById(R.id.sb_bind_phone);


        mLogoutButton = findViewById(R.id.btn_logout);
        // Visibility is decided once, when the view is set up, from the login state at that
        // moment.
        if (LoginManager.getInstance().isLogin()) {
            mLogoutButton.setVisibility(View.VISIBLE);
        } else {
            mLogoutButton.setVisibility(View.GONE);
        }
        // All six ids share this fragment as their listener, so each click goes through onClick
        // and its aspect.
        setOnClickListener(R.id.sb_bind_phone
                , R.id.sb_user_privacy
                , R.id.sb_user_agreement
                , R.id.sb_contact_us
                , R.id.sb_about_us
                , R.id.btn_logout
        );

    }

    @Override
    public void onLeftClick(View view) {
        // The left title-bar button acts like the system back button.
        getAttachActivity().onBackPressed();
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // This fragment is both the executing object and the target, and v is the single
            // argument.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match the casts in ClickAroundClosure.run: fragment, view, join
            // point.
            Object[] state = {this, v, joinPoint};
            // 69648: AspectJ closure linking flags
            ProceedingJoinPoint proceedingJoinPoint = new ClickAroundClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                // If onClick were renamed or its parameter changed, getDeclaredMethod would throw;
                // the catch below passes that exception on.
                annotation = SettingFragment.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                clickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // onClick cannot declare checked exceptions, so rethrow lets anything from the aspect
            // propagate unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Ids not covered by this chain fall through and do nothing.
     */
    static final void onClickBody(SettingFragment fragment, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.sb_bind_phone) {
            fragment.goAccountSetting();
        } else if (v.getId() == R.id.sb_user_privacy) {
            // The privacy and agreement entries open a simple web view titled from a string
            // resource, with the address taken from the app config.
            RouterHelper.getCommonRouter().goSimpleWebView(fragment.getAttachActivity(), fragment.getString(R.string.login_privacy), AppConfigModuleHelper.instance.getPrivacy());
        } else if (v.getId() == R.id.sb_user_agreement) {
            RouterHelper.getCommonRouter().goSimpleWebView(fragment.getAttachActivity(), fragment.getString(R.string.login_agreement), AppConfigModuleHelper.instance.getAgreement());
        } else if (v.getId() == R.id.sb_contact_us) {
            IImService service = RouterHelper.getImRouter().getImService();
            // When the IM router returns no service, the contact entry does nothing.
            if (service != null) {
                service.startDefaultC2CActivity("5473","客服");
            }
        } else if (v.getId() == R.id.sb_about_us) {
            RouterHelper.getAppRouter().goAboutFragment(fragment.getAttachActivity());
        } else if (v.getId() == R.id.btn_logout) {
            fragment.tryLogout();
        }
    }

    /**
     * Same wrapping as onClick, but with NeedLoginAspect; the state holds only the fragment and
     * the join point, as GoAccountSettingAroundClosure expects.
     */
    @NeedLogin()
    private void goAccountSetting() {
        try {
            JoinPoint joinPoint = Factory.makeJP(goAccountSettingJoinPoint, this, this);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new GoAccountSettingAroundClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = goAccountSettingAnnotation;
            if (annotation == null) {
                annotation = SettingFragment.class.getDeclaredMethod("goAccountSetting").getAnnotation(NeedLogin.class);
                goAccountSettingAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void goAccountSettingBody(SettingFragment fragment, JoinPoint joinPoint) {
        // Opens SettingAccountFragment in a SingleFragmentActivity with no arguments, for a result
        // tagged with REQUEST_CODE_BIND_PHONE.
        SingleFragmentActivity.startActivityForResult(fragment, SettingAccountFragment.class, null, REQUEST_CODE_BIND_PHONE);
    }

    @NeedLogin()
    private void tryLogout() {
        try {
            JoinPoint joinPoint = Factory.makeJP(tryLogoutJoinPoint, this, this);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TryLogoutAroundClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = tryLogoutAnnotation;
            if (annotation == null) {
                annotation = SettingFragment.class.getDeclaredMethod("tryLogout").getAnnotation(NeedLogin.class);
                tryLogoutAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void tryLogoutBody(SettingFragment fragment, JoinPoint joinPoint) {
        // Logout happens only after the user confirms; only onConfirm is overridden, and it calls
        // logout.
        new MessageDialog.Builder(fragment.getAttachActivity())
                .setMessage(fragment.getString(R.string.user_logout))
                .setConfirm(fragment.getString(R.string.common_confirm))
                .setCancel(fragment.getString(R.string.common_cancel))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        fragment.logout();
                    }

                })
                .show();
    }

    private void logout() {
        // Success and error end the same way: the local login is cleared and the main activity
        // opens, so the user is signed out here even when the server request fails.
        LoginApi.create(this).logout(new SimpleCallback<String>(this, String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                LoginManager.getInstance().logout();
                RouterHelper.getAppRouter().goMainActivity(getAttachActivity());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                LoginManager.getInstance().logout();
                RouterHelper.getAppRouter().goMainActivity(getAttachActivity());
            }
        });
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees that path end.
        throw (T) thrown;
    }

}
