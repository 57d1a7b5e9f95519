/*
 * Covers the order list, the payment screen with its coupon picker, paying and closing an order,
 * all against the fake server's transactions. orderList opens the list through the shop router and
 * waits for the two seeded orders; openOrder taps a row and waits for the payment screen's order.
 * The coupon result is handed back by hand with receiveResult, and order reads an order's stored
 * status so the server side can be checked after each step.
 */
package com.brirelio.shopmodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.brirelio.basemodule.bean.shop.yfs.YfsCardBean;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.ShopTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Coupon picker, order list, order payment and closing an order. */
public class ShopOrderTest extends ShopTestBase {

    /**
     * Finds the stored transaction by id, failing with that id if it is absent.
     */
    private JsonObject order(String transactionId) {
        for (JsonElement t : server.data.get("shop").getAsJsonArray("transactions")) {
            if (t.getAsJsonObject().get("transactionId").getAsString().equals(transactionId)) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError(transactionId);
    }

    private Activity openOrder(Activity list, int position) {
        ShopOrderListFragment orders = fragmentOf(list);
        click(row(list(orders), position));
        // started() gives the activity opened by the row tap; the screen is usable once its order
        // bean has loaded.
        Activity pay = started();
        ShopOrderPayFragment screen = fragmentOf(pay);
        waitFor("order", () -> screen.mOrderBean != null);
        return pay;
    }

    private Activity orderList() {
        RouterHelper.getShopRouter().goShopOrderListFragment(RuntimeEnvironment.getApplication());
        Activity list = started();
        waitFor("orders", () -> data(fragmentOf(list)).size() == 2);
        return list;
    }

    @Test
    public void orderListOpensPaymentWhereACouponIsPickedAndTheStandInsLeaveItUnpaid() {
        login("10001");
        // My orders by number; a row opens its payment screen
        Activity list = orderList();
        // The list asks for type 1 transactions.
        assertEquals("1", request("GET", "/yfs/v1/transactions").param("type"));
        assertEquals("[YFS20240001]", texts(row(list(fragmentOf(list)), 0)).toString());
        Activity pay = openOrder(list, 0);
        ShopOrderPayFragment screen = fragmentOf(pay);
        assertEquals("t1", request("GET", "/yfs/v1/transactions/show").param("transactionId"));
        assertEquals("订单号：YFS20240001", screen.mOrderNo.getText().toString());
        assertEquals("¥99", screen.mPrice.getText().toString());

        // The picker greys coupons above the order's price and expired ones; one is returned
        click(screen.mCoupon);
        // Peeked, not removed, so started() can still open the picker, and the intent is kept for
        // receiveResult later.
        ShadowActivity.IntentForResult forResult = shadowOf(pay).peekNextStartedActivityForResult();
        Activity picker = started();
        ShopCouponFragment coupons = fragmentOf(picker);
        waitFor("coupons", () -> data(coupons).size() == 3);
        assertTrue(texts(picker.getWindow().getDecorView()).contains("优惠券"));
        assertEquals("[¥10, 满30减10, 满减券]", texts(row(list(coupons), 0)).subList(0, 3).toString());
        // fl_no_check greys a coupon: row 0 is usable, row 1 is above the ¥99 price and row 2 is
        // expired.
        assertEquals(View.GONE, row(list(coupons), 0).findViewById(R.id.fl_no_check).getVisibility());
        assertEquals(View.VISIBLE, row(list(coupons), 1).findViewById(R.id.fl_no_check).getVisibility());
        assertEquals(View.VISIBLE, row(list(coupons), 2).findViewById(R.id.fl_no_check).getVisibility());
        click(row(list(coupons), 2));
        assertEquals("该优惠券已过期", lastToast());
        click(row(list(coupons), 1));
        // Tapping a coupon above the price selects nothing.
        assertNull(coupons.mAdapter.getSelected());
        click(row(list(coupons), 0));
        assertTrue(row(list(coupons), 0).isSelected());
        click(coupons.mConfirmView);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("c1", ((YfsCardBean) result.getSerializableExtra("key_bean")).getMemberCardId());
        // The picker's result is delivered to the payment screen by hand, then idle lets it
        // update.
        shadowOf(pay).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        idle();
        // The ¥10 coupon takes ¥99 down to ¥89.
        assertEquals("¥89", screen.mPrice.getText().toString());
        assertEquals("满30减10  -¥10", screen.mCoupon.getText().toString());

        // Alipay and WeChat answer unpaid: the order stays open and so does the screen
        click(pay.findViewById(R.id.tv_pay_ali));
        waitFor("alipay", () -> "支付未完成".equals(lastToast()));
        // Alipay is sent as payMethod 2 and WeChat as 1, both with the picked coupon's id.
        assertEquals("2", request("POST", "/v1/cs/pay").param("payMethod"));
        assertEquals("c1", request("POST", "/v1/cs/pay").param("memberCardId"));
        click(pay.findViewById(R.id.tv_pay_wechat));
        waitFor("wechat", () -> "未安装微信".equals(lastToast()));
        assertEquals("1", request("POST", "/v1/cs/pay").param("payMethod"));
        assertFalse(pay.isFinishing());
        // Status 0 stays for an unpaid order.
        assertEquals(0, order("t1").get("status").getAsInt());

        // only the test's own call makes the next Alipay payment paid: the screen closes with OK
        PayTask.payNextOrder();
        click(pay.findViewById(R.id.tv_pay_ali));
        waitFor("paid", () -> pay.isFinishing());
        assertEquals("支付成功", lastToast());
        // A paid order ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void closingAnOrderEndsItAndAClosedOrderCannotBePaidOrClosedAgain() {
        login("10001");
        Activity pay = openOrder(orderList(), 1);
        ShopOrderPayFragment screen = fragmentOf(pay);
        click(pay.findViewById(R.id.tv_close_order));
        waitFor("closed", () -> pay.isFinishing());
        assertEquals("订单已关闭", lastToast());
        // Closing stores status 2 for the order.
        assertEquals(2, order("t2").get("status").getAsInt());
        // Calling closeOrder again on the finished screen makes the server refuse an order already
        // closed or paid.
        screen.closeOrder();
        waitFor("again", () -> "订单已关闭或已支付".equals(lastToast()));

        // someone else's order is not found
        RouterHelper.getShopRouter().goShopOrderPayFragment(RuntimeEnvironment.getApplication(), "t3");
        started();
        waitFor("not mine", () -> "订单不存在".equals(lastToast()));
    }
}
