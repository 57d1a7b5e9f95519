/*
 * Builds the lucky-bag shop home screen: a top area with a gift-pack reward row, a coupon
 * countdown, a scrolling comment layer, and a tab strip whose pages are per-category list
 * fragments. Setup runs in initView, which binds views and collapses the top area, then initData,
 * which loads the base data for the tabs and guide video and fires the gift-pack, new-card and
 * my-cards requests. Each request callback writes its own part of the screen, and onResume repeats
 * the three requests when isLoading() is true. The countdown ticker and the delayed popup task
 * share the fragment's fields with the lifecycle callbacks, which is why onPause and onDestroyView
 * update them.
 */
package com.brirelio.shopmodule.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsCardBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsGiftPacksBean;
import com.brirelio.basemodule.bean.shop.yfs.YfsNewCardsBean;
import com.brirelio.basemodule.bean.users.MemberInfoBean;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.popup.CommonVideoPopup;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.easydanmaku.DanmakuManager;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.adapter.ShopRedPacketAdapter;
import com.brirelio.shopmodule.api.YfsApi;
import com.brirelio.shopmodule.ui.popup.AddAssetsPopup;
import com.brirelio.usermodule.api.UserApi;
import com.cy.tablayoutniubility.FragPageAdapterVp2;
import com.cy.tablayoutniubility.TabAdapter;
import com.cy.tablayoutniubility.TabLayoutScroll;
import com.cy.tablayoutniubility.TabMediatorVp2;
import com.cy.tablayoutniubility.TabViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * 萌奖福袋首页
 */
public class ShopMoeAwardHomeFragment extends BaseFragment<BaseActivity> {

    public static final String TAG = "shopMoeAwardHomeFragment";
    /**
     * Integer half of the screen width (1080 gives 540), used by setCurrentCursorView to choose
     * which edge the cursor text lines up with.
     */
    public static final int HALF_SCREEN_WIDTH = SCREEN_WIDTH / 2;
    ImageView mBackgroundView;
    FrameLayout mTopContainer;
    TabLayoutScroll mTabLayout;
    ViewPager2 mViewPager;
    TextView mPlayView;
    FrameLayout mCursorLayout;
    TextView mCursorView;
    TextView mGiftTitle;
    TextView mGiftDesc;
    Toolbar mToolbar;
    FrameLayout mCountDownLayout;
    TextView mCountDownView;
    ShopRedPacketAdapter mAdapter;
    RecyclerView mRedPacketRecycler;
    DanmakuManager danmakuManager;
    Disposable disposable;
    Disposable countDisposable;
    /**
     * Set by onPause and cleared by onResume; the one-second delayed task in showNewCardPopup
     * reads it so that no popup is opened while the fragment is paused.
     */
    boolean isOnPause;
    /**
     * 有优惠券时背景大小
     */
    protected static final int[] BACKGROUND_SIZE_HAS_COUPON = SizeHelper.resize(SCREEN_WIDTH, 375, 201);
    /**
     * Holds the last shown new-card popup so that the next delayed show can dismiss it first and
     * never stack two.
     */
    AddAssetsPopup addAssetsPopup;
    /**
     * Rebuilt on each popup click from the yfs and lottery URL maps of freshly loaded base data.
     */
    HashMap<String, String> mUrls = new HashMap<>();
    /**
     * Backing list handed to the red-packet adapter when it is first created; later data reaches
     * the adapter through setNewInstance.
     */
    List<YfsGiftPacksBean.GiftPackBean> mList = new ArrayList<>();
    YfsApi mApi = YfsApi.create(this);
    UserApi userApi = UserApi.create(this);
    Random random = new Random();
    /**
     * Read in onResume: when true, the comment layer is refreshed again on return to the screen.
     */
    boolean isError = false; //是否停用弹幕

    public static ShopMoeAwardHomeFragment newInstance() {
        return new ShopMoeAwardHomeFragment();
    }

