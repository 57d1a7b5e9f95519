/*
 * Recognises post links and opens the matching post detail. interceptor must run before go: it
 * stores the Uri's id and type on this instance, and go reads them. PageServiceImpl holds a single
 * shared instance, so each successful match overwrites the previous values.
 */
package com.brirelio.qeforce.third;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.brirelio.baselib.service.IPage;
import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.basemodule.router.RouterHelper;

/**
 * * 作品
 * * 路径以 /h5/posts 开头，最后一段为 id，类型取自 type 参数
 */
public class WorksPageParser implements IPage {

    static final String POSTS_PATH = "/h5/posts";
    private int type;
    private String id;

    @Override
    public boolean interceptor(Uri uri) {
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith(POSTS_PATH)) {
            this.id = uri.getLastPathSegment();
            // For example, /h5/posts/123?type=2 stores id "123" and type 2; go treats a type of -1
            // as unusable.
            this.type = StringUtils.parseInt(uri.getQueryParameter("type"));
            return true;
        }

        return false;
    }


    @Override
    public void go(Context context) {
        // With no id, or with type -1, only the main activity opens. Otherwise the detail page
        // opens in onArrival, after navigation to the main activity completes.
        if (TextUtils.isEmpty(id) ||  type == -1){
            RouterHelper.getAppRouter().goMainActivity(context);
            return;
        }
        RouterHelper.getAppRouter().goMainActivity(context,new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                //作品
                RouterHelper.getWorksRouter().goWorksDetailActivity(context, type, id);
            }
        });
    }
}
