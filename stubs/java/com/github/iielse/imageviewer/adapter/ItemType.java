package com.github.iielse.imageviewer.adapter;

/** Stand-in for iielse ImageViewer's item types (library not served): which view a Photo is shown in. */
public final class ItemType {
    private ItemType() {}

    public static final int PHOTO = 1;
    public static final int SUBSAMPLING = 2;
    public static final int VIDEO = 3;
}
