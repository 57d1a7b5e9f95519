package com.github.iielse.imageviewer.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for iielse ImageViewer's ViewerCallback (library not served): viewer lifecycle and paging hooks. */
public interface ViewerCallback {
    /** The first page is shown. */
    default void onInit(@NonNull RecyclerView.ViewHolder viewHolder) {
    }

    default void onPageSelected(int position, @NonNull RecyclerView.ViewHolder viewHolder) {
    }

    /** The viewer closes; {@code view} is the page's content view. */
    default void onRelease(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull View view) {
    }
}
