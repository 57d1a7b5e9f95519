package com.cy.tablayoutniubility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for TabLayoutNiubility's IndicatorNullView (library not served): an indicator view
 * that tracks the indicator but draws nothing itself (subclasses draw).
 */
public class IndicatorNullView extends View implements IIndicatorView {

    private final Indicator indicator = new Indicator(this);

    public IndicatorNullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T getView() {
        return (T) this;
    }
}
