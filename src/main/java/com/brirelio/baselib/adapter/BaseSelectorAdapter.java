package com.brirelio.baselib.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection adapter with only single and multi modes; a click deselects only in multi mode.
 */
public abstract class BaseSelectorAdapter<T> extends BaseAdapter<T> {

    public enum SelectMode {
        SINGLE, MULTI
    }

    private SelectMode selectMode = SelectMode.SINGLE;// 默认单选
    /**
     * Selection is matched with equals and drives each row's selected state.
     */
    protected List<T> mSelectedList = new ArrayList<>();

    public BaseSelectorAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseSelectorAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
        View view = helper.itemView;
        // Rebinding reads the selection, so changes must refresh the list.
        view.setSelected(mSelectedList.contains(item));
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(SelectMode selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * 获取选择模式
     */
    public SelectMode getSelectMode() {
        return selectMode;
    }

    /**
     * 设置默认的选择器点击事件
     */
    @Override
    protected void setOnItemClick(@NonNull View v, int position) {
        // Selection always runs first, then the caller's listener (BRVAH 3.0.14 makes
        // setOnItemClickListener final, so the click itself is intercepted).
        // Skips positions beyond the data, such as headers or footers.
        if (position < getData().size()) {
            setSelected(getData().get(position));
        }
        super.setOnItemClick(v, position);
    }

    /**
     * 设置选中的item
     */
    public void setSelected(T item) {
        if (selectMode == SelectMode.SINGLE) {
            mSelectedList.clear();
            mSelectedList.add(item);
            notifyDataSetChanged();
        } else if (selectMode == SelectMode.MULTI) {
            // Clicking a selected item again deselects it.
            if (mSelectedList.contains(item)) {
                mSelectedList.remove(item);
            } else {
                mSelectedList.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 获取选中的item
     */
    public T getSelected() {
        return mSelectedList.size() > 0 ? mSelectedList.get(0) : null;
    }

    public List<T> getSelectedList() {
        // The live list is returned; changing it does not refresh the views.
        return mSelectedList;
    }

    /**
     * 清空选择
     */
    public void clearSelected() {
        this.mSelectedList.clear();
        notifyDataSetChanged();
    }
}
