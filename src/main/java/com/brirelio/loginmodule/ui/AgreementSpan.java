/*
 * Turns the agreement phrase of the login consent text into a link. A tap opens a simple web view
 * titled with that phrase, at the agreement address taken from the app config helper.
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

class AgreementSpan extends ClickableSpan {

    final LoginActivity loginActivity;
    final String agreement;

    AgreementSpan(LoginActivity loginActivity, String agreement) {
        this.loginActivity = loginActivity;
        this.agreement = agreement;
    }

    @SingleClick
    @Override
    public void onClick(@NonNull View widget) {
        RouterHelper.getCommonRouter().goSimpleWebView(agreement, AppConfigModuleHelper.instance.getAgreement());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link color and underline first. The lines after it
        // replace these with the gray resource color, no underline and a transparent background.
        super.updateDrawState(ds);
        ds.setColor(loginActivity.getResources().getColor(R.color.common_text_night_gray_color));
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
    }
}
