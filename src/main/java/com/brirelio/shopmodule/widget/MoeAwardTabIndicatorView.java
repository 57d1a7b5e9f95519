/*
 * Draws a fixed bitmap as the tab indicator instead of a bar. Every indicator size is pinned to
 * 15dp, so the tab layout moves the image without stretching it. onDraw places the bitmap at the
 * indicator's x position, bottom-aligned using the height cached in onLayout.
 */
package com.brirelio.shopmodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ImageUtils;
import com.brirelio.shopmodule.R;
import com.cy.tablayoutniubility.Indicator;
import com.cy.tablayoutniubility.IndicatorNullView;

public class MoeAwardTabIndicatorView extends IndicatorNullView {
    Bitmap bitmap;
    Paint mPaint;

    int size = DisplayUtils.dp2px(15);
    int height;

    public MoeAwardTabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting width, height, selected width and maximum width to the same value keeps the
        // indicator box the same size on every tab.
        getIndicator().setWidth_indicator(size);
        getIndicator().setHeight_indicator(size);

        getIndicator().setWidth_indicator_selected(size);
        getIndicator().setWidth_indicator_max(size);

        // The bitmap is loaded once and drawn at its own pixel size on each frame.
        bitmap = ImageUtils.getBitmap(R.drawable.shop_moe_award_tab_ind);
        mPaint = new Paint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the top-left corner comes from the 15dp size. The image sits flush with the bottom
        // only when the bitmap itself is that tall.
        canvas.drawBitmap(bitmap, getIndicator().getProgress(), height - getIndicator().getHeight_indicator(), mPaint);
    }

    @Override
    public Indicator getIndicator() {
        return super.getIndicator();
    }

    @Override
    public <T extends View> T getView() {
        return (T) this;
    }
}
