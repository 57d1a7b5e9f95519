/*
 * A plain holder whose public fields DanmakuManager.send reads. A null color is drawn white.
 */
package com.brirelio.easydanmaku;

/** One danmaku to send: its text, colour ("#RRGGBB") and text size in px. */
public class Danmaku {

    public String text;
    public String color;
    public int size;
}
