/*
 * Runs the launch screen and handles first and later starts differently. On a first start,
 * initView schedules the privacy dialog. Confirming it runs compliance initialization and a data
 * fetch, then opens MainActivity. The dialog's other callback closes the splash instead. On later
 * starts, initData fetches data and trueStartMainActivity opens MainActivity after a delay.
 * getAgreementSpan turns the two bracketed titles in the dialog text into tappable links.
 */
package com.brirelio.qeforce;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.basemodule.BaseApplication;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.helper.AppConfigModuleHelper;
import com.brirelio.basemodule.loader.MoeSimpleTask;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.qeforce.tasks.ComplianceTask;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.wxy.appstartfaster.util.ProcessUtil;

public class SplashActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        // The _m layout is used while AppConfig reports the lottery as open; otherwise the default
        // splash layout is used.
        if (AppConfig.hasLotteryOpen()) {
            return R.layout.activity_splash_m;
        }
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        // Later starts skip the dialog here, because initData handles their navigation.
        if(!BaseApplication.isFirstStart()){
            return;
        }

        // The 300 ms delay runs the dialog after initView returns, so showPrivacyDialog rechecks
        // isDied before building it.
        postDelayed(this::showPrivacyDialog, 300);
    }

    private void showPrivacyDialog(){
        if (isDied()) {
            return;
        }
        PrivacyPopupWindow privacyPopupWindow = new PrivacyPopupWindow(this, R.layout.dialog_privacy);
        privacyPopupWindow.setTitleContent("温馨提示", getString(R.string.app_privacy_full_tips), "");
        // The confirm listener starts initialization; the second callback closes the splash after
        // 100 ms.
        privacyPopupWindow.setListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                MoeSimpleTask.createTask(new MoeSimpleTask.SimpleRunnable<Boolean>() {
                    @Override
                    public Boolean run() {
                        // Compliance setup and the data fetch run only after the user confirms,
                        // and ComplianceTask is told whether this is the main process.
                        ComplianceTask.init(getApplication(), ProcessUtil.isMainProcess(SplashActivity.this));
                        BaseDataManager.INSTANCE.fetchData(null, null);
                        return true;
                    }

                    @Override
                    public void onResult(Boolean data) {
                        // This matches the 3000 ms delay that trueStartMainActivity uses for later
                        // starts before opening MainActivity and finishing the splash.
                        BackgroundTasks.getInstance().postDelayed(() -> {
                            MainActivity.start(SplashActivity.this);
                            SplashActivity.this.finish();
                        }, 3000);
                    }
                });

            }
        }, () -> {
            postDelayed(SplashActivity.this::finish, 100);
        });

        // Outside taps and the back key cannot dismiss the popup, so one of the two callbacks must
        // end it, and the view is destroyed after dismissal.
        new XPopup.Builder(getContext())
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void beforeShow(BasePopupView popupView) {
                        super.beforeShow(popupView);
                        // Setting LinkMovementMethod is what lets the ClickableSpans receive taps;
                        // the text here is replaced by its spanned version.
                        TextView content = popupView.findViewById(R.id.tv_content);
                        content.setMovementMethod(LinkMovementMethod.getInstance());
                        content.setText(getAgreementSpan(getString(R.string.app_privacy_full_tips)));
                    }

                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                    }
                })
                .asCustom(privacyPopupWindow).show();
    }

    /**
     * Marks the privacy-policy and user-agreement titles in content as links. Each marker is six
     * characters including its brackets, so the end is start + 6. For example, a marker found at
     * index 10 is spanned from 10 to 16. The span is exclusive at both ends, so text inserted
     * beside it does not join the link.
     */
    private CharSequence getAgreementSpan(String content) {
        int privacyIndex = content.indexOf("《隐私政策》");
        int privacyEnd = privacyIndex + 6;


        int agreementIndex = content.indexOf("《用户协议》");
        int agreementEnd = agreementIndex + 6;
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        sp.setSpan(new ClickableSpan() {
            private final String privacy = "《隐私政策》";

            @Override
            @SingleClick
            public void onClick(View widget) {
                // Opens a simple web view titled with the marker text and loading the privacy URL
                // from AppConfigModuleHelper.
                RouterHelper.getCommonRouter().goSimpleWebView(privacy, AppConfigModuleHelper.instance.getPrivacy());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the primary color with no underline and no background
                // highlight.
                ds.setColor(getResources().getColor(R.color.common_primary_color));
                ds.setUnderlineText(false);
                ds.bgColor = 0;
            }
        }, privacyIndex, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ClickableSpan() {
            private final String agreement = "《用户协议》";

            @Override
            @SingleClick
            public void onClick(View widget) {
                // Works like the privacy span, but loads the agreement URL.
                RouterHelper.getCommonRouter().goSimpleWebView(agreement, AppConfigModuleHelper.instance.getAgreement());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.common_primary_color));
                ds.setUnderlineText(false);
                ds.bgColor = 0;
            }
        }, agreementIndex, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }


    @Override
    public void initData() {
        if(!BaseApplication.isFirstStart()){
            // Returning users skip the dialog and go straight to the fetch and the delayed launch.
            BaseDataManager.INSTANCE.fetchData(null, null);
            trueStartMainActivity();
        }
    }

    protected void trueStartMainActivity() {
        // The splash stays visible for 3000 ms, and isDied stops MainActivity from starting if the
        // splash was destroyed in the meantime.
        postDelayed(() -> {
            if (isDied()) {
                return;
            }
            MainActivity.start(this);
            finish();
        }, 3000);
    }

}
