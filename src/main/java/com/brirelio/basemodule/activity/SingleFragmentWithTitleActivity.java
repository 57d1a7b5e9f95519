/*
 * Reuses the parent's fragment hosting with a layout that also contains a title bar. After the
 * parent has placed the fragment, it takes the title from the launch bundle. The bar's left button
 * is routed through the normal back handling.
 */
package com.brirelio.basemodule.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.router.RouterUrls;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * The single-fragment container with a title bar above the fragment; the title comes from the
 * fragment's arguments (key_title), the bar's back button goes back.
 */
@Route(path = RouterUrls.BaseModuleUrls.BASE_SINGLE_FRAGMENT_WITH_TITLE_ACTIVITY)
public class SingleFragmentWithTitleActivity extends SingleFragmentActivity implements OnTitleBarListener {

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_single_fragment_with_title;
    }

    @Override
    public void initView() {
        // The parent runs first, so the fragment is committed before the title bar is set up.
        super.initView();
        TitleBar titleBar = findViewById(R.id.title_bar);
        Bundle params = getIntent().getBundleExtra("key_params");
        // If the bundle is missing, or has no key_title, the title is left empty.
        titleBar.setTitle(params == null ? "" : params.getString("key_title", ""));
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onLeftClick(View view) {
        // This goes through onBackPressed rather than finish, so a BaseFragment can still
        // intercept the back action.
        onBackPressed();
    }
}
