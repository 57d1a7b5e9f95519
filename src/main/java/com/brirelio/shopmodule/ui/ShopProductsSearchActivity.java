/*
 * Search screen with a text field, a cancel button that backs out, and a results fragment hosted
 * under a fixed tag. initView first wires the search action. It then reads the starting keyword
 * from the extras, shows it in the field, and reuses a fragment already registered under TAG or
 * creates one through the router with page 1 and that keyword. Submitting a non-empty query writes
 * it into the fragment's arguments under "key_search_key" and hands them back with setBundle.
 */
package com.brirelio.shopmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.activity.BaseTitleBarActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.shopmodule.R;

/**
 * 搜索
 */
@Route(path = RouterUrls.ShopModuleUrls.SHOP_PRODUCTS_SEARCH_ACTIVITY)
public class ShopProductsSearchActivity extends BaseTitleBarActivity {

    /**
     * Lookup tag that lets a recreated activity find its existing results fragment instead of
     * adding a second one.
     */
    static final String TAG = "searchProductsFragment";

    protected BaseFragment<?> fragment;

    protected String defaultKeywords;

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        EditText editText = findViewById(R.id.et_search);
        setOnClickListener(R.id.tv_cancel);

        // Search and unspecified actions are consumed (true) even when nothing is updated; any
        // other action returns false so default handling runs.
        editText.setOnEditorActionListener((textView, actionId, keyEvent) -> {

            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                if (fragment != null) {
                    Bundle bundle = fragment.getArguments();
                    if (bundle != null) {
                        String keyword = editText.getText().toString();
                        // An empty query is swallowed: the event is consumed but the fragment's
                        // arguments are left unchanged.
                        if (TextUtils.isEmpty(keyword))
                            return true;
                        bundle.putString("key_search_key", keyword);
                        fragment.setBundle(bundle);
                    }
                }

                return true;
            }
            return false;
        });

        // With no extras initView stops here: the listener above is already set, but no fragment
        // is created, so fragment stays null and every submission does nothing.
        if (getBundle() == null)
            return;
        defaultKeywords = getBundle().getString("key_search_key");
        // A missing keyword becomes "", so both setText and the router call receive a non-null
        // string.
        if (defaultKeywords == null) {
            defaultKeywords = "";
        }
        editText.setText(defaultKeywords);

        Fragment findFragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (findFragment instanceof BaseFragment) {
            fragment = (BaseFragment<?>) findFragment;
        }

        if (fragment == null) {
            fragment = RouterHelper.getShopRouter().getShopProductsListFragment(
                    1, defaultKeywords);
            // commitAllowingStateLoss lets the add go through even after state was saved; the
            // transaction may then be lost on restore.
            getSupportFragmentManager().beginTransaction().add(
                    R.id.fragment_container, fragment, TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }
}
