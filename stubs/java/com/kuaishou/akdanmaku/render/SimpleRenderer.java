package com.kuaishou.akdanmaku.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.kuaishou.akdanmaku.DanmakuConfig;
import com.kuaishou.akdanmaku.data.DanmakuItem;
import com.kuaishou.akdanmaku.data.DanmakuItemData;
import com.kuaishou.akdanmaku.ui.DanmakuDisplayer;
import com.kuaishou.akdanmaku.utils.Size;

/**
 * Stand-in for AkDanmaku's SimpleRenderer (library not served): measures and draws an item's text
 * in its colour, at textSize sp times the config's textSizeScale. The canvas given to draw has
 * its origin at the item's top-left and the measured size.
 */
public class SimpleRenderer {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private void prepare(DanmakuItemData data, DanmakuDisplayer displayer, DanmakuConfig config) {
        paint.setTextSize(data.getTextSize() * displayer.getScaleDensity() * config.getTextSizeScale());
        paint.setColor(data.getTextColor());
    }

    public Size measure(DanmakuItem item, DanmakuDisplayer displayer, DanmakuConfig config) {
        DanmakuItemData data = item.getData();
        prepare(data, displayer, config);
        String text = data.getContent() == null ? "" : data.getContent();
        Paint.FontMetrics fm = paint.getFontMetrics();
        return new Size((int) Math.ceil(paint.measureText(text)), (int) Math.ceil(fm.descent - fm.ascent));
    }

    public void draw(DanmakuItem item, Canvas canvas, DanmakuDisplayer displayer, DanmakuConfig config) {
        DanmakuItemData data = item.getData();
        prepare(data, displayer, config);
        String text = data.getContent() == null ? "" : data.getContent();
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
