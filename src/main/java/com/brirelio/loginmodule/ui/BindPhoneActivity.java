/*
 * Reuses the login screen for phone binding and hides the third-party login container once the
 * base view setup has run.
 */
package com.brirelio.loginmodule.ui;

import android.view.View;

import com.brirelio.loginmodule.R;

public class BindPhoneActivity extends LoginActivity {

    @Override
    public void initView() {
        super.initView();

        findViewById(R.id.ll_third_container).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
    }
}
