/*
 * Search screen that holds one works list fragment under TAG and feeds it the keyword typed in the
 * box. initView wires the keyboard action and the cancel button, then, only when a bundle was
 * passed in, fills the text box and either reuses a fragment the manager already holds under TAG
 * or creates one through the works router with key_type "search" and the starting keyword.
 * Pressing search writes the new keyword into that fragment's arguments and hands them back
 * through setBundle.
 */
package com.brirelio.worksmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.activity.BaseTitleBarActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.worksmodule.R;

/**
 * @ClassName: WorksSearchActivity
 * @Description: 作品搜索 Activity
 */
@Route(path = RouterUrls.WorksModuleUrls.WORKS_WORKS_SEARCH_ACTIVITY)
public class WorksSearchActivity extends BaseTitleBarActivity {

    static final String TAG = "searchWorksFragment";

    protected BaseFragment<?> fragment;
    protected String defaultKeywords;

    @Override
    public int getLayoutId() {
        return R.layout.common_activity_search;
    }


    @Override
    public void initView() {
        super.initView();
        final EditText etSearch = findViewById(R.id.et_search);
        setOnClickListener(R.id.tv_cancel);
        // Both the search action and an unspecified action count as a submit and return true, even
        // when nothing is sent; other actions return false so they keep their normal handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                // fragment stays null when no bundle arrived, since creation is skipped then, and
                // submits do nothing.
                if (fragment != null) {
                    Bundle bundle = fragment.getArguments();
                    if (bundle != null) {
                        String key = etSearch.getText().toString();
                        // Empty text is swallowed here, so the previous keyword stays in the
                        // arguments.
                        if (TextUtils.isEmpty(key)) {
                            return true;
                        }
                        bundle.putString("key_search_key", key);
                        fragment.setBundle(bundle);
                    }
                }
                return true;
            }
            return false;
        });


        // Without a bundle, neither the text box nor the fragment is set up.
        if (getBundle() == null) {
            return;
        }
        defaultKeywords = getBundle().getString("key_search_key");
        // A missing key becomes an empty string, so setText and the fragment's argument both get a
        // non-null value.
        if (defaultKeywords == null) {
            defaultKeywords = "";
        }
        etSearch.setText(defaultKeywords);

        //判断Fragment是否已经填充
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(TAG);
        // After recreation the manager may already hold the fragment under TAG; reusing it keeps a
        // second copy from being added to the container.
        if (fragmentByTag instanceof BaseFragment) {
            fragment = (BaseFragment<?>) fragmentByTag;
        }
        if (fragment == null) {
            fragment = RouterHelper.getWorksRouter().getWorksCommonFragment(BundleBuilder.create()
                    .putString("key_type", "search")
                    .putString("key_search_key", defaultKeywords)
                    .get());
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, TAG)
                    .commitAllowingStateLoss();
        }


    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            onBackPressed();
        }
    }
}
