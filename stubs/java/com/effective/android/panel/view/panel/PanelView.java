package com.effective.android.panel.view.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for PanelSwitchHelper's PanelView (library not served): a panel placed in a
 * PanelContainer. Layout attributes panel_layout (inflated into it) and panel_trigger (the id of
 * the view that opens it) are read if the app's resources declare attrs with these names;
 * setBindingTriggerViewId does the same from code.
 */
public class PanelView extends FrameLayout implements IPanelView {

    private int triggerViewId = View.NO_ID;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutAttr = getResources().getIdentifier("panel_layout", "attr", context.getPackageName());
        int triggerAttr = getResources().getIdentifier("panel_trigger", "attr", context.getPackageName());
        if (attrs == null || layoutAttr == 0 || triggerAttr == 0) return;
        boolean layoutFirst = layoutAttr < triggerAttr;
        TypedArray a = context.obtainStyledAttributes(attrs,
                layoutFirst ? new int[]{layoutAttr, triggerAttr} : new int[]{triggerAttr, layoutAttr});
        int layout = a.getResourceId(layoutFirst ? 0 : 1, 0);
        triggerViewId = a.getResourceId(layoutFirst ? 1 : 0, View.NO_ID);
        a.recycle();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    public void setBindingTriggerViewId(int triggerViewId) {
        this.triggerViewId = triggerViewId;
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }
}
