/*
 * Draws each akdanmaku danmaku item on a drawable background. measure enlarges the base size by
 * padding and margin on every side. draw insets the background by margin inside the item canvas,
 * shifts by the padding, and then lets SimpleRenderer draw the text in that offset position.
 */
package com.brirelio.shopmodule.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.brirelio.baselib.utils.DisplayUtils;
import com.kuaishou.akdanmaku.DanmakuConfig;
import com.kuaishou.akdanmaku.data.DanmakuItem;
import com.kuaishou.akdanmaku.render.SimpleRenderer;
import com.kuaishou.akdanmaku.ui.DanmakuDisplayer;
import com.kuaishou.akdanmaku.utils.Size;

/**
 * 需要背景
 */
public class MoeBackgroundRenderer extends SimpleRenderer {

    Drawable backgroundDrawable;
    int paddingVer = DisplayUtils.dp2px(4);
    int margin = DisplayUtils.dp2px(5);
    int paddingHor = DisplayUtils.dp2px(10);

    Paint backgroundPaint = new Paint();

    public MoeBackgroundRenderer(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public Size measure(DanmakuItem item, DanmakuDisplayer displayer, DanmakuConfig config) {
        Size size = super.measure(item, displayer, config);
        // Example: a base size of 200x40 with paddingHor 30, paddingVer 12 and margin 15 gives 200
        // + 60 + 30 = 290 wide and 40 + 24 + 30 = 94 high.
        int width = size.getWidth() + paddingHor * 2 + margin * 2;
        int height = size.getHeight() + paddingVer * 2 + margin * 2;

        return new Size(width, height);
    }

    @Override
    public void draw(DanmakuItem item, Canvas canvas, DanmakuDisplayer displayer, DanmakuConfig config) {

        // The translations add up, so the background starts at margin and the text at margin plus
        // padding.
        canvas.translate(margin, margin);
        // The background size is taken from the canvas handed in, minus the margin on both sides.
        backgroundDrawable.setBounds(0, 0, canvas.getWidth() - margin * 2, canvas.getHeight() - margin * 2);
        backgroundDrawable.draw(canvas);

        canvas.translate(paddingHor, paddingVer);

        super.draw(item, canvas, displayer, config);
    }
}
