/** Stand-in for getActivity ToastUtils' BlackToastStyle (library not served): a rounded dark TextView. */
package com.hjq.toast.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.hjq.toast.IToastStyle;

public class BlackToastStyle implements IToastStyle<TextView> {

    @Override
    public TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setId(android.R.id.message);
        view.setGravity(getTextGravity(context));
        view.setTextColor(getTextColor(context));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context));
        int h = getHorizontalPadding(context);
        int v = getVerticalPadding(context);
        view.setPadding(h, v, h, v);
        view.setBackground(getBackgroundDrawable(context));
        return view;
    }

    protected int getTextGravity(Context context) {
        return Gravity.CENTER;
    }

    protected int getTextColor(Context context) {
        return 0xEEFFFFFF;
    }

    protected float getTextSize(Context context) {
        return dp(context, TypedValue.COMPLEX_UNIT_SP, 14);
    }

    protected int getHorizontalPadding(Context context) {
        return (int) dp(context, TypedValue.COMPLEX_UNIT_DIP, 24);
    }

    protected int getVerticalPadding(Context context) {
        return (int) dp(context, TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    protected Drawable getBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xB3000000);
        drawable.setCornerRadius(dp(context, TypedValue.COMPLEX_UNIT_DIP, 10));
        return drawable;
    }

    private static float dp(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
