package com.github.iielse.imageviewer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for iielse ImageViewer's SubsamplingScaleImageView2 (library not served): the page view for
 * very large images; here an ImageView the loader sets a (downsampled) image on.
 */
public class SubsamplingScaleImageView2 extends ImageView {
    public SubsamplingScaleImageView2(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
