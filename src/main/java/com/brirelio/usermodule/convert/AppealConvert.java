/*
 * Makes the appeal phrase in a message clickable through a MoeClickSpan built with COLOR; text
 * without the phrase is returned as the same object.
 */
package com.brirelio.usermodule.convert;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.brirelio.baselib.widget.text.span.MoeClickSpan;

public class AppealConvert implements IMsgConvert {
    static final String APPEAL = "立即申诉";
    static final int COLOR = Color.parseColor("#5D93E1");

    @Override
    public CharSequence convert(Context context, CharSequence origin) {
        // Only the first occurrence gets the span; with the phrase at index 10, the span covers
        // indexes 10 to 14, since the phrase is four characters long.
        int appealIndex = origin.toString().indexOf(APPEAL);
        if (appealIndex == -1) return origin;
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(origin);
        builder.setSpan(new MoeClickSpan(context, COLOR) {
            @Override
            public void onClick(View v) {

            }
        }, appealIndex, appealIndex + APPEAL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
