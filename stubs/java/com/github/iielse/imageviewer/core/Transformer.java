package com.github.iielse.imageviewer.core;

import android.widget.ImageView;

import androidx.annotation.Nullable;

/** Stand-in for iielse ImageViewer's Transformer (library not served): the on-screen view an item opens from / closes to. */
public interface Transformer {
    @Nullable
    ImageView getView(long key);
}
