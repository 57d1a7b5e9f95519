package com.brirelio.basemodule.widget.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Span that takes no width and draws nothing, hiding the text it covers.
 */
public class DeletedSpan extends ReplacementSpan {

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Zero width makes the covered text take no space in the layout.
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x
            , int top, int y, int bottom, Paint paint) {
    }
}
