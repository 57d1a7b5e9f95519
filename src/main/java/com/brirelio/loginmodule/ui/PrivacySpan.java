/*
 * Turns the privacy phrase of the login consent text into a link. A tap opens a simple web view
 * titled with that phrase, at the privacy address from the app config helper.
 */
package com.brirelio.loginmodule.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.basemodule.helper.AppConfigModuleHelper;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.loginmodule.R;

class PrivacySpan extends ClickableSpan {

    final LoginActivity loginActivity;
    final String privacy;

    PrivacySpan(LoginActivity loginActivity, String privacy) {
        this.loginActivity = loginActivity;
        this.privacy = privacy;
    }

    @SingleClick
    @Override
    public void onClick(@NonNull View widget) {
        RouterHelper.getCommonRouter().goSimpleWebView(privacy, AppConfigModuleHelper.instance.getPrivacy());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The default link styling is applied first. The lines after it override it with the gray
        // resource color, no underline and a transparent background.
        super.updateDrawState(ds);
        ds.setColor(loginActivity.getResources().getColor(R.color.common_text_night_gray_color));
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
    }
}
