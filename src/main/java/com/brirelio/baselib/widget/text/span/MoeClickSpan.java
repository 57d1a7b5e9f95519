/*
 * Abstract clickable span that paints its text in the color given at construction, with no
 * underline. Subclasses supply the click handling.
 */
package com.brirelio.baselib.widget.text.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class MoeClickSpan extends ClickableSpan {

    private Context context;
    private int color;

    public MoeClickSpan(Context context, int color) {
        this.context = context;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
