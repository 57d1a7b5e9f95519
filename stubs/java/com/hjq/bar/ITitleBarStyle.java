/** Stand-in for getActivity TitleBar's ITitleBarStyle (library not served): the look a TitleBar starts with. */
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {
    Drawable getBackground(Context context);

    Drawable getBackIcon(Context context);

    int getTitleColor(Context context);

    int getSideTextColor(Context context);

    /** In px. */
    float getTitleSize(Context context);

    /** In px. */
    float getSideTextSize(Context context);

    /** In px, without padding. */
    int getTitleBarHeight(Context context);

    /** In px, around the left and right items. */
    int getChildHorizontalPadding(Context context);
}
