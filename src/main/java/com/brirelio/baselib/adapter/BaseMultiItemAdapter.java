/*
 * Base for BRVAH adapters whose items choose their layout through MultiItemEntity; both
 * constructors only forward to the library, the one-argument form with an initial, possibly null,
 * data list.
 */
package com.brirelio.baselib.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseMultiItemAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    protected BaseMultiItemAdapter() {
        super();
    }

    protected BaseMultiItemAdapter(@Nullable List<T> data) {
        super(data);
    }
}
