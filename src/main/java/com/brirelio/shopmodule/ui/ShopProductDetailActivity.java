/*
 * Product detail screen. The whole page scrolls as one list, with the product header added as the
 * header of a works list fragment. initView inflates the header, wires its buttons and adds the
 * fragment with an empty id. initData loads the product by the "key_id" extra. On success it
 * stores the product and then fills the shop title, the image pager and the content, in that
 * order. setContent finally writes the product id into the fragment's bundle. mProductsBean is
 * shared state, read later by the page indicator and by the shop button click.
 */
package com.brirelio.shopmodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.RecyclerPagerAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.activity.BaseTitleBarActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.adapter.BaseThumbAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.ActionBean;
import com.brirelio.basemodule.bean.shop.BuyLinkBean;
import com.brirelio.basemodule.bean.shop.MetaBean;
import com.brirelio.basemodule.bean.shop.ProductsDetailBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.adapter.ShopOfferingTimeLineAdapter;
import com.brirelio.shopmodule.api.ShopApi;
import com.brirelio.shopmodule.helper.ShopHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterUrls.ShopModuleUrls.SHOP_PRODUCT_DETAIL_ACTIVITY)
public class ShopProductDetailActivity extends BaseTitleBarActivity {

    public static final String TAG = "ShopProductDetailActivity";

    /**
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. Starting from
     * an activity instead plays the slide-in transition.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ShopProductDetailActivity.class);
        intent.putExtra("key_id", id);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in_window, R.anim.left_out_window);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    protected ShopApi mApi = ShopApi.create(this);
    /**
     * Supplies the buy link, the pager sizing and the third-party shop navigation used below.
     */
    protected ShopHelper mHelper = ShopHelper.create();
    protected String mId;
    protected TextView mTitleName;
    protected TextView mVPIndView;
    protected TextView mBuyView;
    protected TextView mHeaderText;
    protected TextView mExpandProduct;
    protected ImageView mHeaderImg;
    protected LinearLayout mPriceLayout;
    protected LinearLayout mProductInfoLayout;
    protected RecyclerView mRecyclerView;
    protected ViewPager mViewPager;
    protected LinearLayout mProductInfoContainer;
    protected LinearLayout mWorksAboutContainer;
    protected ShopOfferingTimeLineAdapter mOfferingAdapter;
    /**
     * Null until a detail response with data arrives. The indicator and the shop click both check
     * it for null.
     */
    protected ProductsDetailBean mProductsBean;
    protected View mRecyclerHeader;
    protected BaseRefreshRecyclerViewFragment<?> mFragment;

    /**
     * Tracks whether the product metadata rows are shown. Only the expand button flips it.
     */
    protected boolean isExpanded = false;

    @Override
    public int getLayoutId() {
        return R.layout.shop_activity_product_detail;
    }

