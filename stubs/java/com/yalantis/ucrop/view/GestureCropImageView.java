package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's GestureCropImageView (library not served): no gestures; cropAndSaveImage
 * cuts the centred rectangle of the target aspect ratio (set through the OverlayView of the same
 * UCropView; 0 keeps the image's own ratio) out of the loaded image, writes it with the given
 * format and quality to the output Uri on a background thread and reports on the main thread.
 * Offsets are in the original image's pixels, width and height are those of the saved image.
 */
public class GestureCropImageView extends TransformImageView {

    private float targetAspectRatio;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rotation is a gesture, and the stand-in has no gestures. */
    public void setRotateEnabled(boolean rotateEnabled) {
    }

    /**
     * This setter is package-private here, unlike uCrop's CropImageView, where it is public, so
     * only code in this package can set the ratio.
     */
    void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback callback) {
        Bitmap src = bitmap;
        Uri out = outputUri;
        if (src == null || out == null) {
            main.post(() -> callback.onCropFailure(new IllegalStateException("no image loaded or no output Uri")));
            return;
        }
        int w = src.getWidth(), h = src.getHeight();
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : (float) w / h;
        boolean wider = (float) w / h > ratio;
        int cw = wider ? Math.max(1, Math.round(h * ratio)) : w;
        int ch = wider ? h : Math.max(1, Math.round(w / ratio));
        int x = (w - cw) / 2, y = (h - ch) / 2;
        int sample = sampleSize;
        Thread thread = new Thread(() -> {
            try {
                Bitmap cropped = Bitmap.createBitmap(src, x, y, cw, ch);
                try (OutputStream os = openOutput(out)) {
                    if (!cropped.compress(compressFormat, compressQuality, os)) throw new IOException("compress failed");
                }
                main.post(() -> callback.onBitmapCropped(out, x * sample, y * sample, cw, ch));
            } catch (Throwable t) {
                main.post(() -> callback.onCropFailure(t));
            }
        }, "uCrop-save");
        thread.start();
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            return new FileOutputStream(file);
        }
        OutputStream os = getContext().getContentResolver().openOutputStream(uri);
        if (os == null) throw new FileNotFoundException(uri.toString());
        return os;
    }
}
