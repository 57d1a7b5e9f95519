/*
 * Holds an expanded flag and turns it into a max-lines limit: collapsed allows COLLAPSED_LINES
 * lines, and expanded lifts the limit. Each click flips the flag, and new text set through
 * setOriginText always starts collapsed.
 */
package com.brirelio.basemodule.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text shown collapsed to a few lines; a tap expands or collapses it.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        // Registered in the constructor, so any click listener set on this view later replaces the
        // toggle.
        setOnClickListener(v -> setExpanded(!expanded));
    }

    public void setOriginText(DefaultTextBuilder builder) {
        setText(builder.text);
        // Resets a view that was expanded for the previous text.
        setExpanded(false);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Integer.MAX_VALUE serves as "no limit".
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public static class DefaultTextBuilder {
        final CharSequence text;

        public DefaultTextBuilder(CharSequence text) {
            this.text = text;
        }
    }
}
