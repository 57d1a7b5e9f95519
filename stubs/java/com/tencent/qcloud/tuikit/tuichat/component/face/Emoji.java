package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.graphics.Bitmap;

import java.io.Serializable;

/** Stand-in for TUIKit's Emoji: one face, its text key (filter) and picture. Serializable for the recent list; the picture is found again by key. */
public class Emoji implements Serializable {
    private final String filter;
    private final int width;
    private final int height;
    private transient Bitmap icon;

    Emoji(String filter, Bitmap icon) {
        this.filter = filter;
        this.icon = icon;
        this.width = icon.getWidth();
        this.height = icon.getHeight();
    }

    public String getFilter() {
        return filter;
    }

    public Bitmap getIcon() {
        if (icon == null) {
            icon = FaceManager.iconOf(filter);
        }
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emoji && ((Emoji) o).filter.equals(filter);
    }

    @Override
    public int hashCode() {
        return filter.hashCode();
    }
}
