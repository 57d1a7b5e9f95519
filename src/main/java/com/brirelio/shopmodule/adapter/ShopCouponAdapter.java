/*
 * Selectable load-more list of coupon cards for an order. Each card shows the discount amount,
 * name, type and expiry date. A "not usable" overlay appears unless CouponStatus.checkStatus,
 * given the order's original price, the discount and the expiry, returns NORMAL. The order must be
 * set with setOrderBean before any card is bound.
 */
package com.brirelio.shopmodule.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreSelectorAdapter;
import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.bean.shop.yfs.OrderBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsCardBean;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.bean.CouponStatus;

import java.math.BigDecimal;
import java.util.List;

public class ShopCouponAdapter extends BaseLoadMoreSelectorAdapter<YfsCardBean> {

    /**
     * Read on every bind; convert calls getOriginPrice on it, so a null order throws once binding
     * starts.
     */
    protected OrderBean mOrderBean;
    public ShopCouponAdapter(List<YfsCardBean> data) {
        super(R.layout.shop_item_shop_coupon_card, data);
    }

    public void setOrderBean(OrderBean orderBean) {
        this.mOrderBean = orderBean;
    }

    @Override
    protected void convert(BaseViewHolder holder, YfsCardBean entity) {
        // Lets the selector base class bind its own part of the card before the fields below are
        // filled.
        super.convert(holder, entity);

        TextView price = holder.getView(R.id.ctv_price);
        price.setText(createPrice(entity.getDiscount()));

        TextView name = holder.getView(R.id.tv_name);
        name.setText(entity.getName());

        TextView type = holder.getView(R.id.tv_type);
        type.setText(entity.getTypeEx());

        TextView time = holder.getView(R.id.tv_time);
        time.setText(String.format("有效期至：%s", entity.getExpiredAt()));
        FrameLayout checkStatus = holder.getView(R.id.fl_no_check);
        checkStatus.setVisibility(View.GONE);
        // Applicability is checked again on every bind against the current order, so calling
        // setOrderBean with a new order changes which cards show the overlay the next time they
        // are bound.
        if (CouponStatus.checkStatus(mOrderBean.getOriginPrice(),entity.getDiscount(),
                entity.getExpiredAt()) == CouponStatus.NORMAL) {
            checkStatus.setVisibility(View.GONE);
        } else {
            checkStatus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds "¥" plus the amount from BigDecimalUtils.currencyFormatNew. Only offset 0, the "¥"
     * sign, is shrunk to 10sp, and the number keeps the layout's size.
     */
    private CharSequence createPrice(double totalPrice) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(String.format("¥%s",
                BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(totalPrice))));
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(10)),
                0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Returns true to the selector base class's interceptorDefaultSelector hook for every coupon
     * list.
     */
    @Override
    protected boolean interceptorDefaultSelector() {
        return true;
    }
}
