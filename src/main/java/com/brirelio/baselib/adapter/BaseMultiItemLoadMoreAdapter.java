/*
 * Multi-item adapter base that implements BRVAH's LoadMoreModule so load-more support is enabled;
 * both constructors forward unchanged.
 */
package com.brirelio.baselib.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

public abstract class BaseMultiItemLoadMoreAdapter<T extends MultiItemEntity> extends BaseMultiItemAdapter<T> implements LoadMoreModule {

    protected BaseMultiItemLoadMoreAdapter() {
        super();
    }

    protected BaseMultiItemLoadMoreAdapter(@Nullable List<T> data) {
        super(data);
    }
}
