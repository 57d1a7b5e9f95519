/*
 * Lists the user's coupon cards so that one can be picked for an order and handed back to the
 * caller. startShopCouponActivityForResult passes the order and the currently chosen card, and
 * initView reads both back. The adapter allows a single selection or none, and tapping a row
 * checks that coupon against the order's origin price and expiry before selecting it. Confirm
 * returns the selection, if any, under "key_bean" with RESULT_OK and closes the screen. A refresh
 * puts the previously chosen card at the top of the first page when the server did not return it.
 */
package com.brirelio.shopmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.adapter.BaseLoadMoreSelectorAdapter;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.yfs.OrderBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsCardBean;
import com.brirelio.basemodule.fragment.BaseTitleRefreshRecyclerViewFragment;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.adapter.ShopCouponAdapter;
import com.brirelio.shopmodule.api.YfsApi;
import com.brirelio.shopmodule.bean.CouponStatus;

import java.util.List;

/**
 * 我的优惠券，支持选中和未选中状态
 */
public class ShopCouponFragment extends BaseTitleRefreshRecyclerViewFragment<YfsCardBean> {

    /**
     * The caller compares its activity result against this code to recognise the coupon pick.
     */
    public static final int REQUEST_CODE = 0xFF03;

    protected YfsApi mApi = YfsApi.create(this);
    protected AppCompatButton mConfirmView;

    protected OrderBean mOrderBean;
    protected YfsCardBean mCardBean;
    /**
     * Typed as ShopCouponAdapter so the selection methods are reachable; it is only assigned in
     * createAdapter, which is why the confirm handler checks it for null.
     */
    protected ShopCouponAdapter mAdapter;

    @Override
    public int getHint() {
        return R.string.shop_coupon_empty_hint;
    }

    @Override
    public int getHintColorRes() {
        return R.color.tint_color_primary;
    }

    @Override
    public int getEmptyRes() {
        return R.drawable.img_common_empty_light;
    }

    @Override
    public boolean showInnerText() {
        return true;
    }

    /**
     * Packs the order and the current card into the arguments that initView reads back under the
     * same keys.
     */
    public static void startShopCouponActivityForResult(Fragment fragment, OrderBean orderBean, YfsCardBean cardBean) {
        SingleFragmentActivity.startActivityForResult(fragment, ShopCouponFragment.class,
                BundleBuilder.create().putSerializable("key_bean", orderBean)
                        .putSerializable("key_card_bean", cardBean)
                        .get(), REQUEST_CODE);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("优惠券");
    }

    @Override
    protected void initView() {

        // Arguments are read before super.initView() so that mOrderBean is already set if the base
        // set-up builds the adapter there.
        if (getBundle() != null) {
            mOrderBean = (OrderBean) getBundle().getSerializable("key_bean");
            mCardBean = (YfsCardBean) getBundle().getSerializable("key_card_bean");
        }
        super.initView();

        FrameLayout confirmContainer = findViewById(R.id.custom_container);
        // Inflating with a root attaches the button layout to the container and returns that
        // container, which is then searched for the button.
        View confirmView = LayoutInflater.from(getAttachActivity()).inflate(R.layout.shop_layout_confirm_button, confirmContainer);
        mConfirmView = confirmView.findViewById(R.id.btn_confirm);
        mConfirmView.setOnClickListener(v -> {

            Intent intent = new Intent();
            // With nothing selected the intent carries no "key_bean", so the caller still gets
            // RESULT_OK, but with no card.
            if (mAdapter != null && mAdapter.getSelected() != null) {
                intent.putExtra("key_bean", mAdapter.getSelected());
            }
            getAttachActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // Enabled whether or not a coupon is selected, so confirming with no selection is
        // possible.
        mConfirmView.setEnabled(true);
    }

    @Override
    public BaseLoadMoreAdapter<YfsCardBean> createAdapter(List<YfsCardBean> list) {
        mAdapter = new ShopCouponAdapter(list);
        mAdapter.setOrderBean(mOrderBean);
        // Tapping the selected item again may clear it, which is why SINGLE_OR_NONE is used rather
        // than a mode that always requires one selection.
        mAdapter.setSelectMode(BaseLoadMoreSelectorAdapter.SelectMode.SINGLE_OR_NONE);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            YfsCardBean selected = mAdapter.getItem(position);
            // Only NORMAL selects the card and EXPIRED shows a toast; any other status leaves the
            // selection unchanged without feedback.
            CouponStatus check = CouponStatus.checkStatus(mOrderBean.getOriginPrice(), selected.getDiscount(), selected.getExpiredAt());

            if (check == CouponStatus.NORMAL) {
                mAdapter.setSelected(selected);
            } else if (check == CouponStatus.EXPIRED) {
                showToast(CouponStatus.getToast(check));
            }

        });
        return mAdapter;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Adds 20 dp padding on every side of the list and 10 dp between items; the padding is set
        // here as a side effect of building the decoration.
        int commonPadding = DisplayUtils.dp2px(20);
        int spacing = DisplayUtils.dp2px(10);

        setRecyclerViewPadding(commonPadding, commonPadding, commonPadding, commonPadding);
        return new SpaceItemDecoration(spacing);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    public void onRefresh() {
        mApi.getCouponCards(1, 2, page, new SimpleCallback<YfsCardBean>(YfsCardBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<YfsCardBean>> response) {
                super.onListSuccess(response);

                // Only a refresh does this, so a load-more page is appended as returned. The loop
                // scans the whole page by member card id and inserts the current card at index 0
                // only when no entry matches.
                if (mCardBean != null && response.getData() != null) {
                    boolean isContain = false;
                    for (YfsCardBean datum : response.getData()) {
                        if (TextUtils.equals(datum.getMemberCardId(), mCardBean.getMemberCardId())) {
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        response.getData().add(0, mCardBean);
                    }
                }
                refreshList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        mApi.getCouponCards(1, 2, page, new SimpleCallback<YfsCardBean>(YfsCardBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<YfsCardBean>> response) {
                super.onListSuccess(response);
                // Load-more pages are appended without the current-card check that refresh
                // performs.
                addList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                onResponseError(true);
            }
        });
    }

}
