/*
 * Provider-based multi-type adapter base that also implements LoadMoreModule.
 */
package com.brirelio.baselib.adapter;

import com.chad.library.adapter.base.module.LoadMoreModule;

public abstract class BaseMultiLoadMoreAdapter<T> extends BaseMultiAdapter<T> implements LoadMoreModule {
}
