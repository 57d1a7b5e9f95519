/*
 * Turns shop navigation requests into router calls. Product detail and search open through go,
 * while brand, order and home pages are hosted through startSingleFragmentActivity. The product
 * list and pay pages can also be fetched as fragments through getFragment. Arguments travel in
 * BundleBuilder bundles under fixed keys such as key_id. goThirdShop alone may bypass the router,
 * by starting a VIEW intent for the installed Taobao app or falling back to the in-app web view.
 */
package com.brirelio.basemodule.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.other.BundleBuilder;

public class ShopRouteHelper extends BaseRouterHelper {


    /**
     * goThirdShop compares only against TYPE_H5. Any other type, including this one or null, takes
     * the Taobao branch.
     */
    public static final String TYPE_TAO_BAO = "taobao";
    public static final String TYPE_H5 = "h5";

    /**
     * goThirdShop checks only PLATFORM_TAO_BAO before handing the URL to an external app.
     */
    public static final String PLATFORM_TAO_BAO = "com.taobao.taobao";
    public static final String PLATFORM_TMALL = "com.tmall.wireless";


    /**
     * 去第三方购物
     */
    public void goThirdShop(Activity context, String type, String url, String originUrl, boolean from0) {
        // TextUtils.equals tolerates null, so a null type is simply unequal to "h5" and falls
        // through to the app branch.
        if (TextUtils.equals(TYPE_H5, type)) {
            RouterHelper.getCommonRouter().goSimpleWebView("", url);
        } else {

            if (isAppInstalled(context, PLATFORM_TAO_BAO)) {
                // Any exception while parsing or starting is caught and dropped, for example when
                // no activity accepts the URI. In that case no fallback page is shown.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // from0 adds FLAG_ACTIVITY_NEW_TASK. setFlags replaces all flags, which loses
                    // nothing on this freshly created intent.
                    if (from0) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    Uri contentUrl = Uri.parse(url);
                    intent.setData(contentUrl);
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }

            } else {
                // Without the Taobao app, originUrl is used instead of url. Callers therefore pass
                // both: url for the app and originUrl for the web view.
                RouterHelper.getCommonRouter().goSimpleWebView("", originUrl);
            }
        }
    }

    /**
     * 商品详情
     */
    public void goShopProductDetailActivity(Context context, String id) {
        go(context, RouterUrls.ShopModuleUrls.SHOP_PRODUCT_DETAIL_ACTIVITY,
                BundleBuilder.create().putString("key_id", id).get());
    }

    /**
     * 品牌详情
     */
    public void goShopDetailActivity(Context context, String id, String url, String name) {
        startSingleFragmentActivity(context, RouterUrls.ShopModuleUrls.SHOP_BRAND_DETAIL_FRAGMENT,
                BundleBuilder.create()
                        .putString("key_id", id)
                        .putString("key_url", url)
                        .putString("key_name", name)
                        .get());
    }

    /**
     * 订单页面
     */
    public void goShopOrderListFragment(Context context) {
        startSingleFragmentActivity(context, RouterUrls.ShopModuleUrls.SHOP_ORDER_LIST_FRAGMENT);
    }

    /**
     * 订单支付
     */
    public void goShopOrderPayFragment(Context context, String id) {
        // The id is stored with putSerializable under key_id, unlike the putString calls in the
        // other shop routes.
        startSingleFragmentActivity(context, RouterUrls.ShopModuleUrls.SHOP_ORDER_PAY_FRAGMENT,
                BundleBuilder.create()
                        .putSerializable("key_id", id)
                        .get());
    }

    /**
     * 获取订单页面
     */
    public BaseFragment<?> getShopOrderPayFragment() {
        // Returns the same pay route as a fragment with no arguments, so no key_id is set.
        return getFragment(RouterUrls.ShopModuleUrls.SHOP_ORDER_PAY_FRAGMENT);
    }

    /**
     * 商品搜索
     */
    public void goShopProductSearchActivity(Context context, String key) {
        go(context, RouterUrls.ShopModuleUrls.SHOP_PRODUCTS_SEARCH_ACTIVITY,
                BundleBuilder.create().putString("key_search_key", key).get());
    }

    /**
     * 获取商品列表页面
     */
    public BaseFragment<?> getShopProductsListFragment(int type, String searchKey) {
        // type is stored as an int under key_type and searchKey under key_search_key, the same key
        // that goShopProductSearchActivity uses.
        return getFragment(RouterUrls.ShopModuleUrls.SHOP_PRODUCTS_LIST_FRAGMENT,
                BundleBuilder.create()
                        .putInt("key_type", type)
                        .putString("key_search_key", searchKey)
                        .get());
    }

    /**
     * 商城主页
     */
    public void goShopHomeFragment(Context context) {
        startSingleFragmentActivity(context, RouterUrls.ShopModuleUrls.SHOP_HOME_FRAGMENT);
    }
}
