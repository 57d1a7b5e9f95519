/*
 * Binds a panel to the more button by id and fills it with an ImInputMoreFragment the first time
 * initData runs. getFragment stays null until then.
 */
package com.brirelio.immodule.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.brirelio.immodule.R;
import com.brirelio.immodule.ui.ImInputMoreFragment;
import com.effective.android.panel.view.panel.PanelView;

/**
 * The "more" actions panel under the chat input bar, opened by the more button; it holds an
 * ImInputMoreFragment.
 */
public class InputMorePanelView extends PanelView {

    private ImInputMoreFragment mFragment;

    public InputMorePanelView(Context context) {
        this(context, null);
    }

    public InputMorePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ties this panel to the view with id more_btn; that button must exist in the same panel
        // layout.
        setBindingTriggerViewId(R.id.more_btn);
    }

    /** Puts the actions fragment into this panel (once). */
    public void initData(FragmentManager fragmentManager) {
        // Repeated calls keep the first fragment, so no second transaction runs.
        if (mFragment == null) {
            mFragment = ImInputMoreFragment.Instance();
            // Uses this view's id as the container, so the panel needs an id.
            // commitAllowingStateLoss also commits after the state has been saved, instead of
            // throwing.
            fragmentManager.beginTransaction().replace(getId(), mFragment).commitAllowingStateLoss();
        }
    }

    public ImInputMoreFragment getFragment() {
        return mFragment;
    }
}
