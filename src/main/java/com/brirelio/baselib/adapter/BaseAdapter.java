/*
 * Base for single-layout BRVAH adapters using BaseViewHolder, adding drag reordering of the
 * backing list.
 */
package com.brirelio.baselib.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Collections;
import java.util.List;

public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Item拖拽
     */
    public void itemMove(int from, int to) {
        // Shifts the item one slot at a time so those in between move by one: from 1 to 3 on
        // [a,b,c,d] swaps 1↔2 then 2↔3, giving [a,c,d,b], then notifies a single move.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }
}
