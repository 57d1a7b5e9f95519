/*
 * A full-screen popup shows a bonus amount as currency followed by "元", drawn over an image
 * container and a content container. Both containers are sized in proportion to the screen width.
 * The close icon only dismisses; the go view dismisses and then forwards the click. showPopup
 * stores the listener and the bean before showing, and onCreate reads the bean once to fill the
 * price.
 */
package com.brirelio.shopmodule.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBonusRuleBean;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.shopmodule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import java.math.BigDecimal;

public class RedPacketPopup extends CenterPopupView {

    protected View.OnClickListener clickListener;

    /**
     * When null, the price view keeps whatever text the layout gives it.
     */
    protected LotteryBonusRuleBean bean;

    /**
     * 在这个方法里面传 {@link #bean} .
     */
    public static RedPacketPopup showPopup(Context context,
                                           LotteryBonusRuleBean dataBean,
                                           OnClickListener onClickListener) {
        RedPacketPopup popup = new RedPacketPopup(context);
        popup.setGoOnClickListener(onClickListener);
        popup.setData(dataBean);
        new XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#CC000000"))
                .asCustom(popup).show();
        return popup;
    }

    public RedPacketPopup(@NonNull Context context) {
        super(context);
    }

    public void setGoOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setData(LotteryBonusRuleBean dataBean) {
        this.bean = dataBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.shop_popup_red_packet;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        FrameLayout flContainer = findViewById(R.id.fl_container);
        FrameLayout flImgContainer = findViewById(R.id.fl_img_container);

        // Both containers scale the 368-wide design to the popup width, with heights from 320 and
        // 325; requestLayout then applies the new sizes.
        int[] imgSize = SizeHelper.resize(getPopupWidth(), 368, 320);
        ViewUtils.setViewParams(flImgContainer, imgSize[0], imgSize[1]);
        int[] containerSize = SizeHelper.resize(getPopupWidth(), 368, 325);
        ViewUtils.setViewParams(flContainer, containerSize[0], containerSize[1]);
        requestLayout();

        View closeView = findViewById(R.id.iv_close);
        // bringToFront moves the close icon to the top of its parent's drawing order, so the
        // resized containers do not cover it.
        closeView.bringToFront();
        closeView.setOnClickListener(v -> dismiss());

        // Dismisses first, then hands the tapped view to the listener, if one was set.
        findViewById(R.id.v_go).setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });

        TextView tvPrice = findViewById(R.id.ctv_price);
        if (bean != null) {
            tvPrice.setText(createPrice(bean.getBonus()));
        }
    }

    /**
     * Formats the bonus with currencyFormatNew2 and appends "元". BigDecimal.valueOf goes through
     * Double.toString, so 0.1 stays 0.1 rather than its binary expansion.
     */
    private CharSequence createPrice(double bonus) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(BigDecimalUtils.currencyFormatNew2(BigDecimal.valueOf(bonus))).append("元");
        int textSize = DisplayUtils.sp2px(24);
        // The span covers only the last character, the "元", and sets it to 24sp in pixels; the
        // digits keep the TextView's own size.
        ssb.setSpan(new AbsoluteSizeSpan(textSize), ssb.length() - 1, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * The popup spans the full screen height and, below, the full screen width.
     */
    @Override
    protected int getPopupHeight() {
        return ScreenUtils.getScreenHeight();
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
