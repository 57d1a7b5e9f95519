/*
 * Routes an incoming Umeng push to the parser that claims it. The "modelType" entry of the
 * message's extra map picks a parser from PARSERS, and "modelData" is the JSON handed to that
 * parser's parseJump on the Android main thread. Any error, including a parser's JSONException,
 * ends in the empty error handler.
 */
package com.brirelio.qeforce.push;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushRouter {

    /**
     * Filled once in the static block; all tags differ and are matched exactly, so at most one
     * parser claims a type.
     */
    public static final List<IPushParser> PARSERS = new ArrayList<>();

    static {
        PARSERS.add(new PushMessageParser());//通知

        PARSERS.add(new PushPostVideoParser());//帖子视频
        PARSERS.add(new PushPostImageParser());//帖子图片
        PARSERS.add(new PushPostCategoryParser());//帖子分类

        PARSERS.add(new PushProductParser());//商品
        PARSERS.add(new PushProductCategoryParser());//商品分类

        PARSERS.add(new PushProfileParser());//个人资料
        PARSERS.add(new PushShopParser());//店铺
    }


    public static void parse(Context context, UMessage msg) {
        if (context == null || msg == null) {
            return;
        }
        Map<String, String> extra = msg.extra;
        if (extra == null) {
            return;
        }

        String modelType = extra.get("modelType");
        String modelData = extra.get("modelData");

        Flowable.just(extra)
                .map(aMap -> {
                    for (IPushParser parser : PARSERS) {
                        if (parser.intercept(modelType)) {
                            return parser;
                        }
                    }
                    // RxJava 2 does not allow null items, so a null from map arrives at the error
                    // handler, not the subscriber.
                    return null;
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(parser -> {
                    if (parser != null) {
                        parser.parseJump(context, modelData);
                    }
                }, throwable -> {
                    // 未知类型或数据解析失败时忽略该推送
                });
    }
}
