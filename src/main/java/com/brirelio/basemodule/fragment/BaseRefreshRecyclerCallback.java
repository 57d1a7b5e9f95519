/*
 * Receives the item count after a list refresh, 0 for an empty page.
 */
package com.brirelio.basemodule.fragment;

/**
 * 说明：带刷新控件recyclerview的列表回调
 */
public interface BaseRefreshRecyclerCallback {

    void onRefreshComplete(int size);

}
