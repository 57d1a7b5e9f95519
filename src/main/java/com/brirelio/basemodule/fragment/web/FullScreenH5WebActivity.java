/*
 * Hosts a single full-screen H5 page. When the base data reaches the callback, it takes the page
 * address from that data, or a built-in default address when the data or its address is missing,
 * and adds a FullScreenH5WebFragment under TAG. Back presses go to that fragment first, and the
 * activity handles them itself only when the fragment does not consume them.
 */
package com.brirelio.basemodule.fragment.web;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.router.RouterUrls;

@Route(path = RouterUrls.BaseModuleUrls.FULLSCREEN_H5_WEB_ACTIVITY)
public class FullScreenH5WebActivity extends BaseActivity {
    /**
     * Tag used both to add the web fragment and to find it again in onBackPressed, so both places
     * must use this same value.
     */
    static final String TAG = "FullScreenH5WebActivity";

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_single_fragment;
    }

    @Override
    public void initData() {
        initFromIntent();
    }

    @Override
    public void initView() {

    }

    /**
     * 初始化 Fragment
     */
    private void initFromIntent() {
        BaseDataManager.INSTANCE.getBaseData(FullScreenH5WebActivity.this, baseDataBean -> {
            FullScreenH5WebFragment fragment;
            if (baseDataBean != null && !TextUtils.isEmpty(baseDataBean.getYfsUrl())) {
                fragment = FullScreenH5WebFragment.newInstance(FullScreenH5WebActivity.this, baseDataBean.getYfsUrl());
            }else {
                // Fallback for a null base data object or an empty address, so the fragment always
                // gets a non-null url.
                fragment = FullScreenH5WebFragment.newInstance(FullScreenH5WebActivity.this, "https://h5.example");
            }
            FragmentManager fm = getSupportFragmentManager();
            // If a fragment is already present under TAG, for example after recreation or a
            // repeated callback, nothing is added and the fragment just built is dropped.
            if (fm.findFragmentByTag(TAG) == null) {
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, TAG)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        // Handling stops only when the fragment is a BaseFragment and its onBackPressed returns
        // true. Otherwise, or when no fragment is found, the default back behaviour runs.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
