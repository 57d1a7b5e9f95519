/*
 * Draws gift-pack tiers along a progress line, marking a tier's icon, selector and lines as
 * reached once the current progress is at least its pickup amount. One tier is held as the current
 * popup, chosen by initCurrentPopup or set directly. convert asks the Callback to show the arrow
 * on the row whose pickup amount matches that tier. setCurrent and setCurrentPopup only store
 * values, so rows change on their next bind.
 */
package com.brirelio.shopmodule.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.bean.shop.yfs.YfsGiftPacksBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.shopmodule.R;

import java.util.List;

public class ShopRedPacketAdapter extends BaseAdapter<YfsGiftPacksBean.GiftPackBean> {
    private Callback mCallback;
    private int currentProgress;
    private int imageSize = DisplayUtils.dp2px(35);
    private YfsGiftPacksBean.GiftPackBean mSelected;
    public ShopRedPacketAdapter(List<YfsGiftPacksBean.GiftPackBean> data) {
        super(R.layout.shop_item_red_packet, data);
    }

    public void setCurrent(int current) {
        currentProgress = current;
    }

    public void setCurrentPopup(YfsGiftPacksBean.GiftPackBean selected) {
        this.mSelected = selected;
    }

    public YfsGiftPacksBean.GiftPackBean getCurrentPopup() {
        return this.mSelected;
    }

    public void initCurrentPopup(YfsGiftPacksBean data) {
        YfsGiftPacksBean.GiftPackBean defaultSelected = null;
        int current = data.getPickupAmount();
        if(data.getItems() != null && data.getItems().size() > 0) {
            // Walking from last to first and overwriting on each match leaves the lowest-index
            // tier above the current amount. For tiers 10, 20 and 30 with current 15, the walk
            // takes 30, then 20, and 20 remains.
            for(int i = data.getItems().size() - 1; i >= 0; i--) {
                YfsGiftPacksBean.GiftPackBean temp = data.getItems().get(i);
                if(temp.getPickupAmount() > current) {
                    defaultSelected = temp;
                }
            }
            /**
             * 代表已经抽满了
             */
            if(defaultSelected == null) {
                // When no tier is above the current amount, the last tier is chosen. With null or
                // empty items, the popup becomes null.
                defaultSelected = data.getItems().get(data.getItems().size() - 1);
            }
        }
        this.mSelected = defaultSelected;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, YfsGiftPacksBean.GiftPackBean giftPackBean) {
        View vArrow = holder.getView(R.id.v_arrow);
        vArrow.setVisibility(View.INVISIBLE);
        ImageView imgIcon = holder.getView(R.id.iv_icon);
        View vLineLeft = holder.getView(R.id.v_line_left);
        View vLineRight = holder.getView(R.id.v_line_right);
        ImageView ivSelector = holder.getView(R.id.iv_selector);
        TextView tvCount = holder.getView(R.id.tv_count);

        int pickedAmount = giftPackBean.getPickupAmount();
        String url = currentProgress >= pickedAmount ? giftPackBean.getPickedIconUrl() : giftPackBean.getIconUrl();
        boolean isPickedItem = currentProgress >= pickedAmount;
        ivSelector.setSelected(isPickedItem);
        vLineLeft.setSelected(currentProgress >= pickedAmount);
        // The right line lights only once progress passes the tier. At progress 20, a tier of 20
        // has its left line lit but not its right, except on the last row, where equality is
        // enough.
        vLineRight.setSelected(currentProgress > pickedAmount);
        if(holder.getLayoutPosition() == getDefItemCount() - 1) {
            vLineRight.setSelected(currentProgress >= pickedAmount);
        }
        OssImageLoader.loadStaggeredGridImage(imgIcon, url, imageSize, imageSize, R.color.transparent);
        tvCount.setText(giftPackBean.getPickupAmountEx());
        // mCallback must be set before rows bind, because it is called here without a null check.
        // A null mSelected passes false for every row.
        mCallback.onArrowVisible(holder.itemView, vArrow, mSelected != null && mSelected.getPickupAmount() == giftPackBean.getPickupAmount());
    }

    public interface Callback {
        void onArrowVisible(View itemView, View arrowView, boolean isVisible);
    }
}
