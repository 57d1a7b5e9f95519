package com.brirelio.baselib.widget.password;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of digit boxes for a verification code (4 digits). The digits are typed into one hidden
 * EditText laid over the boxes; the listener hears every change, an emptied input, and the
 * moment the last digit is entered. A click focuses the input and opens the keyboard.
 */
public class PassWordLayout extends FrameLayout {

    public static final int LENGTH = 4;

    private final EditText mInput;
    private final TextView[] mBoxes = new TextView[LENGTH];
    private pwdChangeListener mListener;

    public PassWordLayout(Context context) {
        this(context, null);
    }

    public PassWordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(2, Color.parseColor("#FF6A8B"));
            frame.setCornerRadius(8);
            box.setBackground(frame);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.setMargins(size / 6, 0, size / 6, 0);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInput.setBackground(null);
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInput(s.toString());
            }
        });
        setOnClickListener(v -> focusInput());
    }

    private void onInput(String pwd) {
        for (int i = 0; i < LENGTH; i++) {
            mBoxes[i].setText(i < pwd.length() ? String.valueOf(pwd.charAt(i)) : "");
        }
        if (mListener == null) {
            return;
        }
        if (pwd.isEmpty()) {
            mListener.onNull();
        } else {
            mListener.onChange(pwd);
            if (pwd.length() == LENGTH) {
                mListener.onFinished(pwd);
            }
        }
    }

    private void focusInput() {
        mInput.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        focusInput();
        return true;
    }

    public void setPwdChangeListener(pwdChangeListener listener) {
        mListener = listener;
    }

    /** Clears the typed digits. */
    public void removeAllPwd() {
        mInput.setText("");
    }

    public interface pwdChangeListener {
        void onChange(String pwds);

        void onNull();

        void onFinished(String pwds);
    }
}
