/*
 * Runs a phone login screen in one of four modes taken from the launch bundle: phone entry, phone
 * binding, and a code-entry mode for each. Phone and bind modes take an 11-character number,
 * request an SMS code, and on success open a new instance in the matching code mode. Code modes
 * send the completed code from the password layout, with the number and open id, to get a login
 * token. A third-party sign-in replies with a map: it either logs in at once or opens a bind
 * screen carrying the returned open id. Every login that yields a token ends in trueLogin, and
 * analytics events are reported as modes show and buttons are tapped.
 */
package com.brirelio.loginmodule.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.WaitDialog;
import com.brirelio.baselib.manager.ActivityManager;
import com.brirelio.baselib.widget.password.PassWordLayout;
import com.brirelio.baselib.widget.text.CountdownView;
import com.brirelio.basemodule.activity.BaseTitleBarActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.manager.JGLoginManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.loginmodule.R;
import com.brirelio.loginmodule.api.LoginApi;
import com.brirelio.loginmodule.bean.LoginInfoBean;
import com.brirelio.loginmodule.login.LoginInputModel;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.umeng.Platform;
import com.brirelio.umeng.PushHelper;
import com.brirelio.umeng.ThirdLoginEvent;
import com.brirelio.umeng.UMClient;
import com.brirelio.umeng.UmengLogin;
import com.hjq.gson.factory.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = RouterUrls.LoginModuleUrls.LOGIN_LOGIN_ACTIVITY)
public class LoginActivity extends BaseTitleBarActivity implements UmengLogin.OnLoginListener {
    /**
     * Current mode. initData replaces it from the bundle and falls back to PHONE when none is
     * given. onClick and sendSms branch on it to pick the checks and the next screen.
     */
    protected LoginInputModel mLoginInputMode = LoginInputModel.PHONE;
    /**
     * Source module and content from the launch bundle. They are only used to tag the show event
     * of phone mode, and are left out of it when empty.
     */
    String mFromModule, mFromContent;
    /**
     * Built from this activity when the instance is created; every server request in this class
     * goes through it.
     */
    protected LoginApi mApi = LoginApi.create(this);
    /**
     * Keys looked up in the map returned by the third-party login calls in processThirdLogin.
     */
    static final String ACCESS_TOKEN = "accessToken";
    static final String OPEN_ID = "openid";
    /**
     * Number the SMS code goes to. It comes from the launch extra, or from the input field when
     * the button is pressed in phone or bind mode, and is passed on to the next screen.
     */
    protected String mPhoneNumber;
    /**
     * Third-party id from the launch extra or from a reply without a token. It is sent with the
     * code when requesting a token, and is null when nothing supplied it.
     */
    protected String mOpenId;
    protected LinearLayout mCheckPrivacyLayout;
    protected TextView mAgreementView;
    protected TextView mLargeTitle, mNormalTitle;
    protected AppCompatButton mLoginButton;
    protected CountdownView mSendCodeView;
    protected ConstraintLayout mThirdLoginLayout;
    protected EditText mInputView;
    protected PassWordLayout mPassWordLayout;
    protected LinearLayout mInputLayout;
    /**
     * Built at the end of initView. It is shown around each login request and dismissed in both
     * its success and error callbacks.
     */
    protected BaseDialog mLoadingDialog;
    /**
     * Its selected state stands for consent to the privacy text. Phone login and both third-party
     * buttons refuse to proceed while it is unselected.
     */
    protected ImageView mCheckBox;

