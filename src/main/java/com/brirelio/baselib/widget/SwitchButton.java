package com.brirelio.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb at its right end when checked. A click
 * toggles it first, then calls the click listener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mOnColor = 0xFF4CD964;
    private int mOnDarkColor = 0xFF3BB44F;
    private int mOffColor = 0xFFE5E5E5;
    private int mOffDarkColor = 0xFFCCCCCC;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setClickable(true);
    }

    /** Track and thumb-ring colours, checked and unchecked. */
    public void setColor(int onColor, int onDarkColor, int offColor, int offDarkColor) {
        mOnColor = onColor;
        mOnDarkColor = onDarkColor;
        mOffColor = offColor;
        mOffDarkColor = offDarkColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        boolean on = isChecked();
        mRect.set(0, 0, w, h);
        mPaint.setColor(on ? mOnColor : mOffColor);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float cx = on ? w - h / 2 : h / 2;
        mPaint.setColor(on ? mOnDarkColor : mOffDarkColor);
        canvas.drawCircle(cx, h / 2, h / 2 - 1, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2, h / 2 - 3, mPaint);
    }
}
