package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Stand-in for EasyPhotos (library not served): creates album and camera sessions. With no album
 * UI, an album session picks the newest media files itself (see AlbumBuilder).
 */
public final class EasyPhotos {

    private EasyPhotos() {
    }

    /**
     * isShowCamera and imageEngine are ignored in both album factories; the library uses them for
     * the album screen's camera item and for loading thumbnails.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(false, useWidth);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(false, useWidth);
    }

    public static AlbumBuilder createCamera(Fragment fragment, boolean useWidth) {
        return new AlbumBuilder(true, useWidth);
    }

    /** The library warms its album cache here; the stand-in scans on start(), so there is nothing to preload. */
    public static void preLoad(Context context) {
    }
}
