/*
 * Subclasses the shop home fragment unchanged, adding a tag and a factory.
 */
package com.brirelio.qeforce;

import com.brirelio.shopmodule.ui.ShopHomeFragment;

public class HomeFragment extends ShopHomeFragment {

    public static final String TAG = "homeFragment";
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
}