    /**
     * Opens a new instance in the given mode. initData reads the mode back through getBundle, and
     * reads the number and open id from the intent extras under the same keys.
     */
    public static void startActivity(Context context,
                                     LoginInputModel loginInputMode,
                                     String phone,
                                     String openId
    ) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("mode", loginInputMode);
        intent.putExtra("phone", phone);
        intent.putExtra("openid", openId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        mPassWordLayout = findViewById(R.id.pwv_input);
        mLargeTitle = findViewById(R.id.tv_large_title);
        mNormalTitle = findViewById(R.id.tv_normal_title);
        mLoginButton = findViewById(R.id.btn_login);
        mSendCodeView = findViewById(R.id.btn_send_code);
        mInputLayout = findViewById(R.id.ll_input_layout);
        mInputView = findViewById(R.id.et_input_phone);
        mThirdLoginLayout = findViewById(R.id.ll_third_container);
        // Both third-party buttons are hidden here, and nothing in this class makes them visible
        // again; the modes only toggle their container.
        findViewById(R.id.btn_wechat_login).setVisibility(View.GONE);
        findViewById(R.id.btn_qq_login).setVisibility(View.GONE);
        mCheckPrivacyLayout = findViewById(R.id.ll_check_privacy);
        mCheckBox = findViewById(R.id.check_view);
        mAgreementView = findViewById(R.id.tv_privacy);
        // Taps on these views all arrive in onClick, which tells them apart by view reference
        // first and then by id.
        setOnClickListener(R.id.btn_login, R.id.check_view, R.id.btn_send_code, R.id.btn_wechat_login, R.id.btn_qq_login);
        mPassWordLayout.setPwdChangeListener(new PassWordLayout.pwdChangeListener() {
            @Override
            public void onChange(String pwds) {
            }

            @Override
            public void onNull() {
            }

            // Fires once the full code has been typed. It shows the wait dialog and exchanges the
            // number, code and open id for login data.
            @Override
            public void onFinished(String pwds) {
                mLoadingDialog.show();
                mApi.getAccessToken(mPhoneNumber, pwds, mOpenId, new SimpleCallback<LoginInfoBean>(LoginActivity.this, LoginInfoBean.class) {

                    @Override
                    public void onSuccess(PageResponse<LoginInfoBean> response) {
                        super.onSuccess(response);
                        //"sign_verification/verification_complete"
                        MoeReporter.INSTANCE
                                .putFromModule("sign_verification")
                                .putSubModule("verification_complete")
                                .putOpType("click")
                                .report();
                        // The session is stored before the dialog closes; trueLogin reads nothing
                        // from the dialog.
                        trueLogin(response.getData());
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int status, String error) {
                        // The base handler runs first, then the dialog closes and the server's
                        // message is shown. The typed code stays in place.
                        super.onError(status, error);
                        mLoadingDialog.dismiss();
                        showToast(error);
                    }
                });
            }
        });
        // Built after the code listener is attached. The listener only uses it when the user
        // completes a code, which happens after initView has returned.
        mLoadingDialog = new WaitDialog.Builder(this)
                .setMessage("登录中...")
                .create();
        mLoadingDialog.setCancelable(true);
    }

    /**
     * Applies a login reply in order: token, member info and IM signature go into the login
     * manager, then the member id is read back from it as the push alias. The alias step therefore
     * needs the member info stored first. The activity manager is then asked to finish
     * LoginActivity instances, the login dialog is closed, and the login event and router notice
     * are sent.
     */
    private void trueLogin(LoginInfoBean data) {
        LoginManager.getInstance().setToken(data.getAccessToken());
        LoginManager.getInstance().setMemberInfo(data.getMemberInfo());
        LoginManager.getInstance().setImUserSign(data.getImUserSign());
        PushHelper.addAlias(getApplication(), LoginManager.getInstance().getMemberId(), null);
        ActivityManager.getInstance().finishActivities(LoginActivity.class, LoginActivity.class);
        //登录成功之后 关闭弹框
        JGLoginManager.dismiss();
        MsgEvent.create("login_event_login").post();
        RouterHelper.getLoginRouter().notifyLoginSuccess();
    }

