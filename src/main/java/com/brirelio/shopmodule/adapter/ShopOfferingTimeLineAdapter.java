/*
 * Binds one timeline row per offering action. The last row shows the closing line and stretches to
 * full width. Each row is drawn highlighted or greyed according to TimeHelper.compareTime of its
 * start time. Highlighted rows take their text color from the action's own color string, and a
 * faint alpha-prefixed version of that string tints their background.
 */
package com.brirelio.shopmodule.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.bean.shop.ActionBean;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.helper.ShopHelper;

import java.util.List;

public class ShopOfferingTimeLineAdapter extends BaseAdapter<ActionBean> {
    int displayHeight = DisplayUtils.dp2px(26);
    public ShopOfferingTimeLineAdapter(List<ActionBean> data) {
        super(R.layout.shop_item_offering_timeline, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ActionBean actionBean) {
        View root = holder.itemView;
        LinearLayout llAction = holder.getView(R.id.ll_action);
        AppCompatTextView actionName = holder.getView(R.id.tv_action_name);
        TextView actionTime = holder.getView(R.id.tv_action_time);
        ImageView imgIndicator = holder.getView(R.id.iv_indicator);
        View horizontalLine = holder.getView(R.id.v_line_end);
        // Only the final row shows the end line and uses MATCH_PARENT width, while every other row
        // wraps its content. Both cases are set explicitly because rows are recycled.
        if(holder.getLayoutPosition() == getItemCount() - 1) {
            horizontalLine.setVisibility(View.VISIBLE);
            ViewUtils.setViewParams(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            horizontalLine.setVisibility(View.GONE);
            ViewUtils.setViewParams(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * 是否已高亮
         */
        if (isHighLight(actionBean.getStartAt())) {
            actionName.setTextColor(Color.parseColor(actionBean.getTypeImgBgColor()));
            // mutate() gives this row's background its own drawable state, so the tint does not
            // carry over to other rows sharing that drawable. Color.parseColor throws on an empty
            // or malformed color string.
            llAction.getBackground().mutate().setTint(Color.parseColor(alphaColor(actionBean.getTypeImgBgColor())));
            actionTime.setTextColor(getContext().getResources().getColor(R.color.common_text_color));
            imgIndicator.setImageResource(R.drawable.shop_dot_time_line_stroke);
        } else {
            actionName.setTextColor(getContext().getResources().getColor(R.color.common_text_light_gray_color));
            llAction.getBackground().mutate().setTint(Color.parseColor("#EEEEEE"));
            actionTime.setTextColor(getContext().getResources().getColor(R.color.common_text_light_gray_color));
            imgIndicator.setImageResource(R.drawable.shop_dot_time_line_timeover_stroke);
        }
        actionName.setText(actionBean.getTypeEx());
        actionTime.setText(ShopHelper.castDetailTime(actionBean.getStartAt()));
    }

    /**
     * 是否已经高亮
     */
    private boolean isHighLight(String time) {
        // A row is highlighted when compareTime returns zero or a negative value.
        return TimeHelper.compareTime(time) <= 0;
    }

    private String alphaColor(String color) {
        if(!TextUtils.isEmpty(color) && color.startsWith("#")) {
            // Inserts the alpha byte 1C before the RGB digits to give the #AARRGGBB form that
            // parseColor accepts, so "#FF5500" becomes "#1CFF5500".
            return String.format("#1C%s", color.replace("#", ""));
        }
        // A string without a leading # is returned unchanged. For example, a named color such as
        // "red" passes through, and parseColor also accepts it.
        return color;
    }
}
