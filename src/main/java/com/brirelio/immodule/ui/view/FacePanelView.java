/*
 * Binds a panel to the face button by id and fills it with an ImFaceFragment the first time
 * initData runs. getFragment stays null until then.
 */
package com.brirelio.immodule.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;

import com.brirelio.immodule.R;
import com.brirelio.immodule.ui.ImFaceFragment;
import com.effective.android.panel.view.panel.PanelView;

/**
 * The faces panel under the chat input bar, opened by the face button; it holds an ImFaceFragment.
 */
public class FacePanelView extends PanelView {

    private ImFaceFragment mFragment;

    public FacePanelView(Context context) {
        this(context, null);
    }

    public FacePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ties this panel to the view with id emotion_btn; that button must exist in the same
        // panel layout.
        setBindingTriggerViewId(R.id.emotion_btn);
    }

    /** Puts the faces fragment into this panel (once). */
    public void initData(FragmentManager fragmentManager) {
        // Repeated calls keep the first fragment, so no second transaction runs.
        if (mFragment == null) {
            mFragment = ImFaceFragment.Instance();
            // Uses this view's id as the container, so the panel needs an id.
            // commitAllowingStateLoss also commits after the state has been saved, instead of
            // throwing.
            fragmentManager.beginTransaction().replace(getId(), mFragment).commitAllowingStateLoss();
        }
    }

    public ImFaceFragment getFragment() {
        return mFragment;
    }
}
