/*
 * Drives the phone-and-SMS-code login and the bind-phone flow that follows an unbound third-party
 * sign-in. Screens are opened from a host activity through the login router and stepped with
 * startNext. typePhone and typeCode stand in for the keyboard. smsCode reads the code the backend
 * recorded in its users seed, so the test can type the real code without receiving an SMS. Results
 * are checked on LoginManager, on the login observer's callbacks and on the form of the last
 * /v1/publics/login request.
 */
package com.brirelio.loginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.LoginRouteHelper;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.loginmodule.login.LoginInputModel;
import com.brirelio.loginmodule.ui.LoginActivity;
import com.brirelio.testing.AppTest;
import com.brirelio.umeng.ThirdLoginEvent;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login: the phone + SMS code steps, the bind-phone steps after a third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * Sets the number and presses the login button. The same button runs the agreement check, the
     * format check and the SMS request, in the order the test relies on.
     */
    public static void typePhone(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_input_phone)).setText(phone);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Types the code into the code boxes' input, as the keyboard would. */
    public static void typeCode(Activity login, String code) {
        ((EditText) ((ViewGroup) login.findViewById(R.id.pwv_input)).getChildAt(1)).setText(code);
    }

    /**
     * The backend stores codes in its seed per phone number; the wait covers the asynchronous
     * send-code request that writes the entry.
     */
    String smsCode(String phone) {
        JsonObject codes = server.seed("users").getAsJsonObject("smsCodes");
        waitFor("the SMS code", () -> codes.has(phone));
        return codes.get(phone).getAsString();
    }

    /**
     * The phone step checks the agreement and the number, sends the SMS and opens the code
     * step (countdown running); a wrong code shows the server's message; the right one stores the
     * session, closes the login steps and tells the screen that asked.
     */
    @Test
    public void phoneLoginSendsCodeCountsDownAndLogsIn() {
        Activity host = Robolectric.setupActivity(Activity.class);
        List<String> heard = new ArrayList<>();
        // The observer records which callback the login router fires, so the test can check that
        // exactly one success arrives and no cancel.
        RouterHelper.getLoginRouter().addLoginObserver(new LoginRouteHelper.LoginObserver() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        // The module and content extras tell the login screen where it was opened from, the way
        // the mine tab would.
        RouterHelper.getLoginRouter().goLoginActivity(host, BundleBuilder.create()
                .putString("key_from_module", "mine").putString("key_from_content", "tab").get());
        LoginActivity phoneStep = (LoginActivity) startNext(host);
        assertEquals("手机号登录", text(phoneStep.getWindow().getDecorView(), R.id.tv_large_title));
        assertEquals(View.GONE, phoneStep.findViewById(R.id.btn_wechat_login).getVisibility());

        // The agreement box is still unticked, so the first attempt with a valid number is refused
        // with the privacy toast before the number is checked.
        typePhone(phoneStep, "13800000002");
        assertEquals(phoneStep.getString(R.string.login_privacy_and_agreement_tips), ShadowToast.getTextOfLatestToast());
        phoneStep.findViewById(R.id.check_view).performClick();
        // Ten digits: with the box ticked, the format check now runs and rejects the number.
        typePhone(phoneStep, "1380000000");
        assertEquals(phoneStep.getString(R.string.login_phone_input_error), ShadowToast.getTextOfLatestToast());
        typePhone(phoneStep, "13800000002");
        String code = smsCode("13800000002");
        // The code step opens only after the send-code request returns, hence the wait on the
        // phone step's next started activity.
        waitFor("the code step", () -> shadowOf(phoneStep).peekNextStartedActivity() != null);
        LoginActivity codeStep = (LoginActivity) startNext(phoneStep);
        // The title echoes the number with +86. The send button shows a 60-second countdown and
        // stays disabled while it runs.
        assertEquals("已发送4位验证码至 +86 13800000002", text(codeStep.getWindow().getDecorView(), R.id.tv_normal_title));
        assertEquals("60秒", text(codeStep.getWindow().getDecorView(), R.id.btn_send_code));
        assertFalse(codeStep.findViewById(R.id.btn_send_code).isEnabled());

        // Picks a code that surely differs from the real one: "1111" if the real code is "0000",
        // else "0000".
        typeCode(codeStep, code.equals("0000") ? "1111" : "0000");
        // The toast text comes from the server's error message for the wrong code, and no session
        // is stored.
        waitFor("the error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLogin());

        // The box is emptied first so the real code arrives as a fresh, complete entry instead of
        // being added to the wrong one.
        typeCode(codeStep, "");
        typeCode(codeStep, code);
        waitFor("the login", () -> LoginManager.getInstance().isLogin());
        assertEquals("10002", LoginManager.getInstance().getProfileId());
        assertEquals("阿布", LoginManager.getInstance().getNickName());
        assertEquals("sig-10002", LoginManager.getInstance().getImUserSign());
        // After success both login steps are finishing, and the observer has heard exactly one
        // success.
        assertTrue(phoneStep.isFinishing() && codeStep.isFinishing());
        assertEquals(List.of("success"), heard);
        // The SMS code goes to the login request in its token form field.
        assertEquals(code, server.lastRequest("POST", "/v1/publics/login").form.get("token"));
    }

    /**
     * Bind mode as the code enters it: a WeChat sign-in whose openid is bound to no account
     * opens the bind step (no agreement row); its code step logs in with the openid, which binds it.
     */
    @Test
    public void thirdPartySignInWithoutAccountBindsPhone() {
        Activity host = Robolectric.setupActivity(Activity.class);
        RouterHelper.getLoginRouter().goLoginActivity(host);
        LoginActivity phoneStep = (LoginActivity) startNext(host);
        // A posted ThirdLoginEvent plays the WeChat result. The backend knows no account for its
        // openid, so the phone step opens a bind step instead of logging in.
        new ThirdLoginEvent("code-1").post();
        waitFor("the bind step", () -> shadowOf(phoneStep).peekNextStartedActivity() != null);
        LoginActivity bindStep = (LoginActivity) startNext(phoneStep);
        assertEquals("绑定手机号", text(bindStep.getWindow().getDecorView(), R.id.tv_large_title));
        assertEquals("绑定", text(bindStep.getWindow().getDecorView(), R.id.btn_login));
        // Bind mode hides the agreement row, so typePhone below goes straight to the number check
        // and the SMS.
        assertEquals(View.GONE, bindStep.findViewById(R.id.ll_check_privacy).getVisibility());

        typePhone(bindStep, "13900000009");
        String code = smsCode("13900000009");
        waitFor("the code step", () -> shadowOf(bindStep).peekNextStartedActivity() != null);
        LoginActivity codeStep = (LoginActivity) startNext(bindStep);
        // The code step keeps the bind title, so bind mode is carried from step to step.
        assertEquals("绑定手机号", text(codeStep.getWindow().getDecorView(), R.id.tv_large_title));
        typeCode(codeStep, code);
        waitFor("the login", () -> LoginManager.getInstance().isLogin());
        // The login request carries the openid "wx-code-1", which the backend built from the code
        // "code-1". The backend then maps that openid to the new profile in its oauth seed.
        assertEquals("wx-code-1", server.lastRequest("POST", "/v1/publics/login").form.get("openid"));
        assertEquals(LoginManager.getInstance().getProfileId(),
                server.seed("users").getAsJsonObject("oauth").get("wx-code-1").getAsString());
        // The new account's nickname ends in 0009, the last four digits of 13900000009.
        assertEquals("萌友0009", LoginManager.getInstance().getNickName());
    }
}
