/**
 * Stand-in for China Mobile's SSO auth page, the page JVerification's loginAuth shows for the "CM"
 * carrier (SDK not served). Built in code, no art: the masked number of the SIM, the login button
 * with the config's text (the SDK's own label when the config leaves it empty for its button image),
 * the config's custom views and the privacy checkbox. The page waits for the user and tells the
 * AuthPageEventListener: 2 opened, 6 privacy ticked, 8 login clicked, 1 closed. Login with the box
 * unticked shows the config's hint toast and hands out nothing; ticked, it hands a fresh one-time
 * operator token to the VerifyListener with code 6000 (and closes on loginAuth's autoFinish).
 * Back closes the page with code 6002, the user's cancel. A custom view's click goes to its
 * callback (its finishFlag closes the page too); dismissLoginAuthActivity closes the shown page.
 */
package com.cmic.sso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.UUID;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

public class LoginAuthActivity extends Activity {
    /** The carrier's masked form of the SIM's number (the backend stand-in's users.carrierPhone). */
    private static final String MASKED_NUMBER = "138****0001";

    private static JVerifyUIConfig config;
    private static boolean autoFinish;
    private static VerifyListener verifyListener;
    private static AuthPageEventListener pageListener;
    private static LoginAuthActivity shown;

    private CheckBox privacy;

    /** Opens the page for loginAuth with the config of setCustomUIWithConfig (null: the SDK's defaults). */
    public static void open(Context context, JVerifyUIConfig uiConfig, boolean finish, VerifyListener listener, AuthPageEventListener events) {
        config = uiConfig;
        autoFinish = finish;
        verifyListener = listener;
        pageListener = events;
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Closes the shown page, if any. */
    public static void close() {
        LoginAuthActivity page = shown;
        if (page != null) page.runOnUiThread(page::finish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setPadding(pad, pad * 4, pad, pad);
        TextView number = new TextView(this);
        number.setText(MASKED_NUMBER);
        number.setTextSize(26);
        number.setGravity(Gravity.CENTER);
        page.addView(number);
        Button login = new Button(this);
        String text = (String) setting("setLogBtnText");
        login.setText(text == null || text.isEmpty() ? "本机号码一键登录" : text);
        login.setOnClickListener(v -> login());
        page.addView(login, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<?> custom = (List<?>) setting("addCustomView");
        for (Object each : custom == null ? List.of() : custom) {
            List<?> args = (List<?>) each;
            View view = (View) args.get(0);
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            view.setOnClickListener(v -> {
                ((JVerifyUIClickCallback) args.get(2)).onClicked(this, v);
                if ((Boolean) args.get(1)) finish();
            });
            page.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        privacy = new CheckBox(this);
        List<?> words = (List<?>) setting("setPrivacyText");
        privacy.setText((words == null ? "登录即同意" : words.get(0)) + "《中国移动认证服务条款》" + (words == null ? "" : words.get(1)));
        privacy.setOnCheckedChangeListener((box, checked) -> {
            if (checked) event(JVerificationInterface.EVENT_PRIVACY_CHECKED, "privacy checkbox checked");
        });
        page.addView(privacy);
        setContentView(page);
        event(JVerificationInterface.EVENT_PAGE_OPENED, "auth page opened");
    }

    private void login() {
        if (!privacy.isChecked()) {
            List<?> hint = (List<?>) setting("enableHintToast");
            if (hint != null && (Boolean) hint.get(0) && hint.get(1) != null) {
                ((Toast) hint.get(1)).show();
            } else {
                Toast.makeText(this, "请同意服务条款", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        event(JVerificationInterface.EVENT_LOGIN_CLICKED, "login button clicked");
        JVerificationInterface.clearPreLoginCache(); // the token uses up the pre-login
        // Made locally from a random UUID, where the real SDK obtains the token from the carrier.
        String token = "CM" + UUID.randomUUID().toString().replace("-", "");
        if (verifyListener != null) verifyListener.onResult(JVerificationInterface.CODE_LOGIN_SUCCESS, token, "CM");
        if (autoFinish) finish();
    }

    @Override
    public void onBackPressed() {
        if (verifyListener != null) verifyListener.onResult(JVerificationInterface.CODE_LOGIN_CANCELED, "用户取消获取loginToken", "CM");
        finish();
    }

    @Override
    public void finish() {
        if (shown == this) {
            shown = null;
            event(JVerificationInterface.EVENT_PAGE_CLOSED, "auth page closed");
        }
        super.finish();
    }

    private static Object setting(String name) {
        return config == null ? null : config.get(name);
    }

    private static void event(int cmd, String msg) {
        if (pageListener != null) pageListener.onEvent(cmd, msg);
    }
}
