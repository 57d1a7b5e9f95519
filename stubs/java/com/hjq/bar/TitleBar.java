/**
 * Stand-in for getActivity TitleBar 8.x (library not served): a bar with a left item (back arrow by
 * default), a centred title and a right item, styled by the default ITitleBarStyle; clicks go to
 * the OnTitleBarListener. Layout attributes are read by name in any namespace: {@code title},
 * {@code leftTitle}, {@code rightTitle} (text or @string) and {@code leftIcon}, {@code rightIcon}
 * (@drawable), e.g. {@code app:title} (declared by appcompat) or {@code android:title}.
 * Without an exact height it is the style's bar height plus its padding.
 */
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.hjq.bar.style.LightBarStyle;

/**
 * Draws no bottom divider line, which the library's bar can show under its items.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {
    private static volatile ITitleBarStyle sDefaultStyle = new LightBarStyle();

    private final ITitleBarStyle mStyle;
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;
    private Integer mLeftTint;
    private Integer mRightTint;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStyle = sDefaultStyle;
        mTitleView = item(context, Gravity.CENTER, mStyle.getTitleColor(context), mStyle.getTitleSize(context));
        mLeftView = item(context, Gravity.START | Gravity.CENTER_VERTICAL, mStyle.getSideTextColor(context), mStyle.getSideTextSize(context));
        mRightView = item(context, Gravity.END | Gravity.CENTER_VERTICAL, mStyle.getSideTextColor(context), mStyle.getSideTextSize(context));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        if (getBackground() == null) {
            setBackground(mStyle.getBackground(context));
        }
        setIcon(mLeftView, mStyle.getBackIcon(context), null, true);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                applyAttribute(attrs.getAttributeName(i), attrs.getAttributeResourceValue(i, 0), attrs.getAttributeValue(i));
            }
        }
    }

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getText(id));
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setLeftIcon(int id) {
        setIcon(mLeftView, drawable(id), mLeftTint, true);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        setIcon(mRightView, drawable(id), mRightTint, false);
        return this;
    }

    public TitleBar setLeftTint(int color) {
        mLeftTint = color;
        setIcon(mLeftView, mLeftView.getCompoundDrawablesRelative()[0], color, true);
        return this;
    }

    public TitleBar setRightTint(int color) {
        mRightTint = color;
        setIcon(mRightView, mRightView.getCompoundDrawablesRelative()[2], color, false);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else {
            mListener.onRightClick(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = mStyle.getTitleBarHeight(getContext()) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextView item(Context context, int gravity, int color, float size) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (gravity != Gravity.CENTER) {
            int pad = mStyle.getChildHorizontalPadding(context);
            view.setPadding(pad, 0, pad, 0);
            view.setCompoundDrawablePadding(pad / 2);
        }
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private void applyAttribute(String name, int resId, String value) {
        switch (name) {
            case "title":
                setTitle(text(resId, value));
                break;
            case "leftTitle":
                mLeftView.setText(text(resId, value));
                break;
            case "rightTitle":
                mRightView.setText(text(resId, value));
                break;
            case "leftIcon":
                setIcon(mLeftView, drawable(resId), mLeftTint, true);
                break;
            case "rightIcon":
                setIcon(mRightView, drawable(resId), mRightTint, false);
                break;
            // Every other attribute, including the library's own colour, size, style and line
            // settings, is ignored here.
            default:
                break;
        }
    }

    private CharSequence text(int resId, String value) {
        return resId != 0 ? getResources().getText(resId) : value;
    }

    private Drawable drawable(int resId) {
        return resId == 0 ? null : AppCompatResources.getDrawable(getContext(), resId);
    }

    private static void setIcon(TextView view, Drawable icon, Integer tint, boolean start) {
        if (icon != null && tint != null) {
            icon = icon.mutate();
            icon.setTint(tint);
        }
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(start ? icon : null, null, start ? null : icon, null);
    }
}
