/*
 * Routes work-related screens. Detail and search activities open through go, while publish, topic
 * and report pages are hosted through startSingleFragmentActivity. List, shop and topic search
 * pages are returned as fragments for embedding. goWorksDetailActivity chooses the image or video
 * detail route from a numeric type. Each route receives its arguments in a BundleBuilder bundle or
 * in a bundle the caller supplies.
 */
package com.brirelio.basemodule.router;

import android.content.Context;
import android.os.Bundle;

import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.other.BundleBuilder;

public class WorksRouteHelper extends BaseRouterHelper {
    /**
     * 作品详情，类型 1 为视频
     */
    public void goWorksDetailActivity(Context context, int type, String id) {

        // Only type 1 selects video. Every other value, such as 0, 2 or -1, opens the image detail
        // route, so an unrecognised type still opens as images.
        if (type == 1) {

            goWorksImageVideoActivity(context, id);
        } else {

            goWorksImageDetailActivity(context, id);
        }
    }

    /**
     * 帖子图片详情
     */
    public void goWorksImageDetailActivity(Context context, String id) {
        go(context, RouterUrls.WorksModuleUrls.WORKS_WORKS_IMAGE_DETAIL_ACTIVITY,
                BundleBuilder.create().putString("key_id", id).get());
    }

    /**
     * 帖子视频详情
     */
    public void goWorksImageVideoActivity(Context context, String id) {
        // Despite its name, this method opens the video detail route, and goWorksDetailActivity
        // relies on it for type 1.
        go(context, RouterUrls.WorksModuleUrls.WORKS_WORKS_VIDEO_DETAIL_ACTIVITY,
                BundleBuilder.create().putString("key_id", id).get());
    }

    /**
     * 获取帖子列表页
     */
    public BaseFragment<BaseActivity> getWorksCommonFragment() {
        // Without a bundle, the common list fragment gets no arguments. The overload below
        // forwards the caller's bundle instead.
        return getFragment(RouterUrls.WorksModuleUrls.WORKS_WORKS_COMMON_FRAGMENT);
    }


    /**
     * 获取帖子列表页
     */
    public BaseFragment<BaseActivity> getWorksCommonFragment(Bundle bundle) {
        return getFragment(RouterUrls.WorksModuleUrls.WORKS_WORKS_COMMON_FRAGMENT, bundle);
    }

    /**
     * 获取品牌的帖子页面
     */
    public BaseFragment<BaseActivity> getShopWorksFragment(Bundle bundle) {
        return getFragment(RouterUrls.WorksModuleUrls.WORKS_WORKS_SHOP_PROVIDER_FRAGMENT, bundle);
    }

    /**
     * 获取话题搜索的帖子页面
     */
    public BaseFragment<BaseActivity> getTopicsSearchFragment(Bundle bundle) {
        return getFragment(RouterUrls.WorksModuleUrls.WORKS_TOPICS_SEARCH_FRAGMENT, bundle);
    }

    /**
     * 帖子搜索页面
     */
    public void goSearchActivity(Context context, String key) {
        go(context, RouterUrls.WorksModuleUrls.WORKS_WORKS_SEARCH_ACTIVITY,
                BundleBuilder.create().putString("key_search_key", key).get());
    }

    /**
     * 帖子发布页面
     */
    @NeedLogin()
    public void goWorksPublishFragment(Context context, Bundle params) {
        // This is the only method in the class that carries @NeedLogin. params is forwarded
        // unchanged as the page's arguments.
        startSingleFragmentActivity(context, RouterUrls.WorksModuleUrls.WORKS_WORKS_PUBLISH_FRAGMENT, params);
    }

    /**
     * 话题首页
     */
    public void goWorksTopicHomeFragment(Context context, String categoryId) {
        startSingleFragmentActivity(context, RouterUrls.WorksModuleUrls.WORKS_TOPICS_HOME_FRAGMENT,
                BundleBuilder.create().putString("key_category_id", categoryId).get());
    }

    /**
     * 话题详情
     */
    public void goWorksTopicDetailFragment(Context context, TopicBean bean) {
        // The whole TopicBean is stored with putSerializable under key_topic_bean, not just its
        // id.
        startSingleFragmentActivity(context, RouterUrls.WorksModuleUrls.WORKS_TOPICS_DETAIL_FRAGMENT,
                BundleBuilder.create().putSerializable("key_topic_bean", bean).get());
    }

    /**
     * 投诉界面
     */
    public void goReportFragment(Context context, String id, int type) {
        // The parameters arrive as id then type, but each is stored under its own named key:
        // key_type as an int and key_id as a string.
        startSingleFragmentActivity(context, RouterUrls.WorksModuleUrls.WORKS_REPORTER_FRAGMENT,
                BundleBuilder.create()
                        .putInt("key_type", type)
                        .putString("key_id", id)
                        .get());
    }

}
