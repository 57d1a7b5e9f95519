/*
 * Shop display helpers. They size the image pager to a square, turn server date strings into short
 * labels with a weekday, and shorten prices from ten thousand up into a "w" form. They also pick a
 * buy link from a product or its shop and check whether a card applies to an order.
 */
package com.brirelio.shopmodule.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.bean.shop.BuyLinkBean;
import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.bean.shop.ThumbnailBean;
import com.brirelio.basemodule.bean.shop.yfs.OrderBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsCardBean;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.router.RouterHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShopHelper {

    static final double TEN_THOUSAND = 10000;

    static final float RATIO_3_4 = 3F / 4;
    static final float RATIO_1_1 = 1F / 1;

    private ShopHelper() {

    }

    public static ShopHelper create() {
        return new ShopHelper();
    }

    /**
     * The thumbnail list is not read; the pager is always made a square as wide as the screen.
     */
    public void setImagePagerSize(List<ThumbnailBean> thumbnail, View pager) {
        //只针对 轮播图进行设定，其他的都是按照轮播图的设定
        int screenWidth = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        pager.setLayoutParams(params);

    }

    /**
     * 转化详情的时间    2016-09-10 12:56:01    ->    09-10 (周六) 12:56
     *
     * @param oldDate 传进来的服务器返回的日期字符串
     */
    public static synchronized String castDetailTime(String oldDate) {
        try {
            if (oldDate == null) return oldDate;
            Date date = TimeHelper.FORMAT_PARSE_SEVER.parse(oldDate);
            if (date == null) return oldDate;

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS
            // from 0 to 6; 2016-09-10 gives 7 - 1 = 6.
            int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;//0-6

            String day = TimeHelper.FORMAT_DAY.format(date);
            String time = TimeHelper.FORMAT_TIME.format(date);
            return String.format("%s (%s) %s", day, TimeHelper.WEEKS[weekIndex], time);
        } catch (ParseException e) {
            e.printStackTrace();
            return oldDate;
        }
    }

    /**
     * 转化列表的时间   2016-09-10    ->    09月 (周六)
     *
     * @param oldData 传进来的服务器返回的日期字符串
     */
    public static synchronized String castListTime(String oldData) {
        try {
            Date date = TimeHelper.FORMAT_YEAR_DAY.parse(oldData);
            Calendar cal = Calendar.getInstance();
            if (date == null) return oldData;
            String day = TimeHelper.FORMAT_DAY_STYLE.format(date);
            cal.setTime(date);

            int weekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;//0-6
            return String.format("%s月 (%s)", day, TimeHelper.WEEKS[weekIndex]);
        } catch (Exception e) {
            e.printStackTrace();
            return oldData;
        }
    }

    /**
     * 转化价格，显示对应的货币，达到一万时以 w 为单位
     */
    public static String castPrice(double unActualPrice) {
        BigDecimal price = BigDecimal.valueOf(unActualPrice);
        if (price.compareTo(new BigDecimal(TEN_THOUSAND)) < 0)
            return BigDecimalUtils.currencyFormatNew(price);
        else {
            return new DecimalFormat("#.00").format(price.divide(new BigDecimal(TEN_THOUSAND), 4, BigDecimal.ROUND_HALF_UP)) + "w";
        }
    }

    /**
     * The product's own first buy link wins, then the shop's first link; null means neither list
     * has an entry. data must not be null.
     */
    public BuyLinkBean getBuyLink(ProductsBean data) {
        if (data.getBuyLinks() != null && data.getBuyLinks().size() > 0) {
            return data.getBuyLinks().get(0);
        } else if (data.getShop() != null
                && data.getShop().getBuyLinks() != null && data.getShop().getBuyLinks().size() > 0) {
            return data.getShop().getBuyLinks().get(0);
        } else {
            return null;
        }

    }

    /**
     * 跳转三方
     */
    public void goThirdShop(Activity activity, BuyLinkBean buyLink) {
        // buyLink is dereferenced directly, so callers must handle the null that getBuyLink can
        // return.
        RouterHelper.getShopRouter().goThirdShop(activity,
                buyLink.getPlatform(), buyLink.getUrl(), buyLink.getH5Url(), true);
    }

    /**
     * cardBean must be non-null. A card applies when compareTime on its expiry is negative and the
     * order total is at least the discount; a total of 50 with a discount of 50 passes. A
     * compareTime result of exactly 0 fails here, although CouponStatus treats only results above
     * 0 as expired.
     */
    public static boolean isAvailable(OrderBean data, YfsCardBean cardBean) {
        if (data == null) return false;
        BigDecimal totalPrice = BigDecimal.valueOf(data.getTotalPrice());
        BigDecimal discount = BigDecimal.valueOf(cardBean.getDiscount());
        if (TimeHelper.compareTime(cardBean.getExpiredAt()) < 0 && totalPrice.compareTo(discount) >= 0)
            return true;
        else
            return false;
    }
}
