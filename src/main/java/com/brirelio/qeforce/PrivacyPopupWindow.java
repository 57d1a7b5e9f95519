/*
 * Shows the privacy prompt as a confirm popup. The content view comes from getImplLayoutId, which
 * returns dialog_privacy. The bindLayoutId constructor argument is passed straight to
 * ConfirmPopupView. onCreate first lets the parent set up the view, then fills the welcome line
 * with the app name.
 */
package com.brirelio.qeforce;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirelio.baselib.utils.Utils;
import com.lxj.xpopup.impl.ConfirmPopupView;

/**
 * 用户隐私提示框
 */
public class PrivacyPopupWindow extends ConfirmPopupView {
    public PrivacyPopupWindow(@NonNull Context context, int bindLayoutId) {
        super(context, bindLayoutId);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvWelcome = findViewById(R.id.tv_welcome);
        // Looked up after super.onCreate so the view exists. The text means "Welcome to" followed
        // by the app name.
        tvWelcome.setText(String.format("欢迎来到%s", Utils.getAppName(Utils.getApp())));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_privacy;
    }
}
