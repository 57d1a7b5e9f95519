/*
 * A centred popup plays a looping loading GIF from a raw resource, with no dimmed backdrop. The
 * back key or a touch outside dismisses it. showDialog builds it, shows it and returns the
 * instance, so the caller can dismiss it once loading ends.
 */
package com.brirelio.shopmodule.ui.popup;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.shopmodule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 抽奖加载中弹窗，显示加载动图
 */
public class LotteryLoadingDialog extends CenterPopupView {

    public static LotteryLoadingDialog showDialog(Context context) {
        LotteryLoadingDialog dialog = new LotteryLoadingDialog(context);
        new XPopup.Builder(context)
                .hasShadowBg(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
                .show();
        return dialog;
    }

    public LotteryLoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.shop_popup_layout_lottery_loading;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The GIF is loaded when the popup content is created, into the view with id loading.
        OssImageLoader.loadGif((ImageView) findViewById(R.id.loading), R.raw.gif_lottery_loading);
    }
}
