package com.tencent.qcloud.tuikit.tuichat.ui.view.input.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;

/** Stand-in for TUIKit's FaceGroupIcon: a face group tab (icon); a selected tab gets a grey background. */
public class FaceGroupIcon extends FrameLayout {
    private final ImageView icon;

    public FaceGroupIcon(Context context) {
        this(context, null);
    }

    public FaceGroupIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = ScreenUtil.getPxByDp(28);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setFaceTabIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? Color.parseColor("#E6E6E6") : Color.TRANSPARENT);
    }
}
