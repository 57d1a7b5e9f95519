package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for TUIKit's TIMMentionEditText: an EditText that reports a typed '@' (or full-width '＠')
 * and lists the "@name" mentions in its text.
 */
public class TIMMentionEditText extends AppCompatEditText {
    private static final Pattern MENTION = Pattern.compile("[@＠]([^\\s@＠]+)");
    private OnMentionInputListener onMentionInputListener;

    public TIMMentionEditText(Context context) {
        this(context, null);
    }

    public TIMMentionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TIMMentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onMentionInputListener != null && before == 0 && count == 1) {
                    char c = s.charAt(start);
                    if (c == '@' || c == '＠') {
                        onMentionInputListener.onMentionCharacterInput(String.valueOf(c));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        onMentionInputListener = listener;
    }

    /** The mentioned names in text order, without the '@' when excludeMentionCharacter is true. */
    public List<String> getMentionList(boolean excludeMentionCharacter) {
        List<String> list = new ArrayList<>();
        Editable text = getText();
        if (text == null) return list;
        Matcher matcher = MENTION.matcher(text);
        while (matcher.find()) {
            list.add(excludeMentionCharacter ? matcher.group(1) : matcher.group());
        }
        return list;
    }

    public interface OnMentionInputListener {
        void onMentionCharacterInput(String tag);
    }
}
