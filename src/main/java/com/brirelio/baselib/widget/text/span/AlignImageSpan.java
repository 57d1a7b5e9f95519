/*
 * Image span that lays out and draws its drawable at the top, center, bottom or baseline of a text
 * line, with optional horizontal margins. getSize runs first during layout: it rewrites the line's
 * font metrics so the line is tall enough for the image in the chosen alignment, and it returns
 * the image width plus both margins. draw then shifts the canvas by the left margin and a vertical
 * offset worked out from the line's top, baseline and bottom. The alignment is stored by ImageSpan
 * and read back through mVerticalAlignment.
 */
package com.brirelio.baselib.widget.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class AlignImageSpan extends ImageSpan {
    /**
     * Restricts alignment arguments to the two values declared here at compile time. The switches
     * below also handle the inherited bottom and baseline alignments.
     */
    @IntDef({
            ALIGN_TOP,
            ALIGN_CENTER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
    }

    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_CENTER = 4;

    /**
     * Weak cache used only by getSize. It is refilled whenever the referent has been collected.
     */
    private WeakReference<Drawable> mDrawableRef;

    /**
     * Only the five-argument constructor sets the margins; every other constructor leaves both at
     * 0.
     */
    protected int marginLeft;
    protected int marginRight;

    /**
     * Defaults to center alignment, as the two-argument resource constructor does.
     */
    public AlignImageSpan(@NonNull Drawable drawable) {
        this(drawable, ALIGN_CENTER);
    }

    public AlignImageSpan(@NonNull Drawable drawable, @Alignment int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    public AlignImageSpan(@NonNull Context context, @DrawableRes int resourceId) {
        super(context, resourceId, ALIGN_CENTER);
    }

    public AlignImageSpan(@NonNull Context context, @DrawableRes int resourceId, @Alignment int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public AlignImageSpan(@NonNull Context context, @DrawableRes int resourceId, @Alignment int verticalAlignment, int marginLeft, int marginRight) {
        super(context, resourceId, verticalAlignment);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        Drawable drawable = getCachedDrawable();
        Rect rect = drawable.getBounds();
        // With null metrics only the width is needed, so the line height is left alone.
        if (fm != null) {
            Paint.FontMetrics fmPaint = paint.getFontMetrics();
            // Keep the paint's gaps between top and ascent and between descent and bottom, so the
            // rewritten top and bottom sit the same distance outside the image.
            float topDelta = fmPaint.top - fmPaint.ascent;
            float bottomDelta = fmPaint.bottom - fmPaint.descent;
            int drawH = rect.height();

            switch (mVerticalAlignment) {
                case ALIGN_CENTER:
                    // Center the image on the midpoint of the text's ascent and descent. Example:
                    // ascent -40, descent 10, top -44, bottom 12, image height 30 gives center
                    // -15, ascent -30, top -34, descent 0, bottom 2.
                    float pfmCenterY = fmPaint.descent - (fmPaint.descent - fmPaint.ascent) / 2;
                    float topY = pfmCenterY - drawH / 2f;
                    float bottomY = pfmCenterY + drawH / 2f;
                    fm.ascent = (int) topY;
                    fm.top = (int) (topY + topDelta);
                    fm.descent = (int) bottomY;
                    fm.bottom = (int) (bottomY + bottomDelta);
                    break;
                case ALIGN_TOP:
                    // The image hangs from the text ascent, so only the descent and bottom grow.
                    // Ascent -40 and height 30 give descent -10. The caller's ascent and top are
                    // kept.
                    float descent = drawH + fmPaint.ascent;
                    fm.descent = (int) descent;
                    fm.bottom = (int) (descent + bottomDelta);
                    break;
                case ALIGN_BOTTOM:
                default:
                    // The image sits on the text descent: descent 10 and height 30 give ascent
                    // -20.
                    float ascent = fmPaint.descent - drawH;
                    fm.ascent = (int) ascent;
                    fm.top = (int) (ascent + topDelta);
                    break;
                case ALIGN_BASELINE:
                    // The image sits on the baseline, so the ascent is exactly its negated height.
                    fm.ascent = -drawH;
                    fm.top = (int) (fm.ascent + topDelta);
                    break;
            }

        }

        // Uses the bounds' right edge, not their width. Right 30 with margins 4 and 6 reserves 40
        // pixels.
        return rect.right + marginLeft + marginRight;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        // Reads the drawable from ImageSpan directly and does not use the weak cache that getSize
        // uses.
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        float transY;
        switch (mVerticalAlignment) {
            case DynamicDrawableSpan.ALIGN_BASELINE:
                transY = y - rect.height();
                break;
            case ALIGN_TOP:
                transY = top;
                break;
            case ALIGN_CENTER:
                // Centers inside the full line box. Top 0, bottom 50 and height 30 give an offset
                // of 10.
                transY = (bottom - top - rect.height()) / 2f + top;
                break;
            case ALIGN_BOTTOM:
            default:
                transY = bottom - rect.height();
                break;
        }
        // The save and restore pair keeps this translation from affecting later drawing on the
        // shared canvas.
        canvas.save();
        // Only the left margin moves the image. The right margin is just empty space counted in
        // getSize.
        canvas.translate(x + marginLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
