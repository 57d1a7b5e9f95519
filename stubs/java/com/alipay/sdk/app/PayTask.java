/**
 * Stand-in for Alipay's PayTask (payment; the served SDK opens the Alipay app): payV2 answers
 * resultStatus "6001" (user cancelled) with empty result and memo. Only a test's own call to
 * {@link #payNextOrder()} makes the next payV2 answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean payNext;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 call (only that one) answers paid. */
    public static void payNextOrder() {
        payNext = true;
    }

    /**
     * orderInfo and isShowPayLoading are ignored, and the answer comes at once on any thread; the
     * real call blocks and must not run on the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = payNext;
            payNext = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        result.put("memo", "");
        return result;
    }
}
