package com.brirelio.baselib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress bar cut into sections: a horizontal bar filled up to the current value (out of the
 * last level value) and, below it, one label per level, placed at its section's end; the labels
 * of reached levels are red, the others grey.
 */
public class SectionProgressBar extends LinearLayout {

    private static final int REACHED = 0xFFFE2931;
    private static final int NOT_REACHED = 0xFF999999;

    private final ProgressBar bar;
    private final LinearLayout labels;
    private String[] levels = new String[0];
    private int[] levelValues = new int[0];
    private int current;

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(false);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labels = new LinearLayout(context);
        addView(labels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLevels(String[] levels) {
        this.levels = levels == null ? new String[0] : levels;
        update();
    }

    public void setLevelValues(int[] levelValues) {
        this.levelValues = levelValues == null ? new int[0] : levelValues;
        update();
    }

    public void setCurrent(int current) {
        this.current = current;
        update();
    }

    private void update() {
        int max = levelValues.length == 0 ? 0 : levelValues[levelValues.length - 1];
        bar.setMax(Math.max(max, 1));
        bar.setProgress(Math.min(Math.max(current, 0), Math.max(max, 1)));
        labels.removeAllViews();
        int previous = 0;
        for (int i = 0; i < levels.length; i++) {
            int value = i < levelValues.length ? levelValues[i] : previous;
            TextView label = new TextView(getContext());
            label.setText(levels[i]);
            label.setTextSize(11);
            label.setGravity(Gravity.END);
            label.setTextColor(current >= value && i < levelValues.length ? REACHED : NOT_REACHED);
            // Each label takes the width of its section, so it ends where its level is reached.
            labels.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Math.max(value - previous, 1)));
            previous = value;
        }
    }
}
