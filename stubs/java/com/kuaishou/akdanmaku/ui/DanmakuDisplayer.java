package com.kuaishou.akdanmaku.ui;

/**
 * Stand-in for AkDanmaku's DanmakuDisplayer (library not served): the size and density of the
 * surface the danmaku are drawn on.
 */
public interface DanmakuDisplayer {

    int getWidth();

    int getHeight();

    float getDensity();

    float getScaleDensity();
}
