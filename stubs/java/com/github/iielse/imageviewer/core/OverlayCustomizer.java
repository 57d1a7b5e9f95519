package com.github.iielse.imageviewer.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Stand-in for iielse ImageViewer's overlay hook (library not served): a view laid over the pages (e.g. an indicator). */
public interface OverlayCustomizer {
    @Nullable
    View provideView(@NonNull ViewGroup parent);
}