    @Override
    public void initView() {
        super.initView();
        mHeaderImg = findViewById(R.id.iv_title_header);
        mHeaderText = findViewById(R.id.tv_title_header);

        // Inflated with no parent because the view is given to the fragment's addHeader rather
        // than attached here.
        mRecyclerHeader = getLayoutInflater().inflate(R.layout.shop_layout_product_detail_header, null);
        mViewPager = mRecyclerHeader.findViewById(R.id.vp_covers);
        mVPIndView = mRecyclerHeader.findViewById(R.id.vp_ind_txt);
        mTitleName = mRecyclerHeader.findViewById(R.id.tv_product_title);

        mPriceLayout = mRecyclerHeader.findViewById(R.id.ll_price_layout);
        mProductInfoLayout = mRecyclerHeader.findViewById(R.id.ll_product_info_layout);

        mRecyclerView = mRecyclerHeader.findViewById(R.id.rv_offering);
        mOfferingAdapter = new ShopOfferingTimeLineAdapter(new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mOfferingAdapter);

        mBuyView = mRecyclerHeader.findViewById(R.id.tv_go_buy);
        // The tag is set in setContent. When no buy link exists the tag is null, so the instanceof
        // check fails and a click does nothing.
        mBuyView.setOnClickListener(v -> {
            if (v.getTag() instanceof BuyLinkBean) {
                BuyLinkBean buyLinkBean = (BuyLinkBean) v.getTag();
                mHelper.goThirdShop(ShopProductDetailActivity.this, buyLinkBean);
            }
        });

        mExpandProduct = mRecyclerHeader.findViewById(R.id.expand_product_info);
        mExpandProduct.setOnClickListener(v -> {
            // Flipping the flag then updates the rows' visibility, the label and the arrow
            // together, so the three always agree.
            isExpanded = !isExpanded;
            mProductInfoLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            mExpandProduct.setText(isExpanded ? R.string.common_expand_hint_retract : R.string.common_expand_hint_show_more);
            Drawable drawable = AppCompatResources.getDrawable(this, isExpanded ? R.drawable.ic_expand_arrow_top : R.drawable.ic_expand_arrow_bottom);
            mExpandProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        });
        // Initial label and a downward arrow, matching the collapsed state.
        mExpandProduct.setText(isExpanded ? R.string.common_expand_hint_retract : R.string.common_expand_hint_show_more);
        mExpandProduct.setCompoundDrawablePadding(DisplayUtils.dp2px(2));
        mExpandProduct.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.ic_expand_arrow_bottom), null);

        mProductInfoContainer = mRecyclerHeader.findViewById(R.id.ll_product_info_container);
        mWorksAboutContainer = mRecyclerHeader.findViewById(R.id.ll_works_container); // 自制作品列表的父布局
        mWorksAboutContainer.setVisibility(View.GONE);
        setOnClickListener(R.id.tv_show_product);

        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            // Type 2 with an empty id: the fragment starts without a product, and setContent
            // supplies the real id once the details load.
            mFragment = (BaseRefreshRecyclerViewFragment<?>) RouterHelper.getWorksRouter().getShopWorksFragment(
                    BundleBuilder.create().putInt("key_type", 2)
                            .putString("key_id", "") // 首次先不要有id, 需要请求详情然后, 再传id
                            .get());
            mFragment.addHeader(mRecyclerHeader);
            // The works section appears only after the fragment reports a positive list size.
            mFragment.setCallback(size -> mWorksAboutContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, mFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {
        // Without extras no request is made, and the header keeps its empty layout.
        if (getBundle() == null) {
            return;
        }
        mId = getBundle().getString("key_id", "");
        mApi.getProductsDetail(mId, new SimpleCallback<ProductsDetailBean>(ProductsDetailBean.class) {
            @Override
            public void onSuccess(PageResponse<ProductsDetailBean> response) {
                super.onSuccess(response);
                // A response without data leaves the screen unfilled.
                if (response.getData() == null) {
                    return;
                }
                // Must be stored before setViewPager runs, because setPageInd reads mProductsBean
                // to size the indicator.
                mProductsBean = response.getData();
                setTitleInfo(response.getData());
                setViewPager(response.getData());
                setContent(response.getData());
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are left entirely to the base callback, and the header stays blank.
                super.onError(code, msg);
            }
        });
    }

    private void setContent(ProductsDetailBean productsDetailBean) {
        mTitleName.setText(productsDetailBean.getName());
        // The timeline is replaced only when actions exist. An empty or null list keeps what the
        // adapter already shows.
        if (productsDetailBean.getActions() != null && productsDetailBean.getActions().size() > 0) {
            mOfferingAdapter.setList(productsDetailBean.getActions());
        }
        processProductPrice(productsDetailBean);

        BuyLinkBean buyLinkBean = mHelper.getBuyLink(productsDetailBean);
        mBuyView.setVisibility(buyLinkBean != null ? View.VISIBLE : View.GONE);
        // The buy link is stored on the view itself, so the click listener needs no extra field.
        mBuyView.setTag(buyLinkBean);

        // Resets the metadata section to collapsed and clears old rows, so a repeated call does
        // not duplicate them.
        mProductInfoContainer.setVisibility(View.VISIBLE);
        mProductInfoLayout.setVisibility(View.GONE);
        mExpandProduct.setVisibility(View.GONE);
        if (mProductInfoLayout.getChildCount() > 0) {
            mProductInfoLayout.removeAllViews();
        }
        // The expand toggle is shown only when there is at least one metadata row to reveal.
        if (productsDetailBean.getMetas() != null && productsDetailBean.getMetas().size() > 0) {
            mExpandProduct.setVisibility(View.VISIBLE);
            List<MetaBean> metas = productsDetailBean.getMetas();
            for (int i = 0; i < metas.size(); i++) {
                mProductInfoLayout.addView(createProductSubView(metas.get(i)));
            }
        }

        // 把商品id传给子fragment
        mWorksAboutContainer.setVisibility(View.GONE);
        // The id reaches the fragment only if it already holds a bundle. With a null bundle
        // nothing is passed.
        Bundle bundle = mFragment.getBundle();
        if (bundle != null) {
            bundle.putString("key_id", productsDetailBean.getProductId());
            mFragment.setBundle(bundle);
        }
    }

    /**
     * 处理现价显示
     *
     * @param productsDetailBean bean
     */
    private void processProductPrice(ProductsDetailBean productsDetailBean) {
        // Clears earlier cells, since this always adds exactly three new children below.
        if (mPriceLayout.getChildCount() > 0) {
            mPriceLayout.removeAllViews();
        }

        double totalPrice;
        double deposit;

        // A current action's prices take precedence over the product-level prices.
        if (productsDetailBean.getAction() != null) {
            ActionBean actionBean = productsDetailBean.getAction();
            totalPrice = actionBean.getTotalPrice();
            deposit = actionBean.getDeposit();
        } else {
            totalPrice = productsDetailBean.getTotalPrice();
            deposit = productsDetailBean.getDeposit();
        }
        // Each branch fills three cells, padding with blank invisible ones. For example, deposit
        // 50 and total 200 shows deposit, total and one blank. Deposit 50 with total 0 shows
        // deposit and two blanks. Both 0 shows the no-price tip and two blanks.
        if (deposit > 0 && totalPrice > 0) {
            // 需要补充尾款
            mPriceLayout.addView(createPriceSubView(getString(R.string.shop_product_deposit), deposit));
            mPriceLayout.addView(createPriceSubView(getString(R.string.shop_product_total_price), totalPrice));
            mPriceLayout.addView(createPriceSubView("", 0));
        } else if (deposit > 0) {
            mPriceLayout.addView(createPriceSubView(getString(R.string.shop_product_deposit), deposit));
            mPriceLayout.addView(createPriceSubView("", 0));
            mPriceLayout.addView(createPriceSubView("", 0));
        } else if (totalPrice > 0) {
            mPriceLayout.addView(createPriceSubView(getString(R.string.shop_product_total_price), totalPrice));
            mPriceLayout.addView(createPriceSubView("", 0));
            mPriceLayout.addView(createPriceSubView("", 0));
        } else {
            // The tip keeps a visible label with price 0, so its price text is hidden and only the
            // message shows.
            mPriceLayout.addView(createPriceSubView(getString(R.string.shop_calender_no_price_tips), 0));
            mPriceLayout.addView(createPriceSubView("", 0));
            mPriceLayout.addView(createPriceSubView("", 0));
        }
    }

    /**
     * 创建商品信息
     *
     * @param bean bean
     * @return 视图
     */
    private View createProductSubView(MetaBean bean) {
        // Inflated against the layout without attaching, so the layout's params apply; the caller
        // adds the row.
        View rootView = getLayoutInflater().inflate(R.layout.shop_item_detail_metas, mProductInfoLayout, false);
        TextView mNameView = rootView.findViewById(R.id.tv_price_name);
        TextView mPriceView = rootView.findViewById(R.id.tv_price);
        // Metadata rows reuse the price item's ids, and the value text is set to 13sp.
        mPriceView.setTextSize(13f);
        mNameView.setText(bean.getMetaKey());
        mPriceView.setText(bean.getMetaValue());
        return rootView;
    }

    /**
     * 创建价格信息视图
     *
     * @param name  名字
     * @param price 价格
     * @return 视图
     */
    private View createPriceSubView(String name, double price) {
        View rootView = getLayoutInflater().inflate(R.layout.shop_item_detail_price_new, mPriceLayout, false);
        TextView mNameView = rootView.findViewById(R.id.tv_price_name);
        TextView mPriceView = rootView.findViewById(R.id.tv_price);
        mNameView.setText(name);
        mPriceView.setText(getSpanPrice(price));
        // An empty name makes the cell INVISIBLE, not GONE, so the three-cell row keeps its
        // spacing.
        rootView.setVisibility(TextUtils.isEmpty(name) ? View.INVISIBLE : View.VISIBLE);
        // Prices of zero or less hide only the price text, leaving the label in place.
        mPriceView.setVisibility(price > 0 ? View.VISIBLE : View.GONE);
        return rootView;
    }

    private CharSequence getSpanPrice(double price) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        // The currency sign is always character 0, so the spans on range 0 to 1 make only the sign
        // 12sp and bold. The rest is whatever castPrice formats.
        span.append("\u00a5").append(ShopHelper.castPrice(price));
        span.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(12)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 设置页面标题
     *
     * @param productsDetailBean bean
     */
    private void setTitleInfo(ProductsDetailBean productsDetailBean) {
        // With no shop, the title header keeps its layout defaults.
        if (productsDetailBean.getShop() != null) {
            int dimen = DisplayUtils.dp2px(30);
            OssImageLoader.loadAvatarImage(mHeaderImg, productsDetailBean.getShop().getLogoUrl(), dimen,
                    R.color.white);
            mHeaderText.setText(productsDetailBean.getShop().getName());
        }
    }

    /**
     * 设置页面指示器
     *
     * @param index 位置
     */
    private void setPageInd(int index) {
        // The indicator is hidden for a single image or a missing bean. For example, index 0 of
        // three thumbnails shows "1/3".
        if (mProductsBean == null || mProductsBean.getThumbnails() == null
                || mProductsBean.getThumbnails().size() == 1) {
            mVPIndView.setVisibility(View.GONE);
        } else {
            mVPIndView.setVisibility(View.VISIBLE);
            mVPIndView.setText(String.format("%d/%d", index + 1, mProductsBean.getThumbnails().size()));
        }
    }

    /**
     * 设置顶部图片
     *
     * @param productsDetailBean bean
     */
    private void setViewPager(ProductsDetailBean productsDetailBean) {
        // With no thumbnails the pager is left empty, and the indicator keeps its layout default.
        if (productsDetailBean.getThumbnails() == null || productsDetailBean.getThumbnails().size() == 0) {
            return;
        }

        // The pager is sized from the thumbnails before its adapter is set.
        mHelper.setImagePagerSize(productsDetailBean.getThumbnails(), mViewPager);
        mViewPager.setAdapter(new RecyclerPagerAdapter(
                new BaseThumbAdapter(mViewPager, productsDetailBean.getThumbnails())));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPageInd(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the indicator for the starting page directly rather than waiting for a page change.
        setPageInd(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_show_product) {
            // Before the details load, or with no shop, the click does nothing. Otherwise it opens
            // the brand page with the shop's id, logo and name.
            if (mProductsBean != null && mProductsBean.getShop() != null) {
                SingleFragmentActivity.startActivity(this, ShopBrandDetailFragment.class,
                        BundleBuilder.create().putString("key_id", mProductsBean.getShop().getShopId())
                                .putString("key_url", mProductsBean.getShop().getLogoUrl())
                                .putString("key_name", mProductsBean.getShop().getName())
                                .get());
            }
        }
    }
}
