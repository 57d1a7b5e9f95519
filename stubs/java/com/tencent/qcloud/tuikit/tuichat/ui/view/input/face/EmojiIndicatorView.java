package com.tencent.qcloud.tuikit.tuichat.ui.view.input.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

/** Stand-in for TUIKit's EmojiIndicatorView: a row of page dots under the emoji pager; the current page's dot is dark. */
public class EmojiIndicatorView extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#8F8F8F");
    private static final int UNSELECTED = Color.parseColor("#D8D8D8");

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** One dot per page; the first is selected. */
    public void init(int count) {
        removeAllViews();
        int size = ScreenUtil.getPxByDp(6);
        int margin = ScreenUtil.getPxByDp(4);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == 0 ? SELECTED : UNSELECTED);
            dot.setBackground(shape);
            dot.setSelected(i == 0);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
    }

    /** Moves the selection from page startPosition to nextPosition. */
    public void playBy(int startPosition, int nextPosition) {
        mark(startPosition, false);
        mark(nextPosition, true);
    }

    private void mark(int position, boolean selected) {
        if (position < 0 || position >= getChildCount()) return;
        View dot = getChildAt(position);
        dot.setSelected(selected);
        ((GradientDrawable) dot.getBackground()).setColor(selected ? SELECTED : UNSELECTED);
    }
}
