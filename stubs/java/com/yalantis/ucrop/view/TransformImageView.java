/*
 * Reads the bounds first, then decodes with the sample size doubled until the longer side fits: a
 * 5000 px side gives 4, so 1250 px.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for uCrop's TransformImageView (library not served): an ImageView that decodes its
 * image from a file or content Uri (downsampled to at most 2048 px a side), shows it and reports
 * onLoadComplete / onLoadFailure on the main thread. It has no gestures, so onRotate/onScale are
 * never called.
 */
public class TransformImageView extends ImageView {

    private static final int MAX_SIDE = 2048;

    final Handler main = new Handler(Looper.getMainLooper());
    Bitmap bitmap;
    Uri outputUri;
    int sampleSize = 1;
    private TransformImageListener listener;

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /** Loads {@code imageUri}; a later crop is written to {@code outputUri}. */
    public void setImageUri(Uri imageUri, Uri outputUri) {
        // Decoding runs synchronously on the caller's thread, unlike uCrop, which loads in a
        // background task; only the listener call is posted.
        this.outputUri = outputUri;
        Bitmap decoded = null;
        Exception error = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = open(imageUri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inSampleSize = 1;
            while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            try (InputStream in = open(imageUri)) {
                decoded = BitmapFactory.decodeStream(in, null, o);
            }
            if (decoded == null) error = new IOException("cannot decode " + imageUri);
            else sampleSize = o.inSampleSize;
        } catch (Exception e) {
            error = e;
        }
        Bitmap result = decoded;
        Exception failure = error;
        if (result != null) {
            bitmap = result;
            setImageBitmap(result);
        }
        main.post(() -> {
            if (listener == null) return;
            if (result != null) listener.onLoadComplete();
            else listener.onLoadFailure(failure);
        });
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }

    public interface TransformImageListener {

        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }
}
