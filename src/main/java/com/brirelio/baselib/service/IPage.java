/*
 * A page that can open itself and decide whether to intercept a Uri.
 */
package com.brirelio.baselib.service;

import android.content.Context;
import android.net.Uri;

public interface IPage {
    String PREFIX_PATH = "/h5";

    void go(Context context);

    boolean interceptor(Uri uri);
}
