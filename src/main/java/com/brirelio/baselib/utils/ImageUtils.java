/*
 * Draws views and resources into bitmaps.
 */
package com.brirelio.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.DrawableRes;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Draws the view into a bitmap, starting topOffset pixels down.
     */
    public static Bitmap view2Bitmap(View view, int topOffset) {
        // Both sizes are at least 1 px because createBitmap rejects zero; a 1000 px tall view with
        // topOffset 200 gives an 800 px bitmap.
        int height = Math.max(1, view.getHeight() - topOffset);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas up by the scroll position and the offset puts the visible area,
        // minus its top strip, at the bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY() - topOffset);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmap(@DrawableRes int id) {
        return BitmapFactory.decodeResource(Utils.getApp().getResources(), id);
    }
}
