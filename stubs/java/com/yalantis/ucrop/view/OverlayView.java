package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for uCrop's OverlayView (library not served): dims everything outside the centred crop
 * area of the target aspect ratio (inside the padding), as a rectangle or a circle, with optional
 * frame and 3x3 grid. The target ratio is passed on to the crop image view of the same UCropView.
 */
public class OverlayView extends View {

    GestureCropImageView cropImageView;
    private float targetAspectRatio;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF crop = new RectF();

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x8C000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    /** Width / height of the crop area; 0 or less uses the whole padded area. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (cropImageView != null) cropImageView.setTargetAspectRatio(targetAspectRatio);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float aw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ah = getHeight() - getPaddingTop() - getPaddingBottom();
        if (aw <= 0 || ah <= 0) return;
        float cw = aw, ch = ah;
        if (targetAspectRatio > 0) {
            if (aw / ah > targetAspectRatio) cw = ah * targetAspectRatio;
            else ch = aw / targetAspectRatio;
        }
        float left = getPaddingLeft() + (aw - cw) / 2, top = getPaddingTop() + (ah - ch) / 2;
        crop.set(left, top, left + cw, top + ch);

        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) path.addOval(crop, Path.Direction.CCW);
        else path.addRect(crop, Path.Direction.CCW);
        canvas.drawPath(path, dimPaint);

        if (showCropFrame) canvas.drawRect(crop, linePaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float gx = crop.left + crop.width() * i / 3, gy = crop.top + crop.height() * i / 3;
                canvas.drawLine(gx, crop.top, gx, crop.bottom, linePaint);
                canvas.drawLine(crop.left, gy, crop.right, gy, linePaint);
            }
        }
    }
}
