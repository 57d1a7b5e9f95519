/*
 * Wraps a SmartRefreshLayout so that finishRefresh also works while the header is still opening.
 * It asks the layout to finish at once and, if the layout still reports PullDownToRefresh, it
 * remembers to ask again. The helper listens to the layout's state changes and repeats the finish
 * at the next Refreshing or None.
 */
package com.brirelio.basemodule.helper;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

/**
 * Ends a list's refresh. The header opens with an animation of its own, and until it ends the
 * layout is not yet Refreshing and ignores finishRefresh; a refresh answered that soon is finished
 * once the layout reaches Refreshing (or None).
 */
public class RefreshFinishHelper extends SimpleMultiListener {

    private final SmartRefreshLayout mLayout;

    private boolean finishWhenOpen;

    public RefreshFinishHelper(SmartRefreshLayout layout) {
        mLayout = layout;
        // Registers itself as the layout's multi-listener, which is how onStateChanged below gets
        // called.
        layout.setOnMultiListener(this);
    }

    public void finishRefresh() {
        mLayout.finishRefresh();
        // Read after the call, so a retry is armed only while the layout still reports
        // PullDownToRefresh.
        finishWhenOpen = mLayout.getState() == RefreshState.PullDownToRefresh;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (finishWhenOpen && (newState == RefreshState.Refreshing || newState == RefreshState.None)) {
            // Cleared first, so each finishRefresh causes at most one retry.
            finishWhenOpen = false;
            // Posted rather than called directly, so the finish runs after this state-change
            // callback has returned.
            mLayout.post(mLayout::finishRefresh);
        }
    }
}
