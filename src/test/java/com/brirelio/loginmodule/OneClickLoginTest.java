/*
 * Runs the one-click login behind a login gate: the settings row gates a signed-out user, the
 * verify SDK's auth page takes the user's consent, and its token logs in through
 * /v1/publics/login-jverification. The test checks the page's other-number button, its refusal
 * until the privacy box is ticked, the session that login stores and the gated call that runs once
 * the page closes.
 */
package com.brirelio.loginmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.loginmodule.ui.LoginActivity;
import com.brirelio.testing.AppTest;
import com.brirelio.usermodule.ui.SettingAccountFragment;
import com.brirelio.usermodule.ui.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.verifysdk.api.JVerificationInterface;

/**
 * One-click login. The JiGuang stand-in keeps its init state in statics, so this class
 * runs in a sandbox of its own (instrumentedPackages makes a separate one) and other tests'
 * login gates still reach the native login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.jiguang.verifysdk")
public class OneClickLoginTest extends AppTest {

    /**
     * A gated row of a signed-out user opens the carrier's auth page, which waits for the user: its
     * "其他手机号码登录" opens the phone login, and login is refused with the hint until the privacy
     * box is ticked. Then the page hands its token to /login/login_service, which logs in through
     * login-jverification; the page closes and the gated call runs (the account page).
     */
    @Test
    public void oneClickLoginSignsInAndRunsTheGatedCall() {
        // The SDK is initialised first, so the gate chooses the one-click page over the phone
        // login.
        JVerificationInterface.init(RuntimeEnvironment.getApplication(), 10000, null);
        SettingFragment setting = showFragment(SettingFragment.class, null);
        // A hidden logout button confirms that nobody is signed in, so the row below has to pass
        // the gate.
        assertEquals(View.GONE, setting.findViewById(com.brirelio.usermodule.R.id.btn_logout).getVisibility());

        setting.findViewById(com.brirelio.usermodule.R.id.sb_bind_phone).performClick();
        waitFor("the auth page", () -> shadowOf(setting.getActivity()).peekNextStartedActivity() != null);
        Activity page = started();
        // The auth page shows the device's number masked.
        assertTrue(hasText(page.getWindow().getDecorView(), "138****0001"));
        tapText(page, "其他手机号码登录");
        // Reading the next started activity consumes this phone-login intent, so the later wait
        // only sees the gated call's start.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting.getActivity()).getNextStartedActivity().getComponent().getClassName());
        tapText(page, "本机号码一键登录");
        // Without the ticked box the page refuses with the hint and starts no login.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());

        tapText(page, "已经阅读同意《中国移动认证服务条款》并授权获取本机号码");
        tapText(page, "本机号码一键登录");
        waitFor("the one-click login", () -> "10001".equals(LoginManager.getInstance().getProfileId()));
        String token = server.lastRequest("POST", "/v1/publics/login-jverification").form.get("loginToken");
        // Only the token's prefix is checked, since the page makes up the rest.
        assertTrue(token.startsWith("CM"));
        assertEquals("10001", LoginManager.getInstance().getProfileId());
        assertEquals("13800000001", LoginManager.getInstance().getPhoneNumber());

        // The gated row's action, opening the account page, runs only after the login and the
        // page's close.
        waitFor("the gated call", () -> shadowOf(setting.getActivity()).peekNextStartedActivity() != null);
        assertTrue(page.isFinishing());
        Intent next = shadowOf(setting.getActivity()).getNextStartedActivity();
        assertEquals(SettingAccountFragment.class.getName(), next.getStringExtra("key_fragment_class"));
    }
}
