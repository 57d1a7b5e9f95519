/*
 * Binds a shared product row through default methods that any adapter or node provider can mix in.
 * actionConvert loads the cover, shop logo and name, and product name, and hands the price and
 * time views to processPriceShow. For a product with an action, the formatted price and time text
 * is stored on the ActionBean the first time it is built, and later binds reuse it. Products
 * without an action have their text rebuilt on every bind. castTotalPrice and castTime build the
 * styled text, and callers must pass a holder whose layout contains every view id used here.
 */
package com.brirelio.shopmodule.actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.widget.text.span.AlignImageSpan;
import com.brirelio.basemodule.bean.shop.ActionBean;
import com.brirelio.basemodule.bean.shop.ProductsBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.helper.ShopHelper;

public interface ShopCommonProductItemAction {

    /**
     * Interface fields are implicitly static final, so these pixel sizes are converted from dp or
     * sp once, when the interface is initialised, and are shared by all implementers.
     */
    int COVER_WIDTH = DisplayUtils.dp2px(150);
    int COVER_HEIGHT = DisplayUtils.dp2px(150);

    int LABEL_WIDTH = DisplayUtils.dp2px(30);
    int LABEL_HEIGHT = DisplayUtils.dp2px(35);

    int RADIUS = DisplayUtils.dp2px(8);

    int HEADER_SIZE = DisplayUtils.dp2px(22);

    int PRE_PRICE_SIZE = DisplayUtils.sp2px(12);

    default void actionConvert(BaseViewHolder helper, ProductsBean entity) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        ImageView ivShopCover = helper.getView(R.id.iv_shop_cover);
        TextView tvShopName = helper.getView(R.id.tv_shop_name);
        TextView tvName = helper.getView(R.id.tv_product_name);

        processPriceShow(helper, entity);

        // With no thumbnail, an empty URL is still passed, so every bind issues a load call for
        // the recycled cover view, using white as its color.
        if (entity.getThumbnail() != null)
            OssImageLoader.loadRoundedImage(ivCover, entity.getThumbnail().getUrl(), RADIUS, COVER_WIDTH, COVER_HEIGHT, R.color.white);
        else
            OssImageLoader.loadRoundedImage(ivCover, "", RADIUS, COVER_WIDTH, COVER_HEIGHT, R.color.white);
        if (entity.getShop() != null) {
            OssImageLoader.loadAvatarImage(ivShopCover, entity.getShop().getLogoUrl(), HEADER_SIZE, R.color.white);
            tvShopName.setText(entity.getShop().getName());
        }

