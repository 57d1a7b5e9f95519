package com.github.iielse.imageviewer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for iielse ImageViewer's PhotoView2 (library not served): the page image, fitted to the screen (no pinch zoom). */
public class PhotoView2 extends ImageView {
    public PhotoView2(Context context) {
        this(context, null);
    }

    public PhotoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