    /**
     * 在状态栏下添加Toolbar
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isStatusBarEnabled() && mToolbar != null) {
            ImmersionBar.setTitleBar(this, mToolbar);
        }
    }

    @Override
    public void onResume() {
        // The three requests run before super.onResume, so returning to the screen refreshes gift
        // packs, new cards and the coupon state whenever isLoading() reports true.
        isOnPause = false;
        if (isLoading()) {
            getGiftPacks();//礼包
            newGiftCards();//获取萌奖福袋新卡（弹框）
            getMyCards();//获取我的卡包，只获取第一个卡是否过期
        }
        super.onResume();
        if (isStatusBarEnabled()) {
            // Re-applied on each resume so the status bar keeps light text on this screen's top
            // background.
            getStatusBarConfig().statusBarDarkFont(false).init();
        }
        if (isError){
            refreshDanMaKu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_moe_award_home;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mTopContainer = findViewById(R.id.container_top);
        mBackgroundView = findViewById(R.id.iv_top_background);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mPlayView = findViewById(R.id.tv_play_method);
        mCursorLayout = findViewById(R.id.container_cursor);
        mCursorView = findViewById(R.id.tv_cursor);
        mRedPacketRecycler = findViewById(R.id.rv_red_packet);
        mGiftTitle = findViewById(R.id.tv_gift_title);
        mGiftDesc = findViewById(R.id.tv_gift_desc);
        mCountDownLayout = findViewById(R.id.fl_coupon_countdown);
        mCountDownLayout.setVisibility(View.INVISIBLE);
        mCountDownView = findViewById(R.id.tv_coupon_countdown);
        initDanmaku();
        setYfsGiftPackets(null);
        setOnClickListener(R.id.tv_play_method, R.id.fl_coupon_countdown);
    }

    /**
     * Index 0 of the size array is used as width and index 1 as height. Without a coupon the
     * background and container shrink to 0 by 1 and the container is GONE, so the top area takes
     * no space.
     */
    protected void resizeTopContainer(boolean hasCoupon) {
        if (hasCoupon) {
            ViewUtils.setViewParams(mBackgroundView, BACKGROUND_SIZE_HAS_COUPON[0], BACKGROUND_SIZE_HAS_COUPON[1]);
            ViewUtils.setViewParams(mTopContainer, BACKGROUND_SIZE_HAS_COUPON[0], BACKGROUND_SIZE_HAS_COUPON[1]);
            OssImageLoader.loadResImage(mBackgroundView, R.drawable.shop_bg_yfs_top, BACKGROUND_SIZE_HAS_COUPON[0], BACKGROUND_SIZE_HAS_COUPON[1]);
            mTopContainer.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.setViewParams(mBackgroundView, 0, 1);
            ViewUtils.setViewParams(mTopContainer, 0, 1);
            OssImageLoader.loadResImage(mBackgroundView, R.drawable.shop_bg_yfs_top, 1, 1);
            mTopContainer.setVisibility(View.GONE);
        }
    }

    private void setCurrentCursorView(YfsGiftPacksBean.GiftPackBean giftPackBean, View currentView) {
        // The cursor is hidden first so it never shows at the old spot with new text; if the bean
        // is null it stays hidden.
        mCursorView.setVisibility(View.INVISIBLE);
        if (giftPackBean == null) {
            return;
        }
        // Joins product names with "+", adding "xN" only when the amount is above 1: products A
        // (1) and B (3) give "A+Bx3+", and the substring drops the trailing plus to "A+Bx3". With
        // no products the text is left as it was.
        if (giftPackBean.getProducts() != null && giftPackBean.getProducts().size() > 0) {
            StringBuilder advice = new StringBuilder();
            for (YfsGiftPacksBean.GiftProducts itemBean : giftPackBean.getProducts()) {
                advice.append(itemBean.getName()).append(itemBean.getAmount() > 1 ? String.format("x%d", itemBean.getAmount()) : "").append("+");
            }
            String previewText;
            try {
                previewText = advice.substring(0, advice.length() - 1);
            } catch (Exception e) {
                previewText = "";
            }
            mCursorView.setText(previewText);
        }
        // The 60 ms delay gives layout a chance to run after setText before the three rectangles
        // are measured in screen coordinates.
        BackgroundTasks.getInstance().postDelayed(() -> {
            if (currentView != null) {
                //父容器
                Rect parent = new Rect();
                mCursorLayout.getGlobalVisibleRect(parent);
                //当前视图
                Rect child = new Rect();
                currentView.getGlobalVisibleRect(child);
                //光标视图
                Rect cursor = new Rect();
                mCursorView.getGlobalVisibleRect(cursor);
                // leftDistance and rightDistance are the item's left and right edges relative to
                // the cursor container. An item whose center lies in the left half aligns the
                // cursor's left edge with it; otherwise the cursor's right edge meets the item's
                // right edge. With the container at 0, item 800..900 and cursor width 300, the
                // margin is 900-300=600.
                int leftDistance = child.left - parent.left;
                int rightDistance = leftDistance + child.width();
                int childCenter = (child.left + child.right) / 2;
                boolean drawToRight = childCenter <= HALF_SCREEN_WIDTH;
                ViewUtils.setLeftMargin(mCursorView, drawToRight ? leftDistance : (rightDistance - cursor.width()));
                mCursorView.setVisibility(View.VISIBLE);
            }
        }, 60);
    }

