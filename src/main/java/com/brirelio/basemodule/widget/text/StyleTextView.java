/*
 * The three constructors chain to the one taking a default style attribute. That one lets the
 * superclass apply XML and theme styling first, then reads the resulting typeface's style and
 * swaps in the FontHelper typeface for that style.
 */
package com.brirelio.basemodule.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn with the app's typeface (FontHelper) in its text style.
 */
public class StyleTextView extends AppCompatTextView {

    public StyleTextView(Context context) {
        this(context, null);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A null typeface counts as NORMAL, which gives the regular face.
        Typeface current = getTypeface();
        setTypeface(FontHelper.instance.getTypeface(current == null ? Typeface.NORMAL : current.getStyle()));
    }
}
