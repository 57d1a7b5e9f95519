/*
 * BaseAdapter that also implements BRVAH's LoadMoreModule, so it gains the library's load-more
 * handling; both constructors only forward layout and data.
 */
package com.brirelio.baselib.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

public abstract class BaseLoadMoreAdapter<T> extends BaseAdapter<T> implements LoadMoreModule {

    public BaseLoadMoreAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseLoadMoreAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

}