        // Only tagged products go through generateProductName and get the badge image in front;
        // the rest show the plain name.
        if (entity.isHasTags()) {
            tvName.setText(generateProductName(tvName.getContext(), entity));
        } else {
            tvName.setText(entity.getName());
        }

    }

    default CharSequence generateProductName(Context context, ProductsBean productsBean) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // "###" is a placeholder replaced by the evaluation badge image
        spannableString.append("###").append(productsBean.getName());
        // The image span covers exactly offsets 0 to 3, the three placeholder characters. For a
        // name "Tea" the text is "###Tea", and only "###" is drawn as the drawable. A longer or
        // shorter placeholder would need these indices changed to match.
        spannableString.setSpan(
                new AlignImageSpan(context, R.drawable.shop_img_with_evaluation,
                        3, 0, DisplayUtils.dp2px(5)),
                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Every bind first resets the time text and the price views' visibility, then picks one of two
     * branches: the product's own prices with a transparent label, or the action's prices, label
     * image and start time.
     */
    default void processPriceShow(BaseViewHolder helper, ProductsBean entity) {

        ImageView coverLabel = helper.getView(R.id.iv_cover_label);
        TextView totalPrice = helper.getView(R.id.tv_total_price);
        TextView noPrice = helper.getView(R.id.tv_no_price);

        TextView deposit = helper.getView(R.id.tv_deposit);

        TextView time = helper.getView(R.id.tv_time);
        time.setText("");

        totalPrice.setVisibility(View.INVISIBLE);
        noPrice.setVisibility(View.GONE);
        deposit.setVisibility(View.INVISIBLE);
        if (entity.getAction() == null) {
            OssImageLoader.loadLabelImage(coverLabel, "", LABEL_WIDTH, LABEL_HEIGHT, R.color.transparent);
            // Price text is built only for values above zero, so a zero or negative price gives an
            // empty string.
            totalPrice.setText(entity.getTotalPrice() > 0 ? castTotalPrice(entity.getTotalPrice(), "售价") : "");
            deposit.setText(entity.getDeposit() > 0 ? castTotalPrice(entity.getDeposit(), "定金") : "");

            // When neither price is positive, only the "no price" view shows, and the two price
            // views stay INVISIBLE so they keep their layout space. If either price is positive,
            // both price views are shown, even if one of them has empty text.
            if (!(entity.getTotalPrice() > 0) && !(entity.getDeposit() > 0)) {
                totalPrice.setVisibility(View.INVISIBLE);
                noPrice.setVisibility(View.VISIBLE);
                deposit.setVisibility(View.INVISIBLE);
            } else {
                totalPrice.setVisibility(View.VISIBLE);
                noPrice.setVisibility(View.GONE);
                deposit.setVisibility(View.VISIBLE);
            }


        } else {
            ActionBean actionBean = entity.getAction();
            OssImageLoader.loadLabelImage(coverLabel, actionBean.getTypeImgBg(), LABEL_WIDTH, LABEL_HEIGHT, R.color.transparent);
            // A null field means the text is not built yet. An empty string, from a zero price,
            // counts as built and is not rebuilt. Because the cache lives on the ActionBean, later
            // changes to the action's prices or start time are not shown until the field is reset
            // to null.
            if (actionBean.getSpanStartAt() == null) {
                actionBean.setSpanStartAt(castTime(actionBean));
            }
            time.setText(actionBean.getSpanStartAt());
            if (actionBean.getSpanTotalPrice() == null) {
                actionBean.setSpanTotalPrice(actionBean.getTotalPrice() > 0 ? castTotalPrice(actionBean.getTotalPrice(), "售价") : "");
            }
            totalPrice.setText(actionBean.getSpanTotalPrice());
            if (actionBean.getSpanDeposit() == null) {
                actionBean.setSpanDeposit(actionBean.getDeposit() > 0 ? castTotalPrice(actionBean.getDeposit(), "定金") : "");
            }
            deposit.setText(actionBean.getSpanDeposit());

            if (!(actionBean.getTotalPrice() > 0) && !(actionBean.getDeposit() > 0)) {
                totalPrice.setVisibility(View.INVISIBLE);
                noPrice.setVisibility(View.VISIBLE);
                deposit.setVisibility(View.INVISIBLE);
            } else {
                totalPrice.setVisibility(View.VISIBLE);
                noPrice.setVisibility(View.GONE);
                deposit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Formats "prefix: ¥price" and styles it. If ShopHelper.castPrice gave "12.50" with prefix
     * "售价", uiShow is "售价: ¥12.50" and index is 4. Offsets 0 to 4 (prefix, colon and space) are
     * gray, offsets 0 to 5 also take in "¥" at 12sp, and offset 4 to the end is bold.
     */
    default CharSequence castTotalPrice(double value, String prefix) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String price = "¥" + ShopHelper.castPrice(value);
        String uiShow = String.format("%s: %s", prefix, price);
        // The prefixes passed here contain no "¥", so the first match of price is where the price
        // starts.
        int index = uiShow.indexOf(price);
        spannableStringBuilder.append(uiShow);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(PRE_PRICE_SIZE), 0, index + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Builds "typeEx时间: time" with the time part in bold orange.
     */
    default CharSequence castTime(ActionBean actionBean) {
        String startAt = actionBean.getStartAt() == null ? "" : actionBean.getStartAt();
        if (!TextUtils.isEmpty(startAt)) {
            try {
                // Keeps the second space-separated token, so a value of the form "day time"
                // becomes just its time part. A value with no space throws
                // ArrayIndexOutOfBoundsException, which is caught and turns into an empty string.
                startAt = startAt.split(" ")[1];
            } catch (Exception e) {
                startAt = "";
            }
        }
        String uiShow = String.format("%s时间: %s", actionBean.getTypeEx(),
                startAt);
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder(uiShow);
        // When startAt is empty, indexOf("") returns 0, so the color and bold spans cover the
        // whole string.
        int index = uiShow.indexOf(startAt);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")),
                index, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index, spannableStringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
