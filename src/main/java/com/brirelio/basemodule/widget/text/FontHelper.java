/*
 * A single enum instance holds a regular and a bold sans-serif typeface. getTypeface picks one by
 * the BOLD bit alone, so BOLD_ITALIC maps to bold and ITALIC maps to regular.
 */
package com.brirelio.basemodule.widget.text;

import android.graphics.Typeface;

/**
 * The app's typefaces, made once at start-up (ThreadTask) and shared by StyleTextView.
 */
public enum FontHelper {
    instance;

    private Typeface regular;
    private Typeface bold;

    public void init() {
        regular = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public Typeface getTypeface(int style) {
        // Covers a call made before init has run, by creating both typefaces then.
        if (regular == null) {
            init();
        }
        return (style & Typeface.BOLD) != 0 ? bold : regular;
    }
}
