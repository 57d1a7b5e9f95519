package com.github.iielse.imageviewer.core;

import androidx.annotation.NonNull;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for iielse ImageViewer's DataProvider (library not served): the initial items, and more
 * items after the last / before the first one when the viewer reaches an end (callbacks may come on
 * any thread).
 */
public interface DataProvider {
    @NonNull
    List<Photo> loadInitial();

    default void loadAfter(long key, @NonNull Function1<? super List<? extends Photo>, Unit> callback) {
    }

    default void loadBefore(long key, @NonNull Function1<? super List<? extends Photo>, Unit> callback) {
    }
}
