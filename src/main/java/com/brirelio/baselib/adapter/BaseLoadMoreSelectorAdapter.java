package com.brirelio.baselib.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection adapter whose selection is kept in mSelectedList and shown through View.setSelected.
 */
public abstract class BaseLoadMoreSelectorAdapter<T> extends BaseLoadMoreAdapter<T> {

    public enum SelectMode {
        /**
         * MULTI_OR_NONE toggles items in setSelected the same way as MULTI.
         */
        SINGLE, MULTI, SINGLE_OR_NONE, MULTI_OR_NONE
    }

    private SelectMode selectMode = SelectMode.SINGLE;// 默认单选
    /**
     * Compared with equals, so items that are equal share one selected state.
     */
    protected List<T> mSelectedList = new ArrayList<>();

    public BaseLoadMoreSelectorAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseLoadMoreSelectorAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
        View view = helper.itemView;
        // Every rebind reads the selection, which is why each change calls notifyDataSetChanged.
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
     * 设置默认的选择器点击事件，可以被取消
     */
    @Override
    protected void setOnItemClick(@NonNull View v, int position) {
        // Runs before the caller's listener so the selection updates first (BRVAH 3.0.14 makes
        // setOnItemClickListener final, so the click itself is intercepted).
        // When intercepted, selection is left to the subclass and only the caller's listener runs.
        // Guards against positions beyond the data, such as the load-more footer.
        if (!interceptorDefaultSelector() && position < getData().size()) {
            setSelected(getData().get(position));
        }
        super.setOnItemClick(v, position);
    }

    /**
     * 设置选中的item
     */
    public void setSelected(T item) {
        // SINGLE always keeps exactly the clicked item; clicking it again does not deselect.
        if (selectMode == SelectMode.SINGLE) {
            mSelectedList.clear();
            mSelectedList.add(item);
            notifyDataSetChanged();
        } else if (selectMode == SelectMode.SINGLE_OR_NONE) {
            // Clicking the selected item again leaves nothing selected.
            if (mSelectedList.contains(item)) {
                mSelectedList.remove(item);
            } else {
                mSelectedList.clear();
                mSelectedList.add(item);
            }
            notifyDataSetChanged();
        } else if (selectMode == SelectMode.MULTI || selectMode == SelectMode.MULTI_OR_NONE) {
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
        // In multi modes this is the earliest item still selected.
        return mSelectedList.size() > 0 ? mSelectedList.get(0) : null;
    }

    public List<T> getSelectedList() {
        // The live list is returned; outside changes skip the refresh.
        return mSelectedList;
    }

    /**
     * 清空选择
     */
    public void clearSelected() {
        this.mSelectedList.clear();
        notifyDataSetChanged();
    }

    /**
     * 重写该方法拦截默认选择器方法，需要手动选择
     */
    protected boolean interceptorDefaultSelector() {
        return false;
    }
}
