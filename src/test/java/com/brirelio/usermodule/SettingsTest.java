/*
 * Robolectric tests of the settings screens and of the @NeedLogin gate. The first test drives the
 * gate through a settings row: signed out, it backs out of login, then logs in through the phone
 * and code steps. It then calls NeedLoginAspect directly with a hand-built JoinPoint and closure,
 * to check the source extras an annotation hands to the login page. The other tests confirm
 * dialogs and check the server's requests and seed after logout, log-off and row clicks.
 */
package com.brirelio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.brirelio.baselib.widget.SettingBar;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.loginmodule.LoginTest;
import com.brirelio.loginmodule.ui.LoginActivity;
import com.brirelio.usermodule.ui.SettingAccountFragment;
import com.brirelio.usermodule.ui.SettingFragment;
import com.google.gson.JsonElement;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: the login gate on its rows, logout and log-off, the pages its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserTest {

    /**
     * Counts runs of the closure that stands in for follow()'s body. It stays 0 when the gate
     * sends the user to login instead.
     */
    private int followRuns;

    /**
     * Its annotation is read by reflection and handed to the aspect. The empty body is never run
     * by the gate; the closure stands in for it.
     */
    @NeedLogin(fromModule = "user_info", fromContent = "follow_button")
    public void follow() {
    }

    /**
     * SettingFragment's woven @NeedLogin row opens the native login page when
     * signed out (no one-click: the carrier SDK is not initialised); backing out of it drops the
     * call, a login there runs it; signed in it runs at once. A gated method that names its source hands
     * key_from_module and key_from_content to the login page.
     */
    @Test
    public void gatedRowOpensLoginWhenSignedOutAndRunsAfterIt() throws Throwable {
        // Shown without login(), so the gate meets a signed-out session.
        SettingFragment setting = showFragment(SettingFragment.class, null);
        Activity screen = setting.getActivity();
        setting.findViewById(R.id.sb_bind_phone).performClick();
        Intent login = started(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The row's gate must pass no source extras to the login page.
        assertFalse(login.hasExtra("key_from_module"));

        // Builds the login screen from the captured Intent and backs out of it. The held call must
        // then start nothing.
        Robolectric.buildActivity(LoginActivity.class, login).setup().get().onBackPressed();
        idle();
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // Spaces this click over a second after the first on the same row, so it is not taken as a
        // repeat.
        SystemClock.sleep(1100);
        setting.findViewById(R.id.sb_bind_phone).performClick();
        LoginActivity phoneStep = Robolectric.buildActivity(LoginActivity.class, started(screen)).setup().get();
        // Ticks check_view before typing the phone number, ahead of the typing step.
        phoneStep.findViewById(com.brirelio.loginmodule.R.id.check_view).performClick();
        LoginTest.typePhone(phoneStep, "13800000003");
        // The phone step starts a second LoginActivity for the code, taken from the phone step's
        // own start queue.
        Intent codeIntent = started(phoneStep);
        LoginActivity codeStep = Robolectric.buildActivity(LoginActivity.class, codeIntent).setup().get();
        // The code is read from the seed's smsCodes for the same phone number.
        LoginTest.typeCode(codeStep, server.seed("users").getAsJsonObject("smsCodes").get("13800000003").getAsString());
        waitFor("the login", () -> LoginManager.getInstance().isLogin());
        // Once logged in, the held call runs and opens the account page from the settings screen.
        assertEquals(SettingAccountFragment.class.getName(), target(started(screen)));

        SystemClock.sleep(1100);
        setting.findViewById(R.id.sb_bind_phone).performClick();
        // Signed in, the same row opens the account page at once with no login step.
        assertEquals(SettingAccountFragment.class.getName(), target(started(screen)));

        LoginManager.getInstance().logout();
        // Builds a JoinPoint describing the execution of follow() on this test object, which is
        // what the woven gate would receive.
        Factory factory = new Factory("SettingsTest.java", SettingsTest.class);
        JoinPoint jp = Factory.makeJP(factory.makeSJP("method-execution", factory.makeMethodSig("1", "follow",
                SettingsTest.class.getName(), "", "", "", "void"), 1), this, this);
        // The AroundClosure's run() stands in for the gated body. The aspect either calls it or
        // starts login instead.
        NeedLoginAspect.aspectOf().aroundJoinPoint(new AroundClosure(new Object[]{this, jp}) {
            @Override
            public Object run(Object[] state) {
                followRuns++;
                return null;
            }
        }.linkClosureAndJoinPoint(69648), SettingsTest.class.getMethod("follow").getAnnotation(NeedLogin.class));
        // The login Intent is taken from the settings screen's activity, the one shown.
        Intent withSource = started(screen);
        assertEquals(LoginActivity.class.getName(), withSource.getComponent().getClassName());
        // The module and content come from follow()'s @NeedLogin values.
        assertEquals("user_info", withSource.getStringExtra("key_from_module"));
        assertEquals("follow_button", withSource.getStringExtra("key_from_content"));
        // The body did not run because no login happened after the gate.
        assertEquals(0, followRuns);
    }

    /**
     * Logout asks first, then ends the session (POST /v1/cs/logout revokes the token);
     * log-off shows the masked phone, asks in its tips popup and deletes the account.
     */
    @Test
    public void logoutAndLogoffEndTheSession() {
        login("10002");
        SettingFragment setting = showFragment(SettingFragment.class, null);
        View logout = setting.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        clickInDialog("确定");
        waitFor("the logout", () -> !LoginManager.getInstance().isLogin());
        // The logout request must carry the signed-in user's id.
        assertEquals("10002", server.lastRequest("POST", "/v1/cs/logout").userId);

        login("10002");
        SettingAccountFragment account = showFragment(SettingAccountFragment.class, null);
        // The phone is shown with its middle four digits masked. For example, 13800000002 shows as
        // 138****0002.
        assertEquals("138****0002", ((SettingBar) account.findViewById(R.id.sb_bind_phone)).getRightText().toString());
        account.findViewById(R.id.tv_logoff).performClick();
        idle();
        // The confirm button is looked up in the activity, since the tips popup is not inside the
        // fragment's view.
        account.getActivity().findViewById(R.id.btn_logoff).performClick();
        waitFor("the log-off", () -> !LoginManager.getInstance().isLogin());
        assertEquals("10002", server.lastRequest("POST", "/v1/cs/logoff").userId);
        // Log-off must remove the user's record and every follow that mentions the user.
        for (JsonElement user : server.seed("users").getAsJsonArray("users")) {
            assertFalse(user.toString().contains("\"10002\""));
        }
        assertFalse(server.seed("users").getAsJsonArray("follows").toString().contains("10002"));
    }

    /**
     * Privacy and agreement open the web page with their title, about opens the app's
     * about page by route (contact opens the chat: the IM tests cover it).
     */
    @Test
    public void settingRowsOpenTheirPages() {
        login("10001");
        SettingFragment setting = showFragment(SettingFragment.class, null);
        Activity screen = setting.getActivity();
        // About has no title, so a null title is expected. The check below also treats a missing
        // key_params bundle as a null title.
        String[][] rows = {{"《隐私政策》", "/base/simple_web_view_fragment"}, {"《用户协议》", "/base/simple_web_view_fragment"},
                {null, "/app/about_fragment"}};
        int[] ids = {R.id.sb_user_privacy, R.id.sb_user_agreement, R.id.sb_about_us};
        for (int i = 0; i < ids.length; i++) {
            setting.findViewById(ids[i]).performClick();
            Intent page = started(screen);
            assertEquals(rows[i][1], target(page));
            Bundle params = page.getBundleExtra("key_params");
            assertEquals(rows[i][0], params == null ? null : params.getString("key_title"));
        }
        setting.findViewById(R.id.sb_contact_us).performClick();
        idle();
        // The contact row starts no activity through this screen.
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }
}
