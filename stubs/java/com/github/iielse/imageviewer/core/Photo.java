package com.github.iielse.imageviewer.core;

/** Stand-in for iielse ImageViewer's Photo (library not served): an item the viewer shows, identified by id. */
public interface Photo {
    long id();

    /** One of {@link com.github.iielse.imageviewer.adapter.ItemType}. */
    int itemType();
}