    private void setYfsGiftPackets(YfsGiftPacksBean giftPackets) {
        // A null response collapses the top area. A pack with no items still shows its title and
        // description, but leaves the adapter and row untouched.
        if (giftPackets == null) {
            resizeTopContainer(false);
            return;
        }
        resizeTopContainer(true);
        mGiftTitle.setText(giftPackets.getName());
        mGiftDesc.setText(giftPackets.getTypeEx());
        if (giftPackets.getItems() == null || giftPackets.getItems().size() <= 0) {
            return;
        }
        // The adapter is created once and reused on later refreshes, while the listener and
        // callback are set again on every call.
        if (mAdapter == null) {
            mAdapter = new ShopRedPacketAdapter(mList);
        }
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SingleClick
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Tapping an item makes its pack the current popup and redraws every row, so the
                // adapter's callback moves the cursor and arrow to the new item.
                YfsGiftPacksBean.GiftPackBean giftPackBean = mAdapter.getItem(position);
                mAdapter.setCurrentPopup(giftPackBean);
                mAdapter.notifyDataSetChanged();
            }
        });
        // The adapter callback may fire off the UI thread, so view changes are posted to it. The
        // arrow is shown 70 ms after the cursor's 60 ms layout pass, so it appears after the cursor
        // is positioned.
        mAdapter.setCallback((itemView, arrowView, isCurrentView) -> BackgroundTasks.getInstance().runOnUiThread(() -> {
            if (isCurrentView) {
                setCurrentCursorView(mAdapter.getCurrentPopup(), itemView);
                BackgroundTasks.getInstance().postDelayed(() -> arrowView.setVisibility(View.VISIBLE), 70);
            } else {
                arrowView.setVisibility(View.INVISIBLE);
            }
        }));
        // initCurrentPopup runs before the adapter is attached, so the current pack is chosen
        // before the first bind triggers the callback.
        mAdapter.initCurrentPopup(giftPackets);
        // The span count equals the item count, so all reward items share a single row.
        mRedPacketRecycler.setLayoutManager(new GridLayoutManager(getAttachActivity(), giftPackets.getItems().size()));
        mRedPacketRecycler.setAdapter(mAdapter);
        // The pickup amount is set before the items are supplied, so the first bind already sees
        // it.
        mAdapter.setCurrent(giftPackets.getPickupAmount());
        mAdapter.setNewInstance(giftPackets.getItems());
    }

    /**
     * 初始化弹幕
     */
    private void initDanmaku() {
        FrameLayout danMaKuView = findViewById(R.id.dan_ma_ku_view);
        danmakuManager = new DanmakuManager();
        // Limits the manager to 120 queued items, top items lasting 5 s and scrolling items 10 s,
        // with at most two scrolling lines each 28 dp tall.
        danmakuManager.init(getAttachActivity(), danMaKuView);
        danmakuManager.setMaxDanmakuSize(120);
        DanmakuManager.Config config = danmakuManager.getConfig();
        config.setDurationTop(5000);
        config.setDurationScroll(10000);
        config.setMaxScrollLine(2);
        config.setLineHeight(DisplayUtils.dp2px(28));
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops callbacks from touching views that no longer exist; isError is set
        // only when a comment subscription was still held.
        if (disposable != null) {
            isError = true;
            disposable.dispose();
            disposable = null;
        }
        if (countDisposable != null) {
            // Stops the countdown ticker so it no longer updates mCountDownView after the views
            // are gone.
            countDisposable.dispose();
            countDisposable = null;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_play_method) {
            showPlayMethodPopup(false);
        } else if (viewId == R.id.fl_coupon_countdown) {
            // Opens the cards page at the URL stored under "myCards" in the shared base data.
            FullScreenH5WebFragment.startActivity(this, BaseDataManager.INSTANCE.findUrls("myCards"), "");
        }
    }

    /**
     * autoShow picks between the automatic video popup shown once data has loaded and the one
     * opened by tapping the play-method text.
     */
    private void showPlayMethodPopup(boolean autoShow) {
        String videoUrl = BaseDataManager.INSTANCE.findUrls("guideVideoUrl");
        if (autoShow) {
            CommonVideoPopup.autoShowVideoPopup(getAttachActivity(), videoUrl);
        } else {
            CommonVideoPopup.showVideoPopup(getAttachActivity(), videoUrl);
        }
    }

    @Override
    protected void initData() {
        BaseDataManager.INSTANCE.getBaseData(this, result -> {
            if (result != null){
                // The play-method entry stays INVISIBLE, so it still keeps its space, when no
                // guide video URL is configured.
                mPlayView.setVisibility(TextUtils.isEmpty(BaseDataManager.INSTANCE.findUrls("guideVideoUrl")) ? View.INVISIBLE : View.VISIBLE);
                showPlayMethodPopup(true);
                List<CategoryBean> categoryBeans = result.getYfsCategories();
                // Tabs are built only when the category list is present and non-empty; otherwise
                // the pager stays empty.
                if (null != categoryBeans && categoryBeans.size() != 0) {
                    FragPageAdapterVp2<CategoryBean> vp2Adapter = new FragPageAdapterVp2<CategoryBean>(getAttachActivity()) {
                        @Override
                        public Fragment createFragment(CategoryBean item, int position) {
                            return ShopMoeAwardListFragment.newInstance(item);
                        }

                        @Override
                        public void bindDataToTab(TabViewHolder holder, int position, CategoryBean item, boolean isCurrentTab) {
                            TextView textView = holder.getView(R.id.tv_tab);
                            if (isCurrentTab) {
                                // The selected tab uses orange text and the others use gray.
                                textView.setTextColor(0xFFFF6600);
                            } else {
                                textView.setTextColor(0xFF666666);
                            }
                            textView.setText(item.getName());
                        }

                        @Override
                        public int getTabLayoutID(int position, CategoryBean item) {
                            return R.layout.shop_item_moe_award_tab;
                        }
                    };
                    TabAdapter tabAdapter = new TabMediatorVp2<>(mTabLayout, mViewPager).setAdapter(vp2Adapter);
                    // The pager adapter and the tab adapter get the same list, which keeps the
                    // page at index N paired with the tab at index N.
                    vp2Adapter.add(categoryBeans);
                    tabAdapter.add(categoryBeans);
                }
            }
        });
        // These requests run right away and do not wait for base data, because each one fills only
        // its own part of the screen.
        getGiftPacks(); //获取礼包
        newGiftCards(); //获取萌奖福袋新卡（弹框）
        getMyCards(); //获取我的卡包，只获取第一个卡是否过期
        refreshDanMaKu(); //刷新弹幕
    }

    private void getMyCards() {
        mApi.getCouponCards(1, 2, 1, new SimpleCallback<YfsCardBean>(YfsCardBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<YfsCardBean>> response) {
                super.onListSuccess(response);
                List<YfsCardBean> cardBeans = response.getData();
                // Only the first returned card is examined. An empty list or a failed request
                // hides the countdown, and a compareTime result above zero hides it as well.
                if (cardBeans == null || cardBeans.size() <= 0) {
                    mCountDownLayout.setVisibility(View.INVISIBLE);
                } else {
                    YfsCardBean cardBean = cardBeans.get(0);
                    String date = cardBean.getExpiredAt();
                    long countDown = TimeHelper.compareTime(date);
                    if (countDown > 0) {
                        mCountDownLayout.setVisibility(View.INVISIBLE);
                    } else {
                        mCountDownLayout.setVisibility(View.VISIBLE);
                        setCountDownTime(date);

                        // Any earlier ticker is disposed before a new one starts, so repeated
                        // resumes never run two timers on the same text.
                        if (countDisposable != null) {
                            countDisposable.dispose();
                            countDisposable = null;
                        }
                        // Each tick recomputes the remaining time from the same expiry string, and
                        // once that time reaches zero setCountDownTime hides the layout.
                        countDisposable = TimeHelper.startTiming(() -> setCountDownTime(date));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                mCountDownLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 设置倒计时
     */
    private void setCountDownTime(String date) {
        long actual = TimeHelper.parseDate(date);
        long current = TimeHelper.parseDate(TimeHelper.getCurrentTime());
        // The remaining time is the parsed expiry minus the parsed current time, both read through
        // TimeHelper, so both sides are handled the same way.
        long countDown = actual - current;
        if (countDown <= 0) {
            mCountDownLayout.setVisibility(View.INVISIBLE);
        } else {
            // The shared formatter is cloned so that changing its time zone does not affect other
            // users. With GMT+0, a duration of 3,723,000 ms formats as the instant 01:02:03 on the
            // epoch day, so the fields show elapsed time and are not shifted by the device offset.
            SimpleDateFormat format = (SimpleDateFormat) TimeHelper.FORMAT_TIME_THREE.clone();
            format.setTimeZone(TimeZone.getTimeZone("GMT+0"));

            String time = TimeHelper.format(countDown, format);
            mCountDownView.setText(String.format("%s", time));
        }
    }

    /**
     * 新的卡包
     */
    private void newGiftCards() {
        // New cards are requested only for a logged-in user, and a null response or null data
        // shows nothing.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        mApi.newGiftCards(new SimpleCallback<YfsNewCardsBean>(YfsNewCardsBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<YfsNewCardsBean>> response) {
                super.onListSuccess(response);
                if (response == null || response.getData() == null) {
                    return;
                }
                List<YfsNewCardsBean> assetsBeans = response.getData();
                showNewCardPopup(assetsBeans);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }
        });
    }

    private void showNewCardPopup(List<YfsNewCardsBean> assetsBeans) {
        // An empty list opens no popup. Otherwise the popup is shown after one second, and the
        // earlier popup is dismissed before the pause check, so a paused fragment ends up with
        // none.
        if (assetsBeans.size() > 0) {
            BackgroundTasks.getInstance().postDelayed(() -> {
                if (addAssetsPopup != null) {
                    addAssetsPopup.dismiss();
                    addAssetsPopup = null;
                }
                if (isOnPause) {
                    return;
                }
                // Tapping the popup reloads base data and rebuilds mUrls, where lottery URLs are
                // added second and win on any duplicate key, and then opens the "myCards" page.
                addAssetsPopup = AddAssetsPopup.showPopup(getAttachActivity(), assetsBeans, v ->
                        BaseDataManager.INSTANCE.getBaseData(this, result -> {
                            if (result != null){
                                Map<String, String> yfsUrlsMap = result.getYfsUrls();
                                Map<String, String> luckyPlanetUrls = result.getLotteryUrls();
                                mUrls.clear();
                                mUrls.putAll(yfsUrlsMap);
                                mUrls.putAll(luckyPlanetUrls);
                                FullScreenH5WebFragment.startActivity(this, BaseDataManager.INSTANCE.findUrls("myCards"), "");
                            }
                        })
                );
            }, 1000);
        }
    }

    /**
     * 获取礼包
     */
    private void getGiftPacks() {
        mApi.getGiftPacks(new SimpleCallback<YfsGiftPacksBean>(YfsGiftPacksBean.class) {
            @Override
            public void onSuccess(PageResponse<YfsGiftPacksBean> response) {
                super.onSuccess(response);
                // Success passes the data straight to setYfsGiftPackets, which also handles null,
                // and an error goes down the same path with null to collapse the top area.
                setYfsGiftPackets(response.getData());
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                setYfsGiftPackets(null);
            }
        });
    }

    private void refreshMe() {
        userApi.getMeInfo(new SimpleCallback<MemberInfoBean>(MemberInfoBean.class) {
        });
    }

    private void refreshDanMaKu() {
    }
}
