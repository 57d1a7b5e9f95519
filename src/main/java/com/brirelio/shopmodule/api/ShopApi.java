/*
 * Wraps the product, brand and search endpoints. Each method builds a string map with
 * ParamsBuilder, fills any %s path slot with an id, and passes the result with the caller's
 * callback to an inherited doGetList or doGet. Instances are made only through create, which binds
 * them to a LifecycleOwner.
 */
package com.brirelio.shopmodule.api;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.bean.shop.ProductsDetailBean;
import com.brirelio.basemodule.bean.shop.ShopCalendarBean;

import java.util.Map;

public class ShopApi extends BaseNetRequest {

    /**
     * SHOP_PRODUCTS_DETAIL extends SHOP_PRODUCTS with an id slot, while the brand path sits under
     * /v2 and the others under /v1.
     */
    interface Path {
        String SHOP_PRODUCTS = "/v1/publics/products";
        String SHOP_PRODUCTS_DETAIL = SHOP_PRODUCTS + "/%s";
        String SHOP_BRAND_DETAIL = "/v2/publics/shops/%s";

        String SHOP_PRODUCTS_SEARCH = "/v1/publics/search";
    }

    private ShopApi(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public static ShopApi create(LifecycleOwner lifecycleOwner) {
        return new ShopApi(lifecycleOwner);
    }



    /**
     * 获取开售列表
     */
    public void getProductsList(String categoryId, String month,
                                SimpleCallback<ShopCalendarBean> callback) {
        // categoryId and month are forwarded unchanged, so their format is whatever the caller
        // supplies.
        Map<String, String> params = ParamsBuilder.create(2)
                .put("categoryId", categoryId)
                .put("month", month)
                .build();

        doGetList(Path.SHOP_PRODUCTS, params, callback);
    }

    /**
     * 获取商品详情
     */
    public void getProductsDetail(String productId, SimpleCallback<ProductsDetailBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        doGet(String.format(Path.SHOP_PRODUCTS_DETAIL, productId), params, callback);
    }

    /**
     * 获取品牌信息及同品牌商品
     */
    public void getShopBrandProducts(int page, String shopId, SimpleCallback<ProductsBean> callback) {
        // The page number goes in the query and the shop id in the path.
        Map<String, String> params = ParamsBuilder.create(1).put("page", String.valueOf(page)).build();
        doGetList(String.format(Path.SHOP_BRAND_DETAIL, shopId), params, callback);
    }

    public void searchProducts(int page, String keywords, SimpleCallback<ProductsBean> callback) {
        // type is fixed to "product", so this search only asks for products; page and keywords
        // come from the caller.
        Map<String, String> params = ParamsBuilder.create(2)
                .put("page", String.valueOf(page))
                .put("type", "product")
                .put("keywords", keywords)
                .build();
        doGetList(Path.SHOP_PRODUCTS_SEARCH, params, callback);
    }

}
