package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for hongyangAndroid's TagAdapter (library not served): supplies one view per item of
 * a live list; notifyDataChanged() makes the bound TagFlowLayout rebuild its tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> mData;
    private Runnable mOnChanged;

    public TagAdapter(List<T> data) {
        mData = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void notifyDataChanged() {
        if (mOnChanged != null) {
            mOnChanged.run();
        }
    }

    void setOnDataChanged(Runnable onChanged) {
        mOnChanged = onChanged;
    }
}
