/*
 * Binds each code string to a text view in its row. A non-empty code other than "0" is shown
 * selected at 18sp, and an empty or "0" code shows a fixed placeholder label, unselected, at 15sp.
 */
package com.brirelio.shopmodule.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.shopmodule.R;

import java.util.List;

public class ShopLotteryMyCodeAdapter extends BaseAdapter<String> {
    static final String UNKNOWN = "0";
    public ShopLotteryMyCodeAdapter(List<String> data) {
        super(R.layout.shop_item_lottery_my_code, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String code) {
        TextView tvCode = holder.getView(R.id.tv_code);
        // Each branch resets selection, text and size, so a recycled row keeps none of its earlier
        // style.
        if(!TextUtils.isEmpty(code) && !TextUtils.equals(UNKNOWN, code)) {
            tvCode.setSelected(true);
            tvCode.setText(code);
            tvCode.setTextSize(18f);
        }else {
            tvCode.setSelected(false);
            tvCode.setText("待领取");
            tvCode.setTextSize(15f);
        }
    }
}
