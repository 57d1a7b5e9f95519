/*
 * ARouter provider contract that resolves a Uri into an IPage.
 */
package com.brirelio.baselib.service;

import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPageService extends IProvider {
    IPage parse(Uri uri);
}
