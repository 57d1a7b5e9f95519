package com.github.iielse.imageviewer.core;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2;

/** Stand-in for iielse ImageViewer's ImageLoader (library not served): the app fills each page's view for its item type. */
public interface ImageLoader {
    /** ItemType.PHOTO: view is a PhotoView2. */
    default void load(@NonNull ImageView view, @NonNull Photo data, @NonNull RecyclerView.ViewHolder viewHolder) {
    }

    default void load(@NonNull SubsamplingScaleImageView2 subsamplingView, @NonNull Photo data,
                      @NonNull RecyclerView.ViewHolder viewHolder) {
    }

    default void load(@NonNull ExoVideoView2 exoVideoView, @NonNull Photo data, @NonNull RecyclerView.ViewHolder viewHolder) {
    }
}
