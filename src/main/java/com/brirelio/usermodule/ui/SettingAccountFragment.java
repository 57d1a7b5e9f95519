/*
 * Account settings screen that shows the bound phone number, passed through
 * StringUtils.hideCellPhone, and offers account deletion. Tapping tv_logoff opens
 * LogoffTipsDialog, and its callback sends the logoff request. Whether that request succeeds or
 * fails, the user is logged out locally and sent to the main activity.
 */
package com.brirelio.usermodule.ui;

import android.view.View;

import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.baselib.widget.SettingBar;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.ui.popup.LogoffTipsDialog;

public class SettingAccountFragment extends TitleBarFragment<BaseActivity> {
    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_account_setting;
    }

    @Override
    protected void initView() {
        SettingBar sbBindPhone = findViewById(R.id.sb_bind_phone);
        sbBindPhone.setRightText(StringUtils.hideCellPhone(LoginManager.getInstance().getPhoneNumber()));
        setOnClickListener(R.id.tv_logoff);
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button acts as the back press.
        getAttachActivity().onBackPressed();
    }

    /**
     * Nothing is loaded here; the phone number is read from LoginManager in initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_logoff) {
            LogoffTipsDialog.showPopup(getAttachActivity(), logoffButton -> logoff());
        }
    }

    private void logoff() {
        // Success and error run the same two steps in the same order: the local login is cleared
        // first, then the main activity opens.
        UserApi.create(this).logoff(new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                LoginManager.getInstance().logout();
                RouterHelper.getAppRouter().goMainActivity(getAttachActivity());
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                LoginManager.getInstance().logout();
                RouterHelper.getAppRouter().goMainActivity(getAttachActivity());
            }
        });

    }
}
