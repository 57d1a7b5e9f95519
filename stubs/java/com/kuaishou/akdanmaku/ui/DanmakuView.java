/*
 * Draws nothing of its own: each onDraw hands the canvas to the bound player, and its displayer
 * reports this view's current size and the display's densities.
 */
package com.kuaishou.akdanmaku.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for AkDanmaku's DanmakuView (library not served): the surface a DanmakuPlayer draws
 * its visible items on (bind it with DanmakuPlayer.bindView).
 */
public class DanmakuView extends View {

    private DanmakuPlayer player;

    final DanmakuDisplayer displayer = new DanmakuDisplayer() {
        @Override
        public int getWidth() {
            return DanmakuView.this.getWidth();
        }

        @Override
        public int getHeight() {
            return DanmakuView.this.getHeight();
        }

        @Override
        public float getDensity() {
            return getResources().getDisplayMetrics().density;
        }

        @Override
        public float getScaleDensity() {
            return getResources().getDisplayMetrics().scaledDensity;
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setPlayer(DanmakuPlayer player) {
        this.player = player;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (player != null) {
            player.drawOn(canvas);
        }
    }
}
