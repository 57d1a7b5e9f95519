/*
 * Shows the About page as a routed title-bar fragment. It picks its layout by AppConfig.isMPlus(),
 * sets the title, fills in the app version, and makes the title bar's left button act as back.
 */
package com.brirelio.qeforce.about;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.qeforce.AppConfig;
import com.brirelio.qeforce.R;

/**
 * 关于我们
 */
@Route(path = RouterUrls.AppUrls.APP_ABOUT_FRAGMENT)
public class AboutFragment extends TitleBarFragment<BaseActivity> {

    @Override
    protected int getLayoutId() {
        if (AppConfig.isMPlus()) {
            return R.layout.fragment_about_m;
        }
        return R.layout.fragment_about;
    }

    @Override
    protected void initView() {
        // The version line is formatted from the app_version_name string resource with
        // AppConfig.getVersionName() as its argument.
        setTitle(R.string.app_about_mine);
        ((TextView) findViewById(R.id.tv_version_name)).setText(getString(R.string.app_version_name, AppConfig.getVersionName()));
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onLeftClick(View v) {
        getAttachActivity().onBackPressed();
    }
}
