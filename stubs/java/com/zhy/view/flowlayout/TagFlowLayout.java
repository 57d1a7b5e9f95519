package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for hongyangAndroid's TagFlowLayout (library not served): a FlowLayout whose children
 * come from a TagAdapter; a tap on a tag reports (view, position, parent) to the click listener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> mAdapter;
    private OnTagClickListener mListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.setOnDataChanged(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChanged(this::rebuild);
        }
        rebuild();
    }

    public TagAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addTag(mAdapter, i);
            }
        }
    }

    private <T> void addTag(TagAdapter<T> adapter, int position) {
        View tag = adapter.getView(this, position, adapter.getItem(position));
        // A tap here only reports the click, unlike hongyangAndroid's TagFlowLayout, which also
        // wraps each tag in a checkable view and toggles its selection within its max_select
        // limit.
        tag.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTagClick(v, position, this);
            }
        });
        addView(tag);
    }
}
