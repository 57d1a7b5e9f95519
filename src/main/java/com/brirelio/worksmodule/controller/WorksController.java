/*
 * Builds the list controller that matches a Bundle's key_type, reading category, profile, search
 * and source values from fixed keys. It returns null when the type is missing or unknown, or when
 * the value its controller needs is empty.
 */
package com.brirelio.worksmodule.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.worksmodule.api.WorksApi;

public class WorksController {
    public static final String TYPE_HOME = "home";
    public static final String TYPE_USER = "user";
    public static final String TYPE_COLLECTION = "collection";
    public static final String TYPE_SEARCH = "search";

    public static BaseWorksControl getController(WorksApi api,Bundle bundle) {
        // The "" default together with the isEmpty check keeps a null type from reaching the
        // string switch, which would throw on null.
        String type = bundle.getString("key_type", "");
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        String categoryId = bundle.getString("key_category_id");
        // Read for every type but used only by home, and it may be null since nothing checks it.
        CategoryBean categoryBean = (CategoryBean) bundle.getSerializable("key_category_bean");
        String profileId = bundle.getString("key_profile_id");
        String searchKey = bundle.getString("key_search_key");
        String from = bundle.getString("key_from");

        BaseWorksControl controller;

        // Each case needs one non-empty value: home needs categoryId, user and collection need
        // profileId, and search needs searchKey; from is passed on even when null. For example,
        // type "user" with an empty profileId returns null.
        switch (type) {
            case TYPE_HOME:
                if (!TextUtils.isEmpty(categoryId)) {
                    controller = new HomeWorksControl(api,categoryId, categoryBean,from);
                } else {
                    return null;
                }
                break;
            case TYPE_USER:
                if (!TextUtils.isEmpty(profileId)) {
                    controller = new UserWorksControl(api,profileId,from);
                } else {
                    return null;
                }
                break;
            case TYPE_SEARCH:
                if (!TextUtils.isEmpty(searchKey)) {
                    controller = new SearchWorksControl(api,searchKey,from);
                } else {
                    return null;
                }
                break;
            case TYPE_COLLECTION:
                if (!TextUtils.isEmpty(profileId)) {
                    controller = new CollectionsWorksControl(api,profileId,from);
                } else {
                    return null;
                }
                break;
            default:
                return null;
        }

        return controller;
    }
}
