/*
 * Adapts a LotteryDrawnBean to the marquee library's item interface, so a marquee view can show
 * who drew which product; create wraps a bean in one step.
 */
package com.brirelio.basemodule.bean.shop.lottery;

import com.sunfusheng.marqueeview.IMarqueeItem;

/**
 * 跑马灯信息
 */
public class LotteryMarquee implements IMarqueeItem {

    private LotteryDrawnBean mDelegate;

    public LotteryMarquee() {
    }

    public static LotteryMarquee create(LotteryDrawnBean drawnBean) {
        LotteryMarquee lotteryMarquee = new LotteryMarquee();
        lotteryMarquee.setDelegate(drawnBean);
        return lotteryMarquee;
    }

    public void setDelegate(LotteryDrawnBean delegate) {
        mDelegate = delegate;
    }

    /**
     * Any exception while reading the nested profile or product, such as a null one, is caught and
     * gives an empty line; with nickname X and product name Y the text is "X 抽中Y".
     */
    @Override
    public CharSequence marqueeMessage() {
        if (mDelegate == null)
            return "";
        String msg = "";
        try {
            msg = mDelegate.getProfile().getNickname() + " 抽中" + mDelegate.getLotteryProduct().getName();
        } catch (Exception e) {
            msg = "";
        }
        return msg;
    }
}
