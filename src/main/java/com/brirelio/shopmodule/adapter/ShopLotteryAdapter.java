/*
 * Load-more list of lottery items. Each row shows a rounded cover, the title, the total price, and
 * the same price again struck through with a "¥" prefix. The action button's text and selected
 * state depend on how many labels the entry holds compared with getMostLotteryLabelAmount.
 */
package com.brirelio.shopmodule.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.shopmodule.R;

import java.math.BigDecimal;
import java.util.List;

public class ShopLotteryAdapter extends BaseLoadMoreAdapter<LotteryBean> {

    int radius = DisplayUtils.dp2px(8); // 遮罩圆角
    /**
     * Size in pixels requested from the image loader for both width and height of the cover.
     */
    int size = DisplayUtils.dp2px(120);


    public ShopLotteryAdapter(List<LotteryBean> data) {
        super(R.layout.shop_item_lottery, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LotteryBean entity) {
        ImageView cover = holder.getView(R.id.iv_cover);
        if (entity.getThumbnailObj() != null) {
            OssImageLoader.loadRoundedImage(cover, entity.getThumbnailObj().getUrl(), radius, size, size, R.color.transparent);
        } else {
            OssImageLoader.loadRoundedImage(cover, "", radius, size, size, R.color.transparent);
        }

        TextView name = holder.getView(R.id.tv_title);
        name.setText(entity.getName());
        TextView price = holder.getView(R.id.tv_price);
        TextView prePrice = holder.getView(R.id.tv_price_desc);

        price.setText(BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(entity.getTotalPrice())));
        // Paint.setFlags replaces all of the paint's flags instead of adding one, so after this
        // call strike-through is the only flag set on that text view.
        prePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        prePrice.setText(String.format("¥%s", BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(entity.getTotalPrice()))));

        processButton(holder, entity);
    }

    /**
     * Three states: no labels shows "0元抽奖", unselected; fewer labels than the maximum shows
     * "继续抽奖", unselected; otherwise "已参与", selected. With a maximum of 3, two labels still allow
     * continuing and three mark the entry as joined. A maximum of 0 with any labels also counts as
     * joined.
     */
    private void processButton(BaseViewHolder helper, LotteryBean entity) {
        TextView button = helper.getView(R.id.tv_add);
        List<String> labels = entity.getLabels();
        int mostLabel = entity.getMostLotteryLabelAmount();
        // Treats a null list and an empty list the same, as zero labels.
        int currentLabelSize = labels == null || labels.size() == 0 ? 0 : labels.size();

        if (currentLabelSize == 0) {
            button.setText("0元抽奖");
            button.setSelected(false);
        } else if (currentLabelSize < mostLabel) {
            button.setText("继续抽奖");
            button.setSelected(false);
        } else {
            button.setText("已参与");
            button.setSelected(true);
        }
    }
}
