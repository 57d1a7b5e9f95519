/*
 * Tints drawables with one colour or with a colour state list, starting from either a Drawable or
 * a drawable resource id.
 */
package com.brirelio.baselib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

public class MoeDrawableUtils {

    public static Drawable tint(Drawable drawable, @ColorInt int color) {
        // A null drawable, for example an id that cannot be resolved, is returned unchanged
        // instead of throwing.
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource, which share constant state.
            drawable = drawable.mutate();
            drawable.setTint(color);
        }
        return drawable;
    }

    public static Drawable tint(Context context, @DrawableRes int id, @ColorInt int color) {
        return tint(AppCompatResources.getDrawable(context, id), color);
    }

    public static Drawable tintColorList(Context context, Drawable drawable, @ColorRes int id) {
        // A tint list keeps a colour for each state, so pressed or disabled states show their own
        // colour.
        DrawableCompat.setTintList(drawable, context.getResources().getColorStateList(id));
        return drawable;
    }
}
