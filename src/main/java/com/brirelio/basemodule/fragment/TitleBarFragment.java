/*
 * Gives fragments a title bar found in their own layout. Once the view exists, getTitleBar
 * searches the view tree and caches the first TitleBar it finds, and onViewCreated routes that
 * bar's clicks to this fragment. When the status bar is enabled, it also applies the status-bar
 * config and pads the bar, unless some ancestor is a Toolbar. The cache lasts only as long as the
 * view, and onDestroyView drops it.
 */
package com.brirelio.basemodule.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brirelio.baselib.action.TitleBarAction;
import com.brirelio.basemodule.activity.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/**
 * A fragment whose layout has a TitleBar: it gets the bar's clicks and, when the status bar is
 * enabled, the immersive status bar with the bar padded below it (unless the bar sits in a Toolbar,
 * which its fragment pads).
 */
public abstract class TitleBarFragment<A extends BaseActivity> extends BaseFragment<A> implements TitleBarAction {

    /**
     * Filled lazily by getTitleBar. It is null before a view exists and again after onDestroyView.
     */
    private TitleBar mTitleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = getTitleBar();
        // The layout may hold no TitleBar at all, so both uses here check for null.
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            // a bar inside a Toolbar moves with it: the fragment pads that Toolbar
            if (titleBar != null && !inToolbar(titleBar)) {
                ImmersionBar.setTitleBar(this, titleBar);
            }
        }
    }

    /**
     * The bar's back button goes back, like the system back action.
     */
    @Override
    public void onLeftClick(View view) {
        // When no activity is attached, the click does nothing.
        if (getAttachActivity() != null) {
            getAttachActivity().onBackPressed();
        }
    }

    @Override
    public TitleBar getTitleBar() {
        // Before there is a view, or when the root is not a ViewGroup, nothing is searched or
        // cached, so a later call tries again. A search that finds no bar leaves the field null,
        // so it is repeated on every call.
        if (mTitleBar == null && getView() instanceof ViewGroup) {
            mTitleBar = findTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a view created later by the same fragment would keep getting the old
        // view's bar.
        mTitleBar = null;
    }

    private static boolean inToolbar(View view) {
        // Checks every ancestor, not just the direct parent, so a bar nested several levels inside
        // a Toolbar also counts.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Toolbar) {
                return true;
            }
        }
        return false;
    }

    private static TitleBar findTitleBar(ViewGroup group) {
        // Searches depth-first in child order. A bar inside an earlier child's subtree wins over a
        // later sibling bar: for children [LinearLayout{TitleBar A}, TitleBar B], the result is A.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TitleBar) {
                return (TitleBar) child;
            }
            if (child instanceof ViewGroup) {
                TitleBar found = findTitleBar((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
