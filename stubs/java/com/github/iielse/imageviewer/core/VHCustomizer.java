package com.github.iielse.imageviewer.core;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for iielse ImageViewer's page hook (library not served): decorate a page (its itemView is a FrameLayout) when made and bound. */
public interface VHCustomizer {
    default void initialize(int type, @NonNull RecyclerView.ViewHolder viewHolder) {
    }

    default void bind(int type, @NonNull Photo data, @NonNull RecyclerView.ViewHolder viewHolder) {
    }
}
