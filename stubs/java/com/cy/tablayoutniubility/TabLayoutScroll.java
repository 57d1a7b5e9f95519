package com.cy.tablayoutniubility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for TabLayoutNiubility's TabLayoutScroll (library not served): a horizontally
 * scrolling row of tabs (a RecyclerView fed by a TabAdapter) with an optional IIndicatorView
 * child laid over it; the indicator follows the selected tab and the pager's scroll offset.
 */
public class TabLayoutScroll extends FrameLayout {

    private final RecyclerView recyclerView;
    private IIndicatorView indicatorView;
    private int position;
    private float offset;

    public TabLayoutScroll(Context context) {
        this(context, null);
    }

    public TabLayoutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateIndicator();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                updateIndicator();
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof IIndicatorView) {
            indicatorView = (IIndicatorView) child;
        }
    }

    void setAdapter(TabAdapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        updateIndicator();
    }

    void scrollToTab(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    private void updateIndicator() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View current = lm == null ? null : lm.findViewByPosition(position);
        if (indicatorView == null || current == null) return;
        float center = current.getLeft() + current.getWidth() / 2f;
        float tabWidth = current.getWidth();
        View next = offset > 0 ? lm.findViewByPosition(position + 1) : null;
        if (next != null) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
            tabWidth += (next.getWidth() - tabWidth) * offset;
        }
        Indicator indicator = indicatorView.getIndicator();
        int width = indicator.getWidth_indicator_selected() > 0 ? indicator.getWidth_indicator_selected() : Math.round(tabWidth);
        if (indicator.getWidth_indicator_max() > 0) {
            width = Math.min(width, indicator.getWidth_indicator_max());
        }
        indicator.setWidth_indicator(width);
        indicator.setProgress(Math.round(recyclerView.getLeft() + center - width / 2f));
    }
}
