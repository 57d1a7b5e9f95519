/*
 * Wraps the order, payment, activity, pickup log, card and gift pack endpoints. Each method builds
 * a string map with ParamsBuilder and fills any %s path slot with a transaction id. It then calls
 * an inherited doGetList, doGet or post with the caller's SimpleCallback. Instances come only from
 * create, which passes the LifecycleOwner to BaseNetRequest.
 */
package com.brirelio.shopmodule.api;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.yfs.OrderBean;
import com.brirelio.basemodule.bean.shop.yfs.PayOrderBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsActivityBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsCardBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsDanMaKuBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsGiftPacksBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsNewCardsBean;

import java.util.Map;

public class YfsApi extends BaseNetRequest {

    /**
     * Only entries built from PATH carry the /yfs prefix. YFS_ORDER_PAY, YFS_AWARD_LIST and both
     * gift paths are used without it.
     */
    interface Path {
        String PATH = "/yfs";
        String YFS_ORDER_LIST = PATH + "/v1/transactions";
        String YFS_ORDER_PAY = "/v1/cs/pay";
        String YFS_ORDER_CLOSE = PATH + "/v1/transactions/%s/close";
        String YFS_ORDER_DETAIL = PATH + "/v1/transactions/show";
        String YFS_AWARD_LIST = "/v1/publics/activities";
        String YFS_DAN_MA_KU = PATH + "/v1/pickup-logs";
        String YFS_COUPON_CARDS = PATH + "/v1/cards";
        String YFS_GIFTS_PACKETS = "/v1/publics/giftPacks/latest";
        String YFS_GIFTS_NEW_CARD = "/v1/cs/cards/new";
    }

    private YfsApi(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public static YfsApi create(LifecycleOwner lifecycleOwner) {
        return new YfsApi(lifecycleOwner);
    }

    public void getOrderList(int type, SimpleCallback<OrderBean> callback) {
        // The integer type is sent as its decimal string, so 2 becomes "2".
        Map<String, String> params = ParamsBuilder.create(1).put("type", String.valueOf(type)).build();
        doGetList(Path.YFS_ORDER_LIST, params, callback);
    }

    public void getOrderPayInfo(final String transactionId, String memberCardId, int payMethod,
                                SimpleCallback<PayOrderBean> callback) {
        // transactionId and payMethod are always sent.
        Map<String, String> params = ParamsBuilder.create(3)
                .put("transactionId", transactionId)
                .put("payMethod", String.valueOf(payMethod))
                .build();

        // The card id is added only when it is neither null nor empty, so paying without a card
        // sends no memberCardId field at all.
        if (!TextUtils.isEmpty(memberCardId)) {
            params.put("memberCardId", memberCardId);
        }

        post(Path.YFS_ORDER_PAY, params, callback);
    }


    public void closeOrderPay(String transactionId, SimpleCallback<String> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        // Closing posts an empty map; the transaction id is carried only in the path.
        post(String.format(Path.YFS_ORDER_CLOSE, transactionId), params, callback);
    }

    public void getOrderDetailInfo(String transactionId, SimpleCallback<OrderBean> callback) {
        // Unlike closing, the detail request carries the transaction id as a query field on a
        // fixed path.
        Map<String, String> params = ParamsBuilder.create(1).put("transactionId", transactionId).build();
        doGet(Path.YFS_ORDER_DETAIL, params, callback);
    }

    public void getActivities(String categoryId, int page, SimpleCallback<YfsActivityBean> callback) {
        // This call uses create() with no argument, unlike the sized create calls elsewhere.
        Map<String, String> params = ParamsBuilder.create()
                .put("categoryId", categoryId)
                .put("page", String.valueOf(page))
                .build();
        doGetList(Path.YFS_AWARD_LIST, params, callback);
    }

    public void getPickUpList(SimpleCallback<YfsDanMaKuBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        doGet(Path.YFS_DAN_MA_KU, params, callback);
    }

    public void getCouponCards(int cardStatus, int type, int page, SimpleCallback<YfsCardBean> callback) {
        // cardStatus is sent under the name status, next to type and page, all as decimal strings.
        final Map<String, String> fieldMap = ParamsBuilder.create(3)
                .put("status", String.valueOf(cardStatus))
                .put("type", String.valueOf(type))
                .put("page", String.valueOf(page))
                .build();
        doGetList(Path.YFS_COUPON_CARDS, fieldMap, callback);
    }

    public void getGiftPacks(SimpleCallback<YfsGiftPacksBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        doGet(Path.YFS_GIFTS_PACKETS, params, callback);
    }

    public void newGiftCards(SimpleCallback<YfsNewCardsBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        // The new-card request sends no fields and is fetched through doGetList into a
        // YfsNewCardsBean callback.
        doGetList(Path.YFS_GIFTS_NEW_CARD, params, callback);
    }

}
