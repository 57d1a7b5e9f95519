/*
 * Checks the product search screen, opened through the shop router with a keyword. It covers the
 * results fragment's requests and rows, the clicks that start the product detail and the brand
 * page, and new searches from the keyboard's search action. The same results fragment is kept for
 * the whole test, so each later keyword must reload that fragment in place.
 */
package com.brirelio.shopmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.ShopTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Product search results and the product search screen. */
public class ShopSearchTest extends ShopTestBase {

    @Test
    public void searchScreenShowsResultsAndSearchesAgainFromTheKeyboard() {
        RouterHelper.getShopRouter().goShopProductSearchActivity(RuntimeEnvironment.getApplication(), "娃娃");
        Activity search = started();
        ShopProductsListFragment results = fragmentOf(search);
        waitFor("results", () -> data(results).size() == 3);
        // The search is sent with type=product, and the keyword passed to the router comes back in
        // the input box.
        assertEquals("product", request("GET", "/v1/publics/search").param("type"));
        EditText input = search.findViewById(R.id.et_search);
        assertEquals("娃娃", input.getText().toString());
        assertTrue(texts(row(list(results), 2)).contains("猫咪娃娃 冬季款"));

        // A row opens the product, its shop area the brand page
        click(row(list(results), 0));
        // Row clicks start from the search activity, so its queue holds them. The shop area inside
        // a row is a separate target that opens ShopBrandDetailFragment in a fragment screen, with
        // the shop id inside key_params.
        assertEquals("p1", shadowOf(search).getNextStartedActivity().getStringExtra("key_id"));
        click(row(list(results), 0).findViewById(R.id.ll_shop_layout));
        Intent brand = shadowOf(search).getNextStartedActivity();
        assertEquals(ShopBrandDetailFragment.class.getName(), brand.getStringExtra("key_fragment_class"));
        assertEquals("s1", brand.getBundleExtra("key_params").getString("key_id"));

        // A new keyword from the keyboard reloads the list; an empty one is ignored
        input.setText("手办");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait needs both the new keywords param and the new row count, so a list still
        // showing the old three results cannot pass.
        waitFor("new results", () -> "手办".equals(request("GET", "/v1/publics/search").param("keywords")) && data(results).size() == 2);
        assertTrue(texts(row(list(results), 0)).contains("机甲手办"));
        // An empty keyword is ignored: the fragment keeps "手办" as its key_search_key.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("手办", results.getBundle().getString("key_search_key"));
        input.setText("没有这个");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match empties the list, and the empty view's text is then shown.
        waitFor("no results", () -> data(results).isEmpty());
        assertTrue(texts(results.getView()).toString(), texts(results.getView()).contains("暂无数据"));

        click(search.findViewById(R.id.tv_cancel));
        assertTrue(search.isFinishing());
    }
}
