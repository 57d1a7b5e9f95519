/*
 * Exposed as an ARouter service, it resolves a deep-link Uri to the first registered IPage parser
 * that accepts it.
 */
package com.brirelio.qeforce.third;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.service.IPage;
import com.brirelio.baselib.service.IPageService;
import com.brirelio.basemodule.router.RouterUrls;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterUrls.AppUrls.APP_SERVICE_PAGE_PARSE)
public class PageServiceImpl implements IPageService {

    /**
     * Static and filled once, so every instance shares one parser list; parse checks entries in
     * list order, so when several match, the earlier entry wins.
     */
    public static final List<IPage> mPages;
    static {
        mPages = new ArrayList<>();
        mPages.add(new WorksPageParser());
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public IPage parse(Uri uri) {
        for (IPage page : mPages) {
            if (page.interceptor(uri)) {
                return page;
            }
        }
        // Returns null when no parser claims the Uri; WXEntryActivity then opens nothing.
        return null;
    }
}
