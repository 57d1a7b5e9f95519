package com.yalantis.ucrop.callback;

import android.net.Uri;

/** Stand-in for uCrop's BitmapCropCallback (2.2.1+ form; library not served in that version): result of a crop. */
public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
