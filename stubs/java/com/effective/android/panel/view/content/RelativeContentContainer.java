package com.effective.android.panel.view.content;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Stand-in for PanelSwitchHelper's RelativeContentContainer (library not served): the content
 * part of a PanelSwitchLayout. Its input view is the one named by the edit_view attribute (read
 * if the app's resources declare an attr with that name), else its first EditText descendant.
 */
public class RelativeContentContainer extends RelativeLayout {

    private int editViewId = View.NO_ID;

    public RelativeContentContainer(Context context) {
        super(context);
    }

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = getResources().getIdentifier("edit_view", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            editViewId = a.getResourceId(0, View.NO_ID);
            a.recycle();
        }
    }

    public EditText getInputView() {
        View named = editViewId == View.NO_ID ? null : findViewById(editViewId);
        return named instanceof EditText ? (EditText) named : firstEditText(this);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
