/*
 * Runs an Alipay payment off the main thread and reports its outcome to a PayCallback on the main
 * thread. pay wraps the blocking SDK call in a Flowable on the io scheduler and turns the result
 * map into a PayResult. Status "9000" leads to onSuccess, and any other status leads to onError
 * with the parsed status code. cancel disposes the stored subscription so the callback is no
 * longer delivered.
 */
package com.brirelio.pay.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.pay.IPay;
import com.brirelio.pay.PayCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * @功能: 支付宝支付
 */
public class Alipay implements IPay {

    static final String SUCCESS = "9000";

    /**
     * Holds only the most recent pay subscription, so a second pay call replaces it.
     */
    Disposable disposable;

    public void pay(Activity activity, String orderInfo, final PayCallback callback) {
        disposable = Flowable.just(orderInfo)
                .map(s -> {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    return new PayResult(result);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((PayResult payResult) -> {
                    // With a null callback the payment still runs, and only the reporting is
                    // skipped.
                    if (callback == null) {
                        return;
                    }
                    if (payResult == null) {
                        callback.onError(-1, "未知错误");
                        return;
                    }
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (SUCCESS.equals(resultStatus)) {
                        callback.onSuccess();
                    } else {
                        // 支付失败
                        callback.onError(StringUtils.parseInt(resultStatus), resultInfo);
                    }
                });
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
