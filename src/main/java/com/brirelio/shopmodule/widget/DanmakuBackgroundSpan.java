package com.brirelio.shopmodule.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.Utils;

/**
 * 显示弹幕的背景图
 */
public class DanmakuBackgroundSpan extends ReplacementSpan {

    Drawable mBackground;
    int paddingVer = DisplayUtils.dp2px(4);
    int margin = 0;
    int paddingHor = DisplayUtils.dp2px(10);
    int width = 0;
    int height = DisplayUtils.dp2px(26);

    public DanmakuBackgroundSpan(@DrawableRes int background) {
        mBackground = AppCompatResources.getDrawable(Utils.getApp(), background);
    }

    public DanmakuBackgroundSpan(Drawable background) {
        mBackground = background;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // For example, with text 100px wide, paddingHor 30px and margin 0, this gives 100 + 60 + 0
        // = 160.
        return width = (int) (paint.measureText(text, start, end) + paddingHor * 2 + margin * 2);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Saving here and restoring at the end undoes both translations, so whatever is drawn
        // after this span is not shifted.
        canvas.save();
        canvas.translate(margin, margin);
        // Horizontal bounds run from x to x + width - 2 * margin. The vertical bounds are fixed at
        // 0..height and do not follow the line's top or bottom.
        mBackground.setBounds((int) x, 0, (int) x + width - margin * 2, height);
        mBackground.draw(canvas);

        // This second translation moves only the text, adding padding inside the background. The
        // first translation moved both the background and the text by margin.
        canvas.translate(paddingHor, paddingVer);
        canvas.drawText(text, start, end, x, y, paint);
        canvas.restore();
    }
}
