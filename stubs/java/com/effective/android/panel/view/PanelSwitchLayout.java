package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.effective.android.panel.view.panel.PanelContainer;

/**
 * Stand-in for PanelSwitchHelper's PanelSwitchLayout (library not served): a content container
 * filling the layout plus a PanelContainer laid out just below its bottom edge, panel-height
 * tall (the container's fixed layout_height, else 280dp). PanelSwitchHelper opens a panel by
 * moving both up by that height.
 */
public class PanelSwitchLayout extends FrameLayout {

    private static final int DEFAULT_PANEL_HEIGHT_DP = 280;

    public PanelSwitchLayout(Context context) {
        super(context);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof PanelContainer)) return getChildAt(i);
        }
        return null;
    }

    public PanelContainer getPanelContainer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PanelContainer) return (PanelContainer) getChildAt(i);
        }
        return null;
    }

    /**
     * The library sizes panels to the keyboard height it measures, but this stub never measures
     * the keyboard: it takes the container's positive layout_height, else 280dp scaled by density,
     * e.g. 840 px at density 3.
     */
    public int getPanelHeight() {
        PanelContainer container = getPanelContainer();
        if (container != null && container.getLayoutParams() != null && container.getLayoutParams().height > 0) {
            return container.getLayoutParams().height;
        }
        return Math.round(DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        PanelContainer container = getPanelContainer();
        if (container != null) {
            container.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getPanelHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        PanelContainer container = getPanelContainer();
        if (container != null) {
            int y = bottom - top - getPaddingBottom();
            container.layout(getPaddingLeft(), y, getPaddingLeft() + container.getMeasuredWidth(), y + container.getMeasuredHeight());
        }
    }
}
