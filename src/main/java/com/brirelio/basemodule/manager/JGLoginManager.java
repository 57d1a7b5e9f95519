/*
 * Drives one-tap phone-number login through the JVerification SDK, falling back to the app's own
 * login screen through the listener whenever that path cannot finish. A static pre-login status,
 * written by SDK callbacks, decides in tryLogin whether to open the authorization page at once, to
 * show a wait dialog and pre-login first, or to hand off to the native login straight away.
 * trueLogin installs the page layout, starts loginAuth, and on code 6000 passes the returned
 * content to the login service's ssoLogin. Both outcomes of ssoLogin reset the status to UNKNOWN.
 * One static dialog field is shared by both places that show a wait dialog and by dismissWaiting.
 */
package com.brirelio.basemodule.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.WaitDialog;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.helper.AppConfigModuleHelper;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.ILoginService;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

public class JGLoginManager {

    /**
     * Shared wait dialog, set in tryLogin and on page event 8. Assigning a new one replaces the
     * reference, so dismissWaiting only closes the most recent dialog.
     */
    static BaseDialog dialog;

    /**
     * Last known pre-login result. It is static, so it persists across calls until
     * resetPreLoginStatus, a later callback, or an ssoLogin outcome overwrites it.
     */
    static PreLoginStatus currentStatus = PreLoginStatus.UNKNOWN;

    /**
     * Maps SDK result codes onto the states that tryLogin branches on; value holds the raw code
     * that is matched.
     */
    enum PreLoginStatus {
        UNKNOWN(0),
        SUCCESS(7000),
        LOGGING(7002),
        EXPIRED(6006),
        FAILED(7001),
        ;

        int value;

        PreLoginStatus(int value) {
            this.value = value;
        }

        /**
         * Linear lookup by raw code. For example, getStatus(7001) returns FAILED, while any
         * unlisted code, including 6000, returns UNKNOWN.
         */
        public static PreLoginStatus getStatus(int status) {
            if (status == SUCCESS.value) {
                return SUCCESS;
            } else if (status == LOGGING.value) {
                return LOGGING;
            } else if (status == EXPIRED.value) {
                return EXPIRED;
            } else if (status == FAILED.value) {
                return FAILED;
            }
            return UNKNOWN;
        }
    }


    /**
     * onNativeLoginClick is called whenever the flow falls back to the app's own login, including
     * taps on the custom text view on the auth page. onLoginSuccess is called only after ssoLogin
     * succeeds, and it runs on the UI thread.
     */
    public interface JVerifyEventListener {
        void onNativeLoginClick();

        void onLoginSuccess();
    }

    /**
     * Nulling the field makes a repeated call a no-op.
     */
    public static void dismissWaiting() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void resetPreLoginStatus() {
        currentStatus = PreLoginStatus.UNKNOWN;
    }

    public static boolean checkVerifyEnable(Context context) {
        return JVerificationInterface.checkVerifyEnable(context);
    }

    /**
     * Pre-login with a timeout argument of 3000. It only records the resulting status and shows no
     * UI, so a later tryLogin can go straight to trueLogin when the status is SUCCESS.
     */
    public static void preLogin(Context context) {
        JVerificationInterface.preLogin(context, 3000, (code, message) -> currentStatus = PreLoginStatus.getStatus(code));
    }

    public static void clearPreLogin() {
        JVerificationInterface.clearPreLoginCache();
    }

    public static void dismiss() {
        JVerificationInterface.dismissLoginAuthActivity();
    }

