package com.brirelio.baselib.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection adapter with only single and multi modes and no deselect on click.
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
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        // Selection always runs first; this class offers no hook to intercept it.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Skips positions beyond the data, such as headers or footers.
                if (position < getData().size()) {
                    setSelected(getData().get(position));
                }
                if (listener != null) {
                    listener.onItemClick(adapter, view, position);
                }
            }
        });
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
            // MULTI never removes: clicking a selected item again adds a duplicate, and the item
            // stays selected.
            mSelectedList.add(item);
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
