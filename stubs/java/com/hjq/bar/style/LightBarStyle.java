/** Stand-in for getActivity TitleBar's LightBarStyle (library not served): white bar, dark text, back arrow. */
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;

import com.hjq.bar.ITitleBarStyle;

public class LightBarStyle implements ITitleBarStyle {

    @Override
    public Drawable getBackground(Context context) {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public Drawable getBackIcon(Context context) {
        Drawable icon = AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (icon != null) {
            icon = icon.mutate();
            icon.setTint(getTitleColor(context));
        }
        return icon;
    }

    @Override
    public int getTitleColor(Context context) {
        return 0xCC000000;
    }

    @Override
    public int getSideTextColor(Context context) {
        return 0xA4000000;
    }

    @Override
    public float getTitleSize(Context context) {
        return px(context, TypedValue.COMPLEX_UNIT_SP, 16);
    }

    @Override
    public float getSideTextSize(Context context) {
        return px(context, TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    public int getTitleBarHeight(Context context) {
        return (int) px(context, TypedValue.COMPLEX_UNIT_DIP, 48);
    }

    @Override
    public int getChildHorizontalPadding(Context context) {
        return (int) px(context, TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    private static float px(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