    @Override
    public void initData() {
        // Without a bundle the mode falls back to phone, but the number and open id are still read
        // from the intent below.
        if (getBundle() == null) {
            mLoginInputMode = LoginInputModel.PHONE;
        } else {
            mFromModule = getBundle().getString("key_from_module", "");
            mFromContent = getBundle().getString("key_from_content", "");
            mLoginInputMode = (LoginInputModel) getBundle().getSerializable("mode");

        }

        mPhoneNumber = getIntent().getStringExtra("phone");
        mOpenId = getIntent().getStringExtra("openid");

        // Covers a bundle with no mode entry; switching on a null enum would throw.
        if (mLoginInputMode == null) {
            mLoginInputMode = LoginInputModel.PHONE;
        }

        // Each mode sets up its own views. The code modes also start the resend countdown at once,
        // because the screen that opened them has just sent a code.
        switch (mLoginInputMode) {
            case PHONE:
                setInputPhone();
                break;
            case BIND:
                setBindPhone();
                break;
            case CODE:
                setInputCode();
                mSendCodeView.start();
                break;
            case BIND_CODE:
                setBindCode();
                mSendCodeView.start();
                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS code for mPhoneNumber. With nextStep true, a successful send opens a CODE
     * screen from PHONE mode or a BIND_CODE screen from BIND mode, and nothing else in other
     * modes. With nextStep false, success only restarts the countdown on this screen. On error
     * only the server message is shown and no countdown starts.
     */
    private void sendSms(boolean nextStep) {
        mApi.getSMSSend(mPhoneNumber, new SimpleCallback<String>(this, String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                showToast(R.string.common_code_send_hint);
                if (nextStep) {
                    if (mLoginInputMode == LoginInputModel.PHONE)
                        startActivity(LoginActivity.this, LoginInputModel.CODE, mPhoneNumber, mOpenId);
                    else if (mLoginInputMode == LoginInputModel.BIND)
                        startActivity(LoginActivity.this, LoginInputModel.BIND_CODE, mPhoneNumber, mOpenId);
                } else {
                    mSendCodeView.start();
                }
            }

            @Override
            public void onError(int status, String error) {
                super.onError(status, error);
                showToast(error);
            }
        });
    }

    /**
     * The login button serves both entry modes. BIND mode skips the consent check, while PHONE
     * mode requires it. Both require exactly 11 characters: a 10-character entry is rejected with
     * a toast and no request is sent. Only length is checked, not whether the characters are
     * digits.
     */
    @SingleClick
    @Override
    public void onClick(View v) {


        if (v == mLoginButton) {
            if (mLoginInputMode == LoginInputModel.BIND) {
                if (mInputView.getText().toString().length() != 11) {
                    showToast(R.string.login_phone_input_error);
                    return;
                }
                mPhoneNumber = mInputView.getText().toString();
                sendSms(true);

                //'sign_mobile/binding_button'
                // fromModule:sign_mobile
                // toModule:sign_verification
                // subModule:binding_button
                MoeReporter.INSTANCE
                        .putFromModule("sign_mobile")
                        .putToModule("sign_verification")
                        .putSubModule("binding_button")
                        .putOpType("click")
                        .report();
                return;
            }
            if (!mCheckBox.isSelected()) {
                showToast(R.string.login_privacy_and_agreement_tips);
                return;
            }
            if (mInputView.getText().toString().length() != 11) {
                showToast(R.string.login_phone_input_error);
                return;
            }
            mPhoneNumber = mInputView.getText().toString();
            sendSms(true);

            //'sign_index/get_verification_button'
            //  fromModule:sign_index
            //  toModule:sign_verification
            //  subModule:get_verification_button
            MoeReporter.INSTANCE
                    .putFromModule("sign_index")
                    .putToModule("sign_verification")
                    .putSubModule("get_verification_button")
                    .putOpType("click")
                    .report();

        } else if (v == mSendCodeView) {
            // Resend clears any partly typed code first. The request is skipped when no number
            // arrived with the launch.
            mPassWordLayout.removeAllPwd();
            if (!TextUtils.isEmpty(mPhoneNumber))
                sendSms(false);
        } else if (v == mCheckBox) {
            mCheckBox.setSelected(!mCheckBox.isSelected());
        }

        // The id checks run after the reference checks on every click. Each third-party button
        // needs the consent box selected, just like the phone login.
        int id = v.getId();
        if (id == R.id.btn_wechat_login) { //微信登录
            if (!mCheckBox.isSelected()) {
                showToast(R.string.login_privacy_and_agreement_tips);
                return;
            }
            // Results come back through this activity's listener methods. onSucceed only acts on
            // QQ, and a WeChat code is handled when a ThirdLoginEvent reaches onCodeResp.
            UMClient.login(this, Platform.WECHAT, this);

            //'sign_index/method'
            //  fromModule:sign_index,
            //  toModule:sign_index,
            //  subModule:method,
            //  content:0
            MoeReporter.INSTANCE
                    .putFromModule("sign_index")
                    .putToModule("sign_index")
                    .putSubModule("method")
                    .putContent("0")
                    .putOpType("click")
                    .report();
        } else if (id == R.id.btn_qq_login) { //qq登录
            if (!mCheckBox.isSelected()) {
                showToast(R.string.login_privacy_and_agreement_tips);
                return;
            }
            UMClient.login(this, Platform.QQ, this);

            //'sign_index/method'
            //  fromModule:sign_index,
            //  toModule:sign_index,
            //  subModule:method,
            //  content:1
            MoeReporter.INSTANCE
                    .putFromModule("sign_index")
                    .putToModule("sign_index")
                    .putSubModule("method")
                    .putContent("1")
                    .putOpType("click")
                    .report();
        }
    }

    /**
     * Phone mode shows the number field, consent row and third-party area, and hides the code
     * input and the countdown. The show event always targets sign_index, and adds the source
     * module and content only when the bundle gave non-empty values.
     */
    private void setInputPhone() {
        mLargeTitle.setText(R.string.login_large_title_phone);
        mNormalTitle.setText("");
        mLoginButton.setText(R.string.login_code_button);
        // LinkMovementMethod routes taps on the text to its ClickableSpans. The transparent
        // highlight keeps a colored block from showing over a tapped link.
        mAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementView.setHighlightColor(Color.TRANSPARENT);
        mAgreementView.setText(getAgreementSpan());
        mThirdLoginLayout.setVisibility(View.VISIBLE);
        mCheckPrivacyLayout.setVisibility(View.VISIBLE);
        mInputLayout.setVisibility(View.VISIBLE);
        mPassWordLayout.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.VISIBLE);
        mSendCodeView.setVisibility(View.GONE);

        //'sign_index//show'
        //  fromModule:mFromModule
        //  toModule:sign_index
        //  content:mFromContent
        MoeReporter reporter = MoeReporter.INSTANCE;
        if (!TextUtils.isEmpty(mFromModule))
            reporter.putFromModule(mFromModule);
        reporter.putToModule("sign_index").putOpType("show");
        if (!TextUtils.isEmpty(mFromContent))
            reporter.putContent(mFromContent);
        reporter.report();
    }

