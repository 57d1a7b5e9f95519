/*
 * Hosts a works list, fetched from the works router, inside this fragment's container, passing on
 * the incoming "key_id" with "key_type" fixed at 2.
 */
package com.brirelio.shopmodule.ui;

import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.shopmodule.R;

/**
 * 与该商品相关的作品
 */
public class ShopAboutWorksFragment extends TitleBarFragment<BaseActivity> {

    static final String TAG = "ShopAboutWorksFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_about_works;
    }

    @Override
    protected void initView() {

        // Without arguments no child is added and the container stays empty.
        if (getBundle() == null) return;

        final String id = getString("key_id");

        // The tag lookup finds a child the manager restored after recreation, so a second copy is
        // not stacked on top of it.
        if (getChildFragmentManager().findFragmentByTag(TAG) == null) {
            BaseFragment<BaseActivity> shopWorksFragment = RouterHelper.getWorksRouter().getShopWorksFragment(BundleBuilder.create()
                    .putInt("key_type", 2)
                    .putString("key_id", id)
                    .get());
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of it not being in that saved state.
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, shopWorksFragment, TAG).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {

    }
}
