package com.brirelio.basemodule.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.router.RouterUrls;

/**
 * The single-fragment container with a title bar above the fragment.
 */
@Route(path = RouterUrls.BaseModuleUrls.BASE_SINGLE_FRAGMENT_WITH_TITLE_ACTIVITY)
public class SingleFragmentWithTitleActivity extends SingleFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_single_fragment_with_title;
    }
}
