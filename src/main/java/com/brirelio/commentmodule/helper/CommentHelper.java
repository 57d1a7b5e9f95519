/*
 * Shows the comment UI either as a popup built with XPopup or as a CommentFragment added to a
 * container, and hands a CommentListener to whichever it builds. The two paths keep separate
 * fields: init fills the fragment field and initPopup fills the popup field, so getFragment and
 * getAction return null until init runs, and getPopupFragment returns null until initPopup runs.
 * init reuses a fragment the FragmentManager already holds under the fixed tag instead of adding a
 * second one.
 */
package com.brirelio.commentmodule.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;

import com.brirelio.commentmodule.CommentFragment;
import com.brirelio.commentmodule.CommentFragmentPopup;
import com.brirelio.commentmodule.action.CommentAction;
import com.lxj.xpopup.XPopup;

public class CommentHelper {
    /**
     * Lets init find a fragment the FragmentManager already holds, such as one restored after
     * recreation.
     */
    static final String TAG = "commentFragment";
    private CommentFragment mFragment;
    private CommentFragmentPopup mFragmentPopup;

    private CommentHelper() {

    }

    public static CommentHelper createHelper() {
        return new CommentHelper();
    }

    public void initPopup(Context context, Bundle params, CommentListener listener) {
        mFragmentPopup = new CommentFragmentPopup(context, params);
        mFragmentPopup.setCommentListener(listener);
        // The popup is destroyed when dismissed, so showing it again needs a new initPopup call.
        new XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .asCustom(mFragmentPopup).show();
    }

    public void init(FragmentManager fragmentManager, @IdRes int container, Bundle params) {
        init(fragmentManager, container, params, null);
    }

    public void init(FragmentManager fragmentManager, @IdRes int container, Bundle params, CommentListener listener) {
        mFragment = (CommentFragment) fragmentManager.findFragmentByTag(TAG);
        if (mFragment == null) {
            mFragment = CommentFragment.newInstance(params);
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost that it may be lost on restore.
            fragmentManager.beginTransaction().add(container, mFragment, TAG).commitAllowingStateLoss();
        }
        // A reused fragment gets the listener too, as a restored one has none.
        mFragment.setCommentListener(listener);
    }

    public void setCommentListener(CommentListener listener) {
        // Only the fragment path is affected; the popup's listener is set only in initPopup.
        if (mFragment != null) {
            mFragment.setCommentListener(listener);
        }
    }

    public CommentFragment getFragment() {
        return mFragment;
    }

    public CommentFragment getPopupFragment() {
        if (mFragmentPopup != null) {
            return mFragmentPopup.getCommentFragment();
        }
        return null;
    }

    /**
     * Same fragment as getFragment, seen through CommentAction.
     */
    public CommentAction getAction() {
        return mFragment;
    }
}
