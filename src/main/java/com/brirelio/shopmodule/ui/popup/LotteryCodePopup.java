/*
 * A centred popup shows a seven-digit draw code, one digit per cell in a seven-column grid. Its
 * confirm button's label depends on Type, and a tap passes Type to Callback. showPopup validates
 * the code first and returns null without showing anything if the code is invalid. The popup
 * ignores outside touches and the back key, and confirm does not dismiss it, so only the close
 * icon or the caller closes it. Height follows width at 428:375.
 */
package com.brirelio.shopmodule.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.baselib.recycler.GridSpaceDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.shopmodule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开奖码
 */
public class LotteryCodePopup extends CenterPopupView {

    /**
     * Required code length; also the grid's span count, so a valid code fills exactly one row.
     */
    static final int CODE_LENGTH = 7;

    protected Callback callback;

    protected Type mType;

    protected String mCode;

    public static LotteryCodePopup showPopup(Context context,
                                             String code,
                                             Type type,
                                             Callback callback) {
        // Invalid codes return null with nothing shown, so callers must check the result.
        if (!isValid(code)) {
            return null;
        }

        LotteryCodePopup popup = new LotteryCodePopup(context);
        popup.setCode(code);
        popup.setCallback(callback);
        popup.setType(type);
        new XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#CC000000"))
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(popup)
                .show();
        return popup;
    }

    /**
     * Null or empty fails, and so does any length other than 7 (e.g. "012345"); a seven-character
     * string then passes only if StringUtils.isNumeric accepts it.
     */
    public static boolean isValid(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        if (code.length() != CODE_LENGTH) {
            return false;
        }

        return StringUtils.isNumeric(code);
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Must be non-null before onCreate, since switching on a null enum throws
     * NullPointerException.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    public LotteryCodePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        // Confirm neither dismisses nor changes anything itself; with no callback set, the tap
        // does nothing.
        tvConfirm.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(mType);
            }
        });

        // FINISH and UNKNOWN fall to default and keep the label from the layout.
        switch (mType) {
            case NORMAL:
                tvConfirm.setText("继续看视频免费抽取");
                break;
            case NO_LOGIN:
                tvConfirm.setText("登录领取开奖码");
                break;
            case LAST:
                tvConfirm.setText("查看其他奖品");
                break;
            default:
                break;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), CODE_LENGTH));
        // Two 10dp spacings between grid cells.
        recyclerView.addItemDecoration(new GridSpaceDecoration(
                DisplayUtils.dp2px(10), DisplayUtils.dp2px(10)));
        // The digits are split from mCode here, so setCode must be called before the popup is
        // created.
        recyclerView.setAdapter(new CodeAdapter(createCodeList(mCode)));
    }

    /**
     * Re-checks validity because setCode accepts any string; an invalid code gives an empty list,
     * so the grid shows no cells.
     */
    private List<String> createCodeList(String code) {
        List<String> list = new ArrayList<>();
        if (isValid(code)) {
            char[] chars = code.toCharArray();
            for (char c : chars) {
                list.add(String.valueOf(c));
            }
        }
        return list;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.shop_popup_layout_lottery_code;
    }

    /**
     * Width is getMaxWidth, i.e. the screen width.
     */
    @Override
    protected int getPopupWidth() {
        // 弹窗设计图的 375 和 428 ，这里高度跟宽度按 428 : 375
        return getMaxWidth();
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    protected int getPopupHeight() {
        // Height is element 1 of SizeHelper.resize for the 375 × 428 design at the current popup
        // width.
        return SizeHelper.resize(getPopupWidth(), 375, 428)[1];
    }

    public interface Callback {
        /**
         * 确定
         * @param type 当前弹出类型
         */
        void onConfirm(Type type);
    }

    /**
     * Only NORMAL, NO_LOGIN and LAST have confirm labels; the popup passes any value through to
     * the callback unchanged.
     */
    public enum Type {
        NO_LOGIN, NORMAL, LAST, FINISH, UNKNOWN;
    }


    /**
     * Binds one single-digit string per cell into ctv_number.
     */
    public static class CodeAdapter extends BaseAdapter<String> {

        public CodeAdapter(@Nullable List<String> data) {
            super(R.layout.shop_item_lottery_code_split, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            TextView text = helper.getView(R.id.ctv_number);
            text.setText(item);
        }
    }
}
