/*
 * Turns a pickup record into one danmaku item whose text names the user's nickname and the level
 * of the product drawn. The item id and the user id are parsed from the bean's string ids, and a
 * null bean gives null.
 */
package com.brirelio.basemodule.helper;

import android.graphics.Color;

import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.basemodule.bean.shop.yfs.YfsPickupBean;
import com.kuaishou.akdanmaku.data.DanmakuItemData;

public class DanmakuHelper {

    public static DanmakuItemData createItem(long time, YfsPickupBean bean) {
        DanmakuItemData item = null;
        if (bean != null) {
            String content = String.format("%s 刚刚 抽中%s一个",bean.getProfile().getNickname(), bean.getProduct().getLevelEx());
            item = new DanmakuItemData(StringUtils.parseLong(bean.getPickupId()), time, content, 1, 12, Color.WHITE, 9, 1, 9, Long.valueOf(StringUtils.parseLong(bean.getProfile().getId())), 0);
        }
        return item;
    }
}
