/*
 * Load-more grid of lottery items for a "like" list. Each cover is forced to a square sized from
 * the screen width and loaded with only its top corners rounded. The price is styled text that
 * starts with "价值". The action button follows the same label-count rules as ShopLotteryAdapter:
 * start, continue, or already joined.
 */
package com.brirelio.shopmodule.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.shopmodule.R;

import java.math.BigDecimal;
import java.util.List;

public class ShopLotteryLikeAdapter extends BaseLoadMoreAdapter<LotteryBean> {
    int radius = DisplayUtils.dp2px(6); // 遮罩圆角
    int size = DisplayUtils.dp2px(120);
    /**
     * Half of the screen width left after subtracting 45dp. On a 1080px-wide screen at density 3,
     * 45dp is 135px, so (1080 - 135) / 2 = 472.5, which truncates to 472.
     */
    int imageSize = (int) ((ScreenUtils.getScreenWidth() - DisplayUtils.dp2px(45)) * 1f / 2);


    public ShopLotteryLikeAdapter(List<LotteryBean> data) {
        super(R.layout.shop_item_lottery_like, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LotteryBean entity) {
        ImageView cover = holder.getView(R.id.iv_cover);
        // The view is resized to the computed square on every bind, while the loader is still
        // asked for a 120dp image, so the view's size and the requested image size differ.
        ViewUtils.setViewParams(cover, imageSize, imageSize);
        if (entity.getThumbnailObj() != null) {
            OssImageLoader.loadTopRoundedImage(cover, entity.getThumbnailObj().getUrl(), radius, size, size,
                    R.color.transparent);
        } else {
            OssImageLoader.loadTopRoundedImage(cover, "", radius, size, size, R.color.transparent);
        }

        TextView name = holder.getView(R.id.tv_title);
        name.setText(entity.getName());
        TextView price = holder.getView(R.id.tv_price);
        price.setText(createPrice(entity));
        processButton(holder, entity);
    }

    /**
     * Same logic as the list adapter's version. No labels shows the start text. Fewer labels than
     * getMostLotteryLabelAmount shows the continue text. Anything else is shown as joined, with
     * the button selected.
     */
    private void processButton(BaseViewHolder helper, LotteryBean entity) {
        TextView button = helper.getView(R.id.tv_add);
        List<String> labels = entity.getLabels();
        int mostLabel = entity.getMostLotteryLabelAmount();
        // A null list and an empty list both count as zero labels.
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

    /**
     * Builds "价值 amount " and styles it by fixed offsets. Offsets 0 to 2 ("价值") are 12sp gray,
     * offset 2 is the unstyled space, and offset 3 to the end is bold. For an amount formatted as
     * "99" the text is "价值 99 ", six characters long, with offsets 3 to 6 bold, including the
     * trailing space.
     */
    private CharSequence createPrice(LotteryBean lotteryBean) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String origin = String.format("价值 %s ",
                BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(lotteryBean.getTotalPrice())));

        spannableStringBuilder.append(origin);

        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(12)),
                0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                3, origin.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
