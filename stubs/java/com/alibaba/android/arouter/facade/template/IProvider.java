/** Stand-in for ARouter's IProvider (arouter-api's routing is dex-based): a routed service, made once and init'ed once. */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