    /**
     * Bind mode reuses the number field but hides the consent row and the third-party area. Its
     * button therefore sends the code without any consent check.
     */
    private void setBindPhone() {
        mLargeTitle.setText(R.string.login_large_title_bind_phone);
        mNormalTitle.setText("");
        mLoginButton.setText(R.string.login_bind_button);
        mAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementView.setText(getAgreementSpan());
        mThirdLoginLayout.setVisibility(View.GONE);
        mCheckPrivacyLayout.setVisibility(View.GONE);
        mInputLayout.setVisibility(View.VISIBLE);
        mPassWordLayout.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.VISIBLE);
        mSendCodeView.setVisibility(View.GONE);

        //'sign_mobile//show'
        //  fromModule:sign_index
        //  toModule:sign_mobile
        //  subModule:null
        //  content:null
        MoeReporter.INSTANCE
                .putFromModule("sign_index")
                .putToModule("sign_mobile")
                .putOpType("show")
                .report();
    }

    /**
     * Code mode shows only the code input and the resend countdown, with the subtitle naming the
     * number. After 300 ms it clicks the code input, unless the activity has died in the meantime.
     */
    private void setInputCode() {
        mLargeTitle.setText(R.string.login_large_title_phone);
        mNormalTitle.setText(String.format("已发送4位验证码至 %s %s", "+86", mPhoneNumber));
        mLoginButton.setText(R.string.login_code_button);
        mThirdLoginLayout.setVisibility(View.GONE);
        mCheckPrivacyLayout.setVisibility(View.GONE);
        mInputLayout.setVisibility(View.GONE);
        mPassWordLayout.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.GONE);
        mSendCodeView.setVisibility(View.VISIBLE);
        postDelayed(() -> {
            if (isDied()) return;
            mPassWordLayout.performClick();
        }, 300);

        //'sign_verification//show'
        //  fromModule:sign_index
        //  toModule:sign_verification
        //  subModule:null
        //  content:null
        MoeReporter.INSTANCE
                .putFromModule("sign_index")
                .putToModule("sign_verification")
                .putOpType("show")
                .report();
    }

    /**
     * Same layout as code mode, but with the bind title and a show event whose source is
     * sign_mobile.
     */
    private void setBindCode() {
        mLargeTitle.setText(R.string.login_large_title_bind_phone);
        mNormalTitle.setText(String.format("已发送4位验证码至 %s %s", "+86", mPhoneNumber));
        mLoginButton.setText(R.string.login_code_button);
        mThirdLoginLayout.setVisibility(View.GONE);
        mCheckPrivacyLayout.setVisibility(View.GONE);
        mInputLayout.setVisibility(View.GONE);
        mPassWordLayout.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.GONE);
        mSendCodeView.setVisibility(View.VISIBLE);
        postDelayed(() -> {
            if (isDied()) return;
            mPassWordLayout.performClick();
        }, 300);

        //'sign_verification//show'
        //  fromModule:sign_mobile
        //  toModule:sign_verification
        //  subModule:null
        //  content:null
        MoeReporter.INSTANCE
                .putFromModule("sign_mobile")
                .putToModule("sign_verification")
                .putOpType("show")
                .report();
    }

    /**
     * 获取协议文本
     */
    private CharSequence getAgreementSpan() {
        // Finds each phrase at its first occurrence in the full consent string and wraps it in its
        // span. For example, a phrase found at index 7 with 6 characters gets a span from 7 to 13,
        // end exclusive. Each phrase must occur in the full string: indexOf gives -1 otherwise,
        // and setSpan rejects a negative start.
        String privacyStr = getString(R.string.login_privacy_and_agreement);
        String agreement = getString(R.string.login_agreement);
        String privacy = getString(R.string.login_privacy);

        int agreementIndex = privacyStr.indexOf(agreement);
        int privacyIndex = privacyStr.indexOf(privacy);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyStr);
        ClickableSpan privacySpan = new PrivacySpan(this, privacy);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link range.
        spannableString.setSpan(privacySpan, privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan agreementSpan = new AgreementSpan(this, agreement);
        spannableString.setSpan(agreementSpan, agreementIndex, agreementIndex + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Runs on the main thread for each ThirdLoginEvent delivered by the event bus. An empty code
     * stops with a toast; otherwise the code is sent to the WeChat login request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeResp(ThirdLoginEvent event) {
        if (TextUtils.isEmpty(event.code)) { //没有获取到授权码
            showToast("授权失败，请重新操作");
            return;
        }
        mLoadingDialog.show();
        // The reply is a plain map, handed to processThirdLogin after the dialog closes.
        mApi.loginByWechat(event.code, new SimpleCallback<Map>(Map.class) {
            @Override
            public void onSuccess(PageResponse<Map> response) {
                super.onSuccess(response);

                mLoadingDialog.dismiss();
                processThirdLogin(response.getData());
            }

            @Override
            public void onError(int status, String error) {
                super.onError(status, error);
                mLoadingDialog.dismiss();
                showToast(error);
            }
        });
    }

    /**
     * Only QQ results are used here: the platform id and token are sent to the server. Any other
     * platform returns without effect.
     */
    @Override
    public void onSucceed(Platform platform, UmengLogin.LoginData data) {
        if (platform == Platform.QQ) {
            mLoadingDialog.show();
            mApi.loginByQQ(data.getId(), data.getToken(), new SimpleCallback<Map>(Map.class) {
                @Override
                public void onSuccess(PageResponse<Map> response) {
                    super.onSuccess(response);
                    mLoadingDialog.dismiss();
                    processThirdLogin(response.getData());
                }

                @Override
                public void onError(int status, String error) {
                    super.onError(status, error);
                    mLoadingDialog.dismiss();
                    showToast(error);
                }
            });
        }
    }

    /**
     * Chooses between logging in and binding. A non-empty accessToken sends the map to trueLogin,
     * so {accessToken: t, openid: o} logs in. Otherwise the openid is stored and a bind screen
     * opens with it, so {openid: o} opens BIND carrying o. A null or empty map does nothing and
     * shows no message.
     */
    private void processThirdLogin(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        if (map.containsKey(ACCESS_TOKEN) && !TextUtils.isEmpty(map.get(ACCESS_TOKEN))) {
            // Converting the map to a JSONObject string lets Gson fill the bean's fields from the
            // map entries.
            LoginInfoBean data = GsonFactory.getSingletonGson().fromJson(new JSONObject(map).toString(), LoginInfoBean.class);
            trueLogin(data);
        } else {
            mOpenId = map.get(OPEN_ID);
            startActivity(this, LoginInputModel.BIND, mPhoneNumber, mOpenId);
        }
    }

    @Override
    public void onCancel(Platform platform) {
        showToast("取消授权");
    }

    @Override
    public void onError(Platform platform, Throwable t) {

    }

    /**
     * Forwards activity results to UMClient so it can receive the result of an authorization it
     * started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The router learns of the cancelled login before the base class handles the back press.
        RouterHelper.getLoginRouter().notifyLoginCancel();
        super.onBackPressed();
    }

    @Override
    public void onLeftClick(View view) {
        // Reports the close tap before the base class handles it.
        MoeReporter.INSTANCE
                .putFromModule("sign_index")
                .putSubModule("close_button")
                .putOpType("click")
                .report();
        super.onLeftClick(view);
    }
}