    public static void tryLogin(Context context, JVerifyEventListener listener) {
        // While a pre-login is still in progress, the user is sent to the native login instead of
        // starting a second pre-login.
        if (currentStatus == PreLoginStatus.LOGGING) {
            if (listener != null) {
                listener.onNativeLoginClick();
            }
            return;
        }
        // An EXPIRED cache is cleared here and then falls into the else branch, which starts a
        // fresh pre-login.
        if (currentStatus == PreLoginStatus.EXPIRED) {
            clearPreLogin();
        }
        if (currentStatus == PreLoginStatus.SUCCESS) {
            trueLogin(context, listener);
        } else {
            // A wait dialog is shown only over a live top Activity. With the Application context,
            // or a finishing or destroyed Activity, the pre-login still runs without a dialog.
            final Context topContext = Utils.getTopActivityOrApp();
            if (topContext instanceof Activity) {
                Activity activity = (Activity) topContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog = new WaitDialog.Builder(activity)
                            .setMessage("加载中...")
                            .create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }
            if (JVerificationInterface.checkVerifyEnable(context)) {
                JVerificationInterface.preLogin(context, 3000, (code, message) -> {
                    currentStatus = PreLoginStatus.getStatus(code);
                    // The dialog is closed before branching, so it goes away whatever code comes
                    // back.
                    dismissWaiting();
                    // Only SUCCESS opens the auth page. FAILED, LOGGING, UNKNOWN and EXPIRED all
                    // fall back to the native login, and EXPIRED also clears the cache.
                    if (currentStatus == PreLoginStatus.SUCCESS) {
                        trueLogin(context, listener);
                    } else {
                        if (currentStatus == PreLoginStatus.EXPIRED) {
                            clearPreLogin();
                        }
                        if (listener != null) {
                            listener.onNativeLoginClick();
                        }
                    }
                });
            } else {
                // When the SDK reports verification unavailable, no pre-login is attempted.
                if (listener != null) {
                    listener.onNativeLoginClick();
                }
            }
        }
    }

