/*
 * Wraps the lottery endpoints. Each method builds a string map with ParamsBuilder and, where the
 * path has a %s slot, fills it with an id through String.format. It then hands the path, map and
 * caller's SimpleCallback to an inherited doGetList, doGet or post call from BaseNetRequest.
 * Instances come only from create, which passes the LifecycleOwner to the superclass constructor.
 * The class keeps no fields of its own.
 */
package com.brirelio.shopmodule.api;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBean;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBonusRuleBean;
import com.brirelio.basemodule.bean.shop.lottery.LotteryDrawnBean;

import java.util.Map;

public class LotteryApi extends BaseNetRequest {

    /**
     * Relative endpoint paths. Entries with %s take one id from the calling method, so
     * LOTTERY_PRODUCTS_DETAIL with "42" becomes /v2/publics/lotteryProducts/42.
     */
    interface Path {
        String LOTTERY_PRODUCTS_LIST = "/v2/publics/lotteryProducts";
        String LOTTERY_PRODUCTS_ABOUT = LOTTERY_PRODUCTS_LIST + "/%s/related";
        String LOTTERY_PRODUCTS_DETAIL = LOTTERY_PRODUCTS_LIST + "/%s";
        String LOTTERY_DANMAKU = "/v2/publics/lotteryLabels/matches";
        String LOTTERY_CODE_PUBLISH = "/v2/cs/lotteryLabels";
        String LOTTERY_BONUS_RULE = "/v2/publics/bonusRule";
        String LOTTERY_BONUS_FINISH = "/v2/cs/bonusRules/%s/finished";
    }

    private LotteryApi(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public static LotteryApi create(LifecycleOwner lifecycleOwner) {
        return new LotteryApi(lifecycleOwner);
    }

    //获取抽奖商品列表
    public void getLotteryProducts(int type, String categoryId, int page, SimpleCallback<LotteryBean> callback) {
        // The map holds only strings, so type and page are converted with String.valueOf while
        // categoryId is passed as given.
        Map<String, String> params = ParamsBuilder.create(3)
                .put("type", String.valueOf(type))
                .put("categoryId", categoryId)
                .put("page", String.valueOf(page))
                .build();
        doGetList(Path.LOTTERY_PRODUCTS_LIST, params, callback);
    }

    //获取相关的抽奖商品
    public void getLotteryProductsAbout(String productId, SimpleCallback<LotteryBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        // No query fields are sent; the product id travels only inside the formatted path.
        doGetList(String.format(Path.LOTTERY_PRODUCTS_ABOUT, productId), params, callback);
    }

    //弹幕
    public void getDrawnUsers(SimpleCallback<LotteryDrawnBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        doGetList(Path.LOTTERY_DANMAKU, params, callback);
    }

    // 获取抽奖详情
    public void getLotteryProductsDetail(String productId, SimpleCallback<LotteryBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        doGet(String.format(Path.LOTTERY_PRODUCTS_DETAIL, productId), params, callback);
    }

    // 发布抽奖码
    public void publishLotteryCode(String lotteryProductId, String label,
                                   SimpleCallback<LotteryBean> callback) {
        // Both values go into the posted map as given, with no empty check, unlike the optional
        // card id in the order pay call.
        Map<String, String> params = ParamsBuilder.create(2)
                .put("label", label)
                .put("lotteryProductId", lotteryProductId)
                .build();
        post(Path.LOTTERY_CODE_PUBLISH, params, callback);
    }

    // 获取活动规则
    public void getBonusRule(SimpleCallback<LotteryBonusRuleBean> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        doGet(Path.LOTTERY_BONUS_RULE, params, callback);
    }

    // 活动完成确认
    public void finishBonus(String bonusRuleId, SimpleCallback<String> callback) {
        Map<String, String> params = ParamsBuilder.createNoParams();
        // The rule id is sent only in the path and the posted map is empty; the callback receives
        // a plain String rather than a bean.
        post(String.format(Path.LOTTERY_BONUS_FINISH, bonusRuleId), params, callback);
    }

}
