package com.brirelio.basemodule.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.R;

/**
 * The single-fragment container with a title bar above the fragment.
 */
@Route(path = "/base/single_fragment_with_title_activity")
public class SingleFragmentWithTitleActivity extends SingleFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_single_fragment_with_title;
    }
}