    private static void trueLogin(Context context, JVerifyEventListener listener) {
        // The UI config has to be set before loginAuth opens the page that uses it.
        JVerificationInterface.setCustomUIWithConfig(getFullScreenPortraitConfig(context, listener));
        JVerificationInterface.loginAuth(
                context,
                false,
                (code, content, operator) -> {
                    Logger.i("code=" + code + ",operator=" + operator);
                    // Only code 6000 hands content to ssoLogin. Any other code is stored through
                    // getStatus (UNKNOWN for codes outside the enum), and the wait dialog is
                    // closed.
                    if (code == 6000) {
                        // If the router provides no login service, the auth page is closed and no
                        // listener callback fires.
                        ILoginService service = RouterHelper.getLoginRouter().getLoginService();
                        if (service != null) {
                            service.ssoLogin(content, new ILoginService.Callback() {
                                @Override
                                public void onSuccess() {
                                    JGLoginManager.currentStatus = PreLoginStatus.UNKNOWN;
                                    // The listener is notified first; the wait dialog and the auth
                                    // page are closed afterwards.
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        if (listener != null) {
                                            listener.onLoginSuccess();
                                        }
                                        dismissWaiting();
                                        dismiss();
                                    });
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // On error, the status resets and the pre-login cache is
                                    // cleared, so the next tryLogin starts a fresh pre-login. This
                                    // branch does not close the auth page.
                                    JGLoginManager.currentStatus = PreLoginStatus.UNKNOWN;
                                    BackgroundTasks.getInstance().runOnUiThread(() -> {
                                        dismissWaiting();
                                        clearPreLogin();
                                    });
                                }
                            });
                        } else {
                            dismiss();
                        }
                    } else {
                        currentStatus = PreLoginStatus.getStatus(code);
                        dismissWaiting();
                    }
                },
                new AuthPageEventListener() {
                    @Override
                    public void onEvent(int cmd, String result) {
                        // On page event 8, the same wait dialog as in tryLogin is shown, under the
                        // same live-Activity check. It is closed later by the loginAuth result or
                        // by the ssoLogin outcome.
                        if (cmd == 8) {
                            final Context topContext = Utils.getTopActivityOrApp();
                            if (topContext instanceof Activity) {
                                Activity activity = (Activity) topContext;
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    dialog = new WaitDialog.Builder(activity)
                                            .setMessage("加载中...")
                                            .create();
                                    dialog.setCancelable(true);
                                    dialog.show();
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Lays out the page top to bottom in dp below the nav bar: logo at 56, number at 236, slogan
     * at 283 and login button at 331. The custom text view from createNativeLogin sits further
     * down, at 405 dp from the parent top.
     */
    private static JVerifyUIConfig getFullScreenPortraitConfig(Context context, JVerifyEventListener listener) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        builder.setNavColor(Color.WHITE);
        builder.setNavText("");
        builder.setNavReturnImgPath("bg_sso_close_btn");//返回图标
        builder.setNavReturnBtnOffsetX(30);//导航栏返回按钮相对于导航栏左边的x偏移，单位dp
        //设置logo
        builder.setLogoImgPath(AppConfigModuleHelper.instance.getSSOLogo());//logo图片路径
        builder.setLogoWidth(155);//logo宽度，单位dp
        builder.setLogoHeight(160);//logo高度，单位dp
        builder.setLogoOffsetY(56);//logo相对于导航栏下边缘y偏移(如果导航栏隐藏则相对于标题栏下边缘y偏移)，单位dp
        //设置号码
        builder.setNumFieldOffsetY(236);//号码栏相对于导航栏下边缘y偏移(如果导航栏隐藏则相对于标题栏下边缘y偏移)，单位dp
        builder.setNumberColor(0xFF262626);//号码字体颜色
        builder.setNumberSize(26); //号码字体大小
        //设置slogan
        builder.setSloganOffsetY(283);//slogan相对于导航栏下边缘y偏移(如果导航栏隐藏则相对于标题栏下边缘y偏移)，单位dp
        builder.setSloganTextColor(12);//slogan字体的颜色
        builder.setSloganTextColor(0xFF999999);//slogan字体的颜色

        //设置登录按钮
        builder.setLogBtnOffsetY(331);//登录按钮相对于导航栏下边缘y偏移(如果导航栏隐藏则相对于标题栏下边缘y偏移)，单位dp
        builder.setLogBtnHeight(54);//登录按钮高度 单位dp
        builder.setLogBtnText("");// 登录按钮文字
        builder.setLogBtnImgPath(AppConfigModuleHelper.instance.getSSOLoginButton());//设置登录按钮图片
        //设置隐私条款
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(12);//协议文字字体大小
        builder.setPrivacyOffsetY(50);//隐私条款相对于底部的y偏移，单位dp
        builder.setPrivacyOffsetX(40);
        builder.setPrivacyText("已经阅读同意", "并授权获取本机号码");//协议文字描述
        builder.setAppPrivacyColor(0xFF999999, 0xFF666666);//协议文字颜色

        // The toast is built once here with the context passed in and handed to the SDK, which
        // decides when to show it.
        builder.enableHintToast(true, Toast.makeText(context, "请勾选用户协议", Toast.LENGTH_SHORT));
        builder.setCheckedImgPath("base_common_check_box_orange_checked");//复选框勾选图片
        builder.setUncheckedImgPath("base_common_check_box_checkable");//复选框未勾选图片
        builder.setPrivacyCheckboxSize(16);//复选框大小
        // The click handler ignores its own context and view arguments and only forwards to the
        // listener's onNativeLoginClick.
        builder.addCustomView(createNativeLogin(context), false, (final Context c, View view) -> {
            if (listener != null) {
                listener.onNativeLoginClick();
            }
        });
        return builder.build();
    }

    private static View createNativeLogin(Context context) {
        // Values are in dp, converted to pixels: 40 dp side margins, 35 dp height, a 405 dp top
        // margin, wrap-content width, and horizontal centring.
        int margin = DisplayUtils.dp2px(40);
        int height = DisplayUtils.dp2px(35);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        params.setMargins(margin, DisplayUtils.dp2px(405), margin, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText("其他手机号码登录");
        textView.setTextSize(15);
        textView.setTextColor(0xFF666666);
        textView.setLayoutParams(params);
        return textView;
    }

}
