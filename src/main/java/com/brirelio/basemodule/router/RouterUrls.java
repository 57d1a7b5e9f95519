/*
 * Groups the route path strings that the router helpers in this package pass to go,
 * startSingleFragmentActivity and getFragment, with one nested interface per module. Every field
 * is implicitly public static final. Each value is a compile-time constant, so it can also be used
 * in annotation values or switch cases. The helpers pass these values on unchanged, so editing a
 * value here changes the path they request.
 */
package com.brirelio.basemodule.router;

public interface RouterUrls {

    interface AppUrls {

        /**
         * Only the AppUrls constants are built from PATH, so changing it moves all five of them.
         * For example, APP_MAIN_ACTIVITY is "/app" + "/main_activity", which gives
         * "/app/main_activity".
         */
        String PATH = "/app";

        /**
         * 关于页面
         */
        String APP_ABOUT_FRAGMENT = PATH + "/about_fragment";

        /**
         * 应用主页面
         */
        String APP_MAIN_ACTIVITY = PATH + "/main_activity";

        /**
         * app 配置
         */
        String APP_SERVICE_APP_CONFIG = PATH + "/app_config";

        /**
         * 页面解析
         */
        String APP_SERVICE_PAGE_PARSE = PATH + "/page_parse";

        /**
         * 推送解析
         */
        String APP_SERVICE_PUSH_PARSE = PATH + "/push_parse";

    }

    interface BaseModuleUrls {

        /**
         * Unlike AppUrls, the paths below write the "/base" prefix out as literal text, so editing
         * PATH here leaves them unchanged. The same holds for PATH in every later group.
         */
        String PATH = "/base";

        String FULLSCREEN_H5_WEB_ACTIVITY = "/base/fullscreen_h5_web_activity";
        String FULLSCREEN_H5_WEB_FRAGMENT = "/base/fullscreen_h5_web_fragment";
        String BASE_SINGLE_FRAGMENT_ACTIVITY = "/base/single_fragment_activity";
        String SIMPLE_WEB_VIEW_FRAGMENT = "/base/simple_web_view_fragment";
        String BASE_SINGLE_FRAGMENT_WITH_TITLE_ACTIVITY = "/base/single_fragment_with_title_activity";
    }

    interface LoginModuleUrls {

        String PATH = "/login";

        String LOGIN_LOGIN_ACTIVITY = "/login/login_activity";
        String LOGIN_SERVICE = "/login/login_service";

    }


    interface UserModuleUrls {

        String PATH = "/user";

        /**
         * UserRouteHelper opens the user info and relationship routes with the profile id under
         * key_profile_id. It only fetches USER_SEARCH_LIST_FRAGMENT as a fragment.
         */
        String USER_USER_INFO_FRAGMENT = "/user/user_info_fragment";
        String USER_EDIT_USER_INFO_FRAGMENT = "/user/user_edit_fragment";
        String USER_SETTING_FRAGMENT = "/user/setting_fragment";
        String USER_MESSAGE_LIST_FRAGMENT = "/user/message_list_fragment";
        String USER_MESSAGE_HOME_FRAGMENT = "/user/message_home_fragment";
        String USER_SEARCH_LIST_FRAGMENT = "/user/user_search_list_fragment";
        String USER_RELATIONSHIP_LIST_FRAGMENT = "/user/relationship_list_fragment";

    }

    interface WorksModuleUrls {

        String PATH = "/works";

        /**
         * WorksRouteHelper opens the two detail activities and the search activity through go. It
         * hosts the report, publish, topic home and topic detail routes through
         * startSingleFragmentActivity, and it fetches the common, shop provider and topic search
         * values as fragments.
         */
        String WORKS_REPORTER_FRAGMENT = "/works/works_report_fragment";
        String WORKS_WORKS_PUBLISH_FRAGMENT = "/works/works_publish_fragment";
        String WORKS_TOPICS_HOME_FRAGMENT = "/works/works_topic_home_fragment";
        String WORKS_TOPICS_DETAIL_FRAGMENT = "/works/works_topic_detail_fragment";
        String WORKS_TOPICS_SEARCH_FRAGMENT = "/works/works_topic_search_fragment";
        String WORKS_WORKS_IMAGE_DETAIL_ACTIVITY = "/works/works_image_detail_activity";
        String WORKS_WORKS_VIDEO_DETAIL_ACTIVITY = "/works/works_video_detail_activity";
        String WORKS_WORKS_COMMON_FRAGMENT = "/works/works_common_fragment";
        String WORKS_WORKS_SHOP_PROVIDER_FRAGMENT = "/works/works_shop_provider_fragment";
        String WORKS_CONSULT_FRAGMENT = "/works/works_consult_fragment";
        String WORKS_BLYTHE_FRAGMENT = "/works/works_blythe_fragment";
        String WORKS_WORKS_SEARCH_ACTIVITY = "/works/works_search_activity";

    }

    interface ShopModuleUrls {

        String PATH = "/shop";

        String SHOP_HOME_FRAGMENT = "/shop/shop_home_fragment";
        String SHOP_CALENDAR_FRAGMENT = "/shop/shop_calendar_fragment";
        String SHOP_LIST_FRAGMENT = "/shop/shop_list_fragment";
        String SHOP_ORDER_LIST_FRAGMENT = "/shop/shop_order_list_fragment";
        String SHOP_ORDER_PAY_FRAGMENT = "/shop/shop_order_pay_fragment";
        String SHOP_PRODUCTS_LIST_FRAGMENT = "/shop/shop_products_list_fragment";
        String SHOP_PRODUCTS_SEARCH_ACTIVITY = "/shop/shop_products_search_activity";
        String SHOP_PRODUCT_DETAIL_ACTIVITY = "/shop/shop_product_detail_activity";
        /**
         * ShopRouteHelper hosts this route through startSingleFragmentActivity, passing key_id,
         * key_url and key_name.
         */
        String SHOP_BRAND_DETAIL_FRAGMENT = "/shop/shop_brand_detail_activity";

    }

    interface CommentModuleUrls {

        String PATH = "/comment";

        String COMMENT_COMMENT_FRAGMENT = "/comment/comment_fragment";
        String COMMENT_COMMENT_SERVICE = "/comment/comment_service";

    }

    interface LookModuleUrls {

        String PATH = "/look";

        String LOOK_HOME_FRAGMENT = "/look/look_home_fragment";

    }

    interface ImModuleUrls {

        String PATH = "/im";

        String IM_C2C_CHAT_ACTIVITY = "/im/im_c2c_chat_activity";
        String IM_SERVICE = "/im/im_service";

    }


}
