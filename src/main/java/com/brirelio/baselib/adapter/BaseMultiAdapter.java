/*
 * Provider-based BRVAH multi-type adapter base adding no behavior.
 */
package com.brirelio.baselib.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;

public abstract class BaseMultiAdapter<T> extends BaseProviderMultiAdapter<T> {
}
