package com.brirelio.shopmodule.widget;

import android.view.View;

import com.cy.tablayoutniubility.Indicator;

/**
 * Subclass of Indicator whose single override passes the color straight to the base class, so it
 * behaves exactly like Indicator.
 */
public class MoeIndicator extends Indicator {
    public MoeIndicator(View view) {
        super(view);
    }

    @Override
    public Indicator setColor_indicator(int color_indicator) {
        return super.setColor_indicator(color_indicator);
    }
}
