/*
 * A centred, screen-wide XPopup lists up to two card rewards whose amount is positive, each as a
 * name, a "+amount" label and an icon. It also has a close icon and a "go" button. showPopup
 * stores the list and listener before showing. That order matters for the list, because onCreate
 * reads mList once when it builds the rows. The listener is only looked up at click time. The go
 * button dismisses the popup and then forwards the click.
 */
package com.brirelio.shopmodule.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.bean.shop.yfs.YfsNewCardsBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.shopmodule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

public class AddAssetsPopup extends CenterPopupView {

    /**
     * Source cards; only entries with amount > 0 are shown, and only the first two of those.
     */
    protected List<YfsNewCardsBean> mList;

    protected OnClickListener clickListener;

    /**
     * Icon edge in pixels (50dp), used for both width and height of each icon request.
     */
    protected int imageSize = DisplayUtils.dp2px(50);

    /**
     * 在这个方法里面传 {@link #mList} 和 {@link #clickListener}
     */
    public static AddAssetsPopup showPopup(Context context,
                                           List<YfsNewCardsBean> data,
                                           OnClickListener listener) {
        // setData must run before show(): onCreate reads mList only once, so a later call does not
        // refresh the rows.
        AddAssetsPopup popup = new AddAssetsPopup(context);
        popup.setData(data);
        popup.setOnGoClick(listener);
        // Backdrop is black with alpha 0xCC in ARGB, i.e. a mostly opaque dim.
        new XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#CC000000"))
                .asCustom(popup).show();
        return popup;
    }

    public AddAssetsPopup(@NonNull Context context) {
        super(context);
    }

    public void setData(List<YfsNewCardsBean> data) {
        mList = data;
    }

    public void setOnGoClick(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.shop_popup_add_assets;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout llFirst = findViewById(R.id.ll_first);
        LinearLayout llSecond = findViewById(R.id.ll_second);

        TextView tvFirstName = findViewById(R.id.tv_first);
        ImageView imgFirstIcon = findViewById(R.id.iv_first);
        TextView tvFirstDesc = findViewById(R.id.tv_first_count);

        TextView tvSecondName = findViewById(R.id.tv_second);
        ImageView imgSecondIcon = findViewById(R.id.iv_second);
        TextView tvSecondDesc = findViewById(R.id.tv_second_count);

        // Close only dismisses; the go listener is not called.
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        findViewById(R.id.ctv_go).setOnClickListener(v -> {
            // Dismisses first, then passes the tapped go view to the listener, if one was set.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });

        // A null list hides both rows; close and go still work because their listeners were set
        // above.
        if (mList == null) {
            llFirst.setVisibility(GONE);
            llSecond.setVisibility(GONE);
            return;
        }

        List<YfsNewCardsBean> newCardsBeanItems = new ArrayList<>();

        // Filter example: amounts [0, 3, 5, 2] keep [3, 5, 2]; size 3 takes the else branch, which
        // shows 3 and 5 and drops 2.
        for (YfsNewCardsBean item : mList) {
            if (item.getAmount() > 0) {
                newCardsBeanItems.add(item);
            }
        }

        int newCardsBeanSize = newCardsBeanItems.size();

        if (newCardsBeanSize == 0) {
            llFirst.setVisibility(GONE);
            llSecond.setVisibility(GONE);
        } else if (newCardsBeanSize == 1) {
            llFirst.setVisibility(VISIBLE);
            llSecond.setVisibility(GONE);

            YfsNewCardsBean one = newCardsBeanItems.get(0);
            tvFirstName.setText(one.getTypeEx());
            // Amount 3 is shown as "+3".
            tvFirstDesc.setText(String.format("+%d", one.getAmount()));
            // The image is requested at imageSize square, with the transparent colour resource as
            // placeholder.
            OssImageLoader.loadStaggeredGridImage(imgFirstIcon, one.getIconUrl(),
                    imageSize, imageSize, R.color.transparent);

        } else {
            llFirst.setVisibility(VISIBLE);
            llSecond.setVisibility(VISIBLE);

            YfsNewCardsBean one = newCardsBeanItems.get(0);
            tvFirstName.setText(one.getTypeEx());
            tvFirstDesc.setText(String.format("+%d", one.getAmount()));
            OssImageLoader.loadStaggeredGridImage(imgFirstIcon, one.getIconUrl(),
                    imageSize, imageSize, R.color.transparent);

            YfsNewCardsBean two = newCardsBeanItems.get(1);
            tvSecondName.setText(two.getTypeEx());
            tvSecondDesc.setText(String.format("+%d", two.getAmount()));
            OssImageLoader.loadStaggeredGridImage(imgSecondIcon, two.getIconUrl(),
                    imageSize, imageSize, R.color.transparent);
        }
    }

    /**
     * Max width and actual width are both the full screen width, so the popup spans edge to edge.
     */
    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
