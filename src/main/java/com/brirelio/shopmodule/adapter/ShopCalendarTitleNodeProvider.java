/*
 * Node provider for view type 0 that shows a month heading for a ShopCalendarBean. The date is
 * formatted by ShopHelper.castListTime, styled from the slash onward, and the result is stored on
 * the bean so each bean is formatted only once.
 */
package com.brirelio.shopmodule.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.bean.shop.ShopCalendarBean;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.helper.ShopHelper;

import org.jetbrains.annotations.NotNull;

public class ShopCalendarTitleNodeProvider extends BaseNodeProvider {

    /**
     * The 14sp size is converted to pixels once per provider instance and reused for every bind.
     */
    int textSize = DisplayUtils.sp2px(14);

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.shop_item_shop_calender_title;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, BaseNode data) {
        ShopCalendarBean shopCalendarBean = (ShopCalendarBean) data;
        TextView textView = helper.getView(R.id.tv_month);
        // The styled text is cached on the bean, so rebinding a recycled row skips formatting. A
        // later change to the bean's date is not shown unless dateSpan is reset to null.
        if (shopCalendarBean.getDateSpan() == null) {
            shopCalendarBean.setDateSpan(getSpannable(ShopHelper.castListTime(shopCalendarBean.getDate())));
        }
        textView.setText(shopCalendarBean.getDateSpan());
    }

    private SpannableStringBuilder getSpannable(String value) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
        // Text of the form "A/B" shows A in the layout's style, and the part from the slash to the
        // end in 14sp gray. The value must contain "/", because indexOf returns -1 otherwise and
        // that is not a valid span start.
        int index = value.indexOf("/");
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize), index, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), index, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

}
