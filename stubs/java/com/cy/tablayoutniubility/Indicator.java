package com.cy.tablayoutniubility;

import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for TabLayoutNiubility's Indicator (library not served): the indicator state an
 * IIndicatorView draws from. TabLayoutScroll sets progress (the indicator's left edge in the
 * indicator view, in px) and width_indicator (width_indicator_selected if set, else the tab's
 * width, capped by width_indicator_max if set) as tabs are selected and scrolled.
 */
public class Indicator {

    private final View view;
    private final Paint paint_indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width_indicator;
    private int width_indicator_selected;
    private int width_indicator_max;
    private int height_indicator;
    private int progress;

    public Indicator(View view) {
        this.view = view;
    }

    public int getWidth_indicator() {
        return width_indicator;
    }

    public Indicator setWidth_indicator(int width_indicator) {
        this.width_indicator = width_indicator;
        return this;
    }

    public int getWidth_indicator_selected() {
        return width_indicator_selected;
    }

    public Indicator setWidth_indicator_selected(int width_indicator_selected) {
        this.width_indicator_selected = width_indicator_selected;
        return this;
    }

    public int getWidth_indicator_max() {
        return width_indicator_max;
    }

    public Indicator setWidth_indicator_max(int width_indicator_max) {
        this.width_indicator_max = width_indicator_max;
        return this;
    }

    public int getHeight_indicator() {
        return height_indicator;
    }

    public Indicator setHeight_indicator(int height_indicator) {
        this.height_indicator = height_indicator;
        return this;
    }

    public Paint getPaint_indicator() {
        return paint_indicator;
    }

    public Indicator setColor_indicator(int color_indicator) {
        paint_indicator.setColor(color_indicator);
        view.invalidate();
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public Indicator setProgress(int progress) {
        this.progress = progress;
        view.invalidate();
        return this;
    }
}
