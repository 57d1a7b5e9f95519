/*
 * Drives the shop module's product detail, brand page and the works list embedded in them, against
 * the server the base class starts. Each test opens a screen through the shop router and builds
 * the started activity with started(). It then waits until the screen's data has been bound before
 * reading views, clicking them and checking which activity each click started and with which
 * extras. WorksOfProduct is put on the works route when nothing serves it, so the detail screen
 * and ShopAboutWorksFragment can embed a list whose arguments the tests read.
 */
package com.brirelio.shopmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.ShopTestBase;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Product detail, buy links, brand detail with its products. */
public class ShopProductTest extends ShopTestBase {

    /** Takes the works list's place (the works module's route) where it is not in the build. */
    public static class WorksOfProduct extends BaseRefreshRecyclerViewFragment<String> {
        /**
         * Rows use the platform's one-line list layout and convert binds nothing, because the
         * tests only read this fragment's arguments and where its view sits, never its rows.
         */
        @Override
        public BaseLoadMoreAdapter<String> createAdapter(List<String> list) {
            return new BaseLoadMoreAdapter<String>(android.R.layout.simple_list_item_1, list) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, String item) {
                }
            };
        }

        @Override
        public RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(getContext());
        }

        /**
         * Refresh only calls release() and onLoadMore below is empty, so neither path fetches
         * anything in this fragment.
         */
        @Override
        public void onRefresh() {
            release();
        }

        @Override
        public void onLoadMore() {
        }
    }

    /**
     * Takes the last started intent from the application's queue first and the given activity's
     * second, because a start lands in the queue of the context that made it and
     * getNextStartedActivity removes what it returns. When the intent carries a "key_params"
     * bundle, that bundle is returned; otherwise all of the intent's extras are.
     */
    private static Bundle startedParams(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent.getBundleExtra("key_params") != null ? intent.getBundleExtra("key_params") : intent.getExtras();
    }

    /**
     * Opens the detail from the application context, so started() finds the intent in the
     * application's queue. The wait on mProductsBean makes sure the product answer has arrived and
     * been bound before any view is read. An unknown id never sets it, which is why the
     * unknown-product case opens its screen without this helper.
     */
    private ShopProductDetailActivity openProduct(String id) {
        RouterHelper.getShopRouter().goShopProductDetailActivity(RuntimeEnvironment.getApplication(), id);
        ShopProductDetailActivity activity = (ShopProductDetailActivity) started();
        waitFor("detail", () -> activity.mProductsBean != null);
        return activity;
    }

    /**
     * p1 has two images, a price, two offerings and two metas, and no buy link of its own. The buy
     * button is clicked once without and once with the shop app's package installed; last, the
     * brand page reached from the detail is checked.
     */
    @Test
    public void detailShowsImagesPricesMetasTimelineAndOpensBuyLinkAndBrand() {
        routeIfMissing(RouterUrls.WorksModuleUrls.WORKS_WORKS_SHOP_PROVIDER_FRAGMENT, WorksOfProduct.class);
        ShopProductDetailActivity detail = openProduct("p1");

        // Shop in the title, images "1/2", name, the current action's price, the timeline
        assertEquals("萌物工坊", detail.mHeaderText.getText().toString());
        // The indicator reads current/total, so "1/2" is the first of two images.
        assertEquals("1/2", detail.mVPIndView.getText().toString());
        assertEquals("小熊娃娃 春日款", detail.mTitleName.getText().toString());
        // the header is the list's header, unspaced: its pictures start at the screen's left edge
        int[] pager = new int[2];
        // An x of 0 shows the pager sits flush with the screen's left edge; any padding or margin
        // around the header would move it.
        detail.mViewPager.getLocationOnScreen(pager);
        assertEquals(0, pager[0]);
        // texts() gives the layout's strings in order: the label, then the price.
        List<String> prices = texts(detail.mPriceLayout);
        assertEquals("[售价, ¥299]", prices.toString());
        assertEquals(2, detail.mOfferingAdapter.getItemCount());
        List<String> first = texts(row(detail.mRecyclerView, 0));
        assertEquals("预订", first.get(0));
        // The offering time is matched by shape rather than exact text: a four-digit year,
        // two-digit month and day, one weekday character in parentheses, and 10:00.
        assertTrue(first.get(1), first.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\(周.\\) 10:00"));
        // metas fold out
        assertEquals(View.GONE, detail.mProductInfoLayout.getVisibility());
        click(detail.mExpandProduct);
        assertEquals("收起", detail.mExpandProduct.getText().toString());
        assertEquals("[尺寸, 40cm, 材质, 棉]", texts(detail.mProductInfoLayout).toString());
        // the works list below gets the product's id
        assertEquals("p1", detail.mFragment.getBundle().getString("key_id"));
        assertEquals(2, detail.mFragment.getBundle().getInt("key_type"));

        // No link of its own, so the shop's taobao link: the web page without the app ...
        click(detail.mBuyView);
        // With no app to take the link, the click starts a web screen on the server's /h5/shop/s1
        // page, read from the started intent's params.
        Bundle web = startedParams(detail);
        assertEquals(server.baseUrl() + "/h5/shop/s1", web.getString("key_url"));
        // ... and the app's page with Taobao installed
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
        click(detail.mBuyView);
        Intent app = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("taobao://item.taobao.com/item.htm?id=901", app.getDataString());

        // The brand page lists the shop's products; a row opens its detail
        click(detail.findViewById(R.id.tv_show_product));
        // The brand screen is started through the application, so started() builds it; the wait
        // then holds until the three products of shop s1 are in its list.
        Activity brandActivity = started();
        ShopBrandDetailFragment brand = fragmentOf(brandActivity);
        waitFor("brand products", () -> data(brand).size() == 3);
        // The shop request carries the id both in its path and as the shopId param.
        assertEquals("s1", request("GET", "/v2/publics/shops/s1").param("shopId"));
        List<String> header = texts(brand.getView());
        assertTrue(header.toString(), header.containsAll(List.of("店铺详情", "萌物工坊", "店铺商品")));
        assertTrue(texts(row(list(brand), 2)).contains("猫咪娃娃 冬季款"));
        // The second row (index 1) is p2, and its detail is started from the brand activity, so
        // that activity's queue holds the intent.
        click(row(list(brand), 1));
        Intent next = shadowOf(brandActivity).getNextStartedActivity();
        assertEquals("p2", next.getStringExtra("key_id"));
    }

    /**
     * p2 has no price or metas and carries its own web link, which is used instead of the shop's.
     * The unknown id is opened directly because the wait in openProduct would never end for it.
     */
    @Test
    public void productWithoutPriceOrMetasAndItsOwnH5LinkAndUnknownProduct() {
        routeIfMissing(RouterUrls.WorksModuleUrls.WORKS_WORKS_SHOP_PROVIDER_FRAGMENT, WorksOfProduct.class);
        ShopProductDetailActivity detail = openProduct("p2");
        // Without a price the layout holds only the no-price text; the metas toggle and the image
        // indicator are both hidden.
        assertEquals("[暂无价格]", texts(detail.mPriceLayout).toString());
        assertEquals(View.GONE, detail.mExpandProduct.getVisibility());
        assertEquals(View.GONE, detail.mVPIndView.getVisibility());
        click(detail.mBuyView);
        assertEquals(server.baseUrl() + "/h5/item/p2", startedParams(detail).getString("key_url"));

        RouterHelper.getShopRouter().goShopProductDetailActivity(RuntimeEnvironment.getApplication(), "nope");
        ShopProductDetailActivity missing = (ShopProductDetailActivity) started();
        // Waiting for the request and then idling lets the failed answer be handled on the main
        // thread before the views are read: the title stays empty and no product is kept.
        waitForRequest("GET", "/v1/publics/products/nope");
        idle();
        assertEquals("", missing.mTitleName.getText().toString());
        assertEquals(null, missing.mProductsBean);
    }

    /**
     * ShopAboutWorksFragment must place the works route's fragment under its TAG in
     * fragment_container, handing it the product id and key_type 2.
     */
    @Test
    public void worksAboutProductAsksTheWorksListForTheProduct() {
        routeIfMissing(RouterUrls.WorksModuleUrls.WORKS_WORKS_SHOP_PROVIDER_FRAGMENT, WorksOfProduct.class);
        Bundle args = new Bundle();
        args.putString("key_id", "p1");
        ShopAboutWorksFragment about = showFragment(ShopAboutWorksFragment.class, args);
        androidx.fragment.app.Fragment works = about.getChildFragmentManager().findFragmentByTag(ShopAboutWorksFragment.TAG);
        // The expected class is whatever the works router returns, so the check holds whether the
        // real works fragment or WorksOfProduct serves the route.
        assertEquals(RouterHelper.getWorksRouter().getShopWorksFragment(null).getClass(), works.getClass());
        assertEquals(2, works.getArguments().getInt("key_type"));
        assertEquals("p1", works.getArguments().getString("key_id"));
        // The child's view hangs directly in the container, so it was added to that view and not
        // to another part of the layout.
        assertEquals(works.getView().getParent(), about.getView().findViewById(R.id.fragment_container));
    }
}
