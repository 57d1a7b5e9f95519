/*
 * Colors warning words in a message: the first occurrence of each KEY_SET entry and the first
 * PATTERN match each get a ForegroundColorSpan in COLOR, and the styled copy is returned even when
 * nothing matched.
 */
package com.brirelio.usermodule.convert;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighLightConvert implements IMsgConvert {
    static final String[] KEY_SET = {"敏感信息", "被人举报","审核"};
    /**
     * The greedy .* runs to the last 天 on the same line, since . does not cross line breaks.
     */
    static final Pattern PATTERN = Pattern.compile("关进小黑屋.*天");
    static final int COLOR = Color.parseColor("#FC4C75");

    @Override
    public CharSequence convert(Context context, CharSequence origin) {
        String str = origin.toString();
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(origin);
        for (String key : KEY_SET) {
            int index = str.indexOf(key);
            if (index != -1) {
                builder.setSpan(new ForegroundColorSpan(COLOR), index, index + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Matcher matcher = PATTERN.matcher(str);
        if (matcher.find()) {
            String matchStr = matcher.group();
            // The span is placed at the first occurrence of the matched text in the string.
            int index = str.indexOf(matchStr);
            if (index != -1) {
                builder.setSpan(new ForegroundColorSpan(COLOR), index, index + matchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
