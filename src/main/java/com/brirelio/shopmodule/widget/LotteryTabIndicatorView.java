/*
 * Draws a tab-underline indicator for the tablayoutniubility tab layout. The constructor reads
 * sizes from the IndicatorLineView attributes into a shared Indicator, which the tab layout
 * reaches through getIndicator to change its position and width. onDraw paints that Indicator as a
 * rounded bar lineMargin pixels above the view's bottom. The bar is filled with a horizontal
 * gradient that runs from an opaque color at its left edge to a transparent one at its right edge.
 */
package com.brirelio.shopmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.shopmodule.R;
import com.cy.tablayoutniubility.IIndicatorView;
import com.cy.tablayoutniubility.Indicator;
import com.cy.tablayoutniubility.ScreenUtils;

public class LotteryTabIndicatorView extends View implements IIndicatorView {
    /**
     * This Indicator holds the bar's paint, x position (progress), width and height. onDraw reads
     * them all on every frame.
     */
    private Indicator indicator = new Indicator(this);

    protected int height;
    protected int radius_indicator;

    /**
     * Lifts the bar this far above the bottom edge of the view.
     */
    protected int lineMargin = DisplayUtils.dp2px(12);

    public LotteryTabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes read here must be released with recycle once all reads are done, as
        // happens below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorLineView);

        // Attributes that are missing fall back to 30dp for the selected and maximum widths, 3dp
        // for the height and 2dp for the corner radius, scaled by ScreenUtils.dpAdapt.
        indicator.setWidth_indicator_selected(
                typedArray.getDimensionPixelSize(R.styleable.IndicatorLineView_cy_width_indicator_selected,
                        ScreenUtils.dpAdapt(context,30)));
        indicator.setWidth_indicator_max(
                typedArray.getDimensionPixelSize(R.styleable.IndicatorLineView_cy_width_indicator_max,
                        ScreenUtils.dpAdapt(context,30)));
        indicator.setHeight_indicator(
                typedArray.getDimensionPixelSize(R.styleable.IndicatorLineView_cy_height_indicator,
                        ScreenUtils.dpAdapt(context,3)));

        setRadius_indicator(
                typedArray.getDimensionPixelSize(R.styleable.IndicatorLineView_cy_radius_indicator,
                        ScreenUtils.dpAdapt(context,2)));

        // Starting at width 0 makes the bar empty until something sets the indicator's width.
        indicator.setWidth_indicator(0);

        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // height is cached at layout time for onDraw. Before the first layout it is 0, which puts
        // the bar above the view.
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shader is rebuilt on every draw because the bar's x position and width change. Its
        // endpoints match the bar's left and right edges, and CLAMP holds the end colors past
        // them.
        indicator.getPaint_indicator().setShader(new LinearGradient(
                indicator.getProgress(), height - indicator.getHeight_indicator() - lineMargin,
                indicator.getProgress() + indicator.getWidth_indicator(), height - lineMargin,
                Color.parseColor("#FFFE773E"), Color.parseColor("#00FE2931"), Shader.TileMode.CLAMP));

        // Example: with a view 100px high, an indicator 9px high and lineMargin 36px, the bar
        // spans y 55 to 64, and x from progress to progress + width.
        canvas.drawRoundRect(
                indicator.getProgress(),
                height - indicator.getHeight_indicator() - lineMargin,
                indicator.getProgress()
                        + indicator.getWidth_indicator(),
                height - lineMargin, radius_indicator, radius_indicator, indicator.getPaint_indicator());
    }

    @Override
    public Indicator getIndicator() {
        return indicator;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public IIndicatorView setRadius_indicator(int radius_indicator) {
        this.radius_indicator = radius_indicator;
        return this;
    }

    public int getRadius_indicator() {
        return radius_indicator;
    }

    @Override
    public <T extends View> T getView() {
        // This is an unchecked cast. The caller picks T, and a type other than this view's fails
        // with ClassCastException where the result is used.
        return (T) this;
    }
}
