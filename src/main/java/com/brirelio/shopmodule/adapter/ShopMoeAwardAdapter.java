/*
 * Binds activity cards in a load-more grid. Each card gets a square cover, a corner tag image
 * taken from the first tag, the name, a price whose currency sign is drawn smaller, and an
 * unsold/total box count. The constructor computes the cover size and tag dimensions once from the
 * screen width, and convert reuses them for every row.
 */
package com.brirelio.shopmodule.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.bean.CommonTagBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsActivityBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.shopmodule.R;

import java.math.BigDecimal;
import java.util.List;

public class ShopMoeAwardAdapter extends BaseLoadMoreAdapter<YfsActivityBean> {
    public int tagWidth;
    public int tagHeight;
    public int size;
    public ShopMoeAwardAdapter(List<YfsActivityBean> data) {
        super(R.layout.shop_item_moe_award_card, data);
        int horizontalPadding = DisplayUtils.dp2px(20);
        int spacing = DisplayUtils.dp2px(11);
        int screenWidth = ScreenUtils.getScreenWidth();
        // Subtracts the outer padding and the gap between the two columns. With 60 px and 33 px on
        // a 1080 px screen, this gives 987.
        int itemWidth = (screenWidth - horizontalPadding - spacing);
        // Half of that is one column. The int cast truncates 493.5 to 493, and half a dp is then
        // added on top.
        size = (int) (itemWidth * 0.5f) + DisplayUtils.dp2px(0.5f);
        tagWidth = DisplayUtils.dp2px(73);
        tagHeight = DisplayUtils.dp2px(33);
    }

    @Override
    protected void convert(BaseViewHolder holder, YfsActivityBean item) {
        ImageView imgCover = holder.getView(R.id.iv_cover);
        TextView ctvContent = holder.getView(R.id.ctv_content);
        ImageView imgTag = holder.getView(R.id.iv_tag);
        ctvContent.setText(item.getName());
        // The cover view is forced to the same square that the loader is asked for.
        ViewUtils.setViewParams(imgCover, size, size);
        if(item.getThumbnailObj() != null) {
            OssImageLoader.loadStaggeredGridImage(imgCover, item.getThumbnailObj().getUrl(), size, size, R.color.black);
        }else {
            OssImageLoader.loadStaggeredGridImage(imgCover, "", size, size, R.color.black);
        }
        imgTag.setVisibility(View.GONE);
        // Only the first tag is shown. With no tags, the tag view stays hidden and the loader
        // still gets an empty URL, as the cover path does when there is no thumbnail.
        if(item.getTags() != null && item.getTags().size() > 0) {
            CommonTagBean tagBean = item.getTags().get(0);
            imgTag.setVisibility(View.VISIBLE);
            OssImageLoader.loadLabelImage(imgTag, tagBean.getThumbnailUrl(), tagWidth, tagHeight, R.color.transparent);
        }else {
            imgTag.setVisibility(View.GONE);
            OssImageLoader.loadLabelImage(imgTag, "", tagWidth, tagHeight, R.color.transparent);
        }


        TextView startTime = holder.getView(R.id.tv_start);
        TextView endTime = holder.getView(R.id.tv_end);

        // Despite the view ids, tv_start receives the price and tv_end receives the box counts.
        startTime.setText(createPostCardString(item.getPrice()));
        endTime.setText(String.format("%d/%d箱", item.getUnSoldOutBoxCount(), item.getTotalBoxCount()));
    }

    private CharSequence createPostCardString(double price) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int pos;

        String text = String.format("%s", "¥" + BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(price)));
        stringBuilder.append(text);
        pos = 1;
        // Only the "¥" at index 0 gets the 12sp size, and the amount after it keeps the text
        // view's own size.
        stringBuilder.setSpan(
                new AbsoluteSizeSpan(DisplayUtils.sp2px(12)),
                0,
                pos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringBuilder;
    }
}
