/*
 * Builds a lottery landing screen with three parts: a header whose height depends on whether a
 * bonus rule was loaded, a one-line danmaku strip that cycles through recent winners, and a tab
 * strip paired with a ViewPager2 that holds one list page per lottery category. initView binds the
 * views, sets up the danmaku manager and draws the header collapsed. initData then builds the tabs
 * from shared base data, starts the winner feed and requests the bonus rule. The winner feed keeps
 * its pending timer or stream in `disposable`, and sets `isError` when it stops, which onResume
 * reads to restart it. When the bonus rule shows the user has collected enough codes and the rule
 * is not finished, a red packet popup appears and finishBonus is sent.
 */
package com.brirelio.shopmodule.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.baselib.widget.SectionProgressBar;
import com.brirelio.baselib.widget.text.span.AlignImageSpan;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBonusRuleBean;
import com.brirelio.basemodule.bean.shop.lottery.LotteryDrawnBean;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.widget.text.CommonTextView;
import com.brirelio.easydanmaku.Danmaku;
import com.brirelio.easydanmaku.DanmakuManager;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.api.LotteryApi;
import com.brirelio.shopmodule.ui.popup.RedPacketPopup;
import com.cy.tablayoutniubility.FragPageAdapterVp2;
import com.cy.tablayoutniubility.TabAdapter;
import com.cy.tablayoutniubility.TabLayoutScroll;
import com.cy.tablayoutniubility.TabMediatorVp2;
import com.cy.tablayoutniubility.TabViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 抽奖页面
 */
public class ShopLuckDrawFragment extends BaseFragment<BaseActivity> {

    public static final String TAG = "ShopLuckDrawFragment";

    public static ShopLuckDrawFragment newInstance() {
        return new ShopLuckDrawFragment();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check covers the case where initView has not yet assigned mToolbar.
        if (isStatusBarEnabled() && mToolbar != null) {
            ImmersionBar.setTitleBar(this, mToolbar);
        }
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
    }

    /**
     * The API client is created at field initialization and bound to this fragment.
     */
    LotteryApi mApi = LotteryApi.create(this);


    Toolbar mToolbar;
    FrameLayout mTopContainer;
    LinearLayout mLotteryContainer;
    TabLayoutScroll mTabLayout;

    ViewPager2 mViewPager;
    ImageView mBackgroundView;
    CommonTextView mRedPacketTitle;
    TextView mRedPacketTips;
    TextView mRedPacketPrice;
    SectionProgressBar mProgressBar;


    @Override
    protected int getLayoutId() {
        return R.layout.shop_fragment_luck_draw;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mTopContainer = findViewById(R.id.container_top);
        mLotteryContainer = findViewById(R.id.ll_lottery_container);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mBackgroundView = findViewById(R.id.iv_top_background);
        mRedPacketTitle = findViewById(R.id.ctv_red_packet_title);
        mRedPacketTips = findViewById(R.id.tv_red_packet_tips);
        mRedPacketPrice = findViewById(R.id.tv_red_packet_price);

        initDanmaku();

        // The header starts collapsed, with the lottery container hidden, until getRedPacket
        // returns.
        setSeekCouponInfo(null);
    }

    /**
     * Fills the header from the bonus rule, or collapses it when info is null, which covers both
     * an empty response and a failed request.
     */
    private void setSeekCouponInfo(LotteryBonusRuleBean info) {
        // The progress bar is looked up on every call, so it is also bound on the null path taken
        // from initView.
        mProgressBar = findViewById(R.id.section_progress_bar);
        if (info == null) {
            resizeTopContainer(false);
            return;
        }

        resizeTopContainer(true);

        mRedPacketTitle.setText(String.format("免费获得%d张开奖码，领%s元红包", info.getLabelAmount(), BigDecimalUtils.currencyFormatNew2(BigDecimal.valueOf(info.getBonus()))));
        mRedPacketPrice.setText(String.format("%s元", BigDecimalUtils.currencyFormatNew2(BigDecimal.valueOf(info.getBonus()))));
        mRedPacketTips.setText(createRedPacketTips());

        int lotteryAmount = info.getLabelAmount();

        // 进度条最多分 4 段，最后一段取总数
        int segments = Math.min(lotteryAmount, 4);
        String[] levels = new String[segments];
        int[] levelValues = new int[segments];
        // Each cut is (total / segments) * (i + 1) in integer division, and the last cut is forced
        // to the total. Example: 10 codes gives 4 segments at 2, 4, 6, 10, so the remainder lands
        // in the final segment. If getLabelAmount() is 0, segments is 0 and the bar gets empty
        // arrays; a negative amount would make the array size negative and throw.
        for (int i = 0; i < segments; i++) {
            int value = i + 1;
            int levelValue = lotteryAmount / segments * value;
            if (i == segments - 1) {
                levelValue = lotteryAmount;
            }
            levels[i] = String.format("%d张", levelValue);
            levelValues[i] = levelValue;
        }

        mProgressBar.setLevels(levels);
        mProgressBar.setLevelValues(levelValues);
        mProgressBar.setCurrent(info.getCurrentLabelAmount());
    }

    /**
     * Width and height pairs for ViewUtils.setViewParams, computed once from SCREEN_WIDTH with
     * design values 375x104 for the collapsed header and 375x259 when the bonus section shows.
     */
    protected static final int[] BACKGROUND_SIZE_NORMAL = SizeHelper.resize(SCREEN_WIDTH, 375, 104);
    protected static final int[] BACKGROUND_SIZE_HAS_COUPON = SizeHelper.resize(SCREEN_WIDTH, 375, 259);

    /**
     * Both branches load the same drawable at the target size; only the size and the lottery
     * container's visibility differ.
     */
    protected void resizeTopContainer(boolean hasCoupon) {
        if (hasCoupon) {
            int[] size = BACKGROUND_SIZE_HAS_COUPON;
            ViewUtils.setViewParams(mBackgroundView, size[0], size[1]);

            OssImageLoader.loadResImage(mBackgroundView, R.drawable.shop_bg_lottery_top, size[0], size[1]);
            mLotteryContainer.setVisibility(View.VISIBLE);
        } else {
            int[] size = BACKGROUND_SIZE_NORMAL;
            ViewUtils.setViewParams(mBackgroundView, size[0], size[1]);

            OssImageLoader.loadResImage(mBackgroundView, R.drawable.shop_bg_lottery_top, size[0], size[1]);
            mLotteryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The callback returns without building tabs when base data or its category list is null
        // or empty, which leaves the tab strip and pager empty.
        BaseDataManager.INSTANCE.getBaseData(this, baseData -> {
            if (baseData == null) return;
            List<CategoryBean> categoryList = baseData.getLotteryCategories();
            if (categoryList == null || categoryList.size() == 0) return;

            // Each category becomes a ShopLuckDrawListFragment keyed by the category id. Its tab
            // text is bold dark grey when selected and regular light grey otherwise.
            FragPageAdapterVp2<CategoryBean> adapterVp2 = new FragPageAdapterVp2<CategoryBean>(this) {
                @Override
                public Fragment createFragment(CategoryBean data, int position) {
                    return ShopLuckDrawListFragment.newInstance(data.getId());
                }

                @Override
                public void bindDataToTab(TabViewHolder holder, int position, CategoryBean data, boolean isSelect) {
                    TextView tv = holder.getView(R.id.tv_tab);
                    if (isSelect) {
                        tv.getPaint().setFakeBoldText(true);
                        tv.setTextColor(0xFF333333);
                    } else {
                        tv.getPaint().setFakeBoldText(false);
                        tv.setTextColor(0xFF999999);
                    }

                    tv.setText(data.getName());
                }

                @Override
                public int getTabLayoutID(int position, CategoryBean data) {
                    return R.layout.shop_item_moe_lottery_tab;
                }
            };

            TabMediatorVp2<CategoryBean> mediator = new TabMediatorVp2<>(mTabLayout, mViewPager);

            // Setting the adapter through the mediator links the tabs to the pages. Both adapters
            // then get the same list, so tab i matches page i.
            TabAdapter tabAdapter = mediator.setAdapter(adapterVp2);

            adapterVp2.add(categoryList);
            tabAdapter.add(categoryList);
        });

        // The two requests are independent; getDrawnUsers starts the danmaku loop.
        getDrawnUsers();
        getRedPacket();
    }

    private void getRedPacket() {
        // On success the header is filled and the popup check runs; on error the header collapses.
        // A null getData() is treated as no bonus by both setSeekCouponInfo and checkRedPacket.
        mApi.getBonusRule(new SimpleCallback<LotteryBonusRuleBean>(LotteryBonusRuleBean.class) {
            @Override
            public void onSuccess(PageResponse<LotteryBonusRuleBean> response) {
                super.onSuccess(response);
                setSeekCouponInfo(response.getData());
                checkRedPacket(response.getData());
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                setSeekCouponInfo(null);
            }
        });
    }

    /**
     * Only one popup is kept, and an earlier one is dismissed before a new one is shown.
     */
    RedPacketPopup redPacketPopup;

    private void checkRedPacket(LotteryBonusRuleBean data) {
        if (data == null) return;
        // The popup shows once the collected count reaches the target, for example current 5 of
        // label 5 with isFinished false. finishBonus is sent right after the popup appears, and
        // its response is not handled here.
        if (data.getCurrentLabelAmount() >= data.getLabelAmount() && !data.isFinished()) {
            if (redPacketPopup != null) {
                redPacketPopup.dismiss();
                redPacketPopup = null;
            }
            redPacketPopup = RedPacketPopup.showPopup(getAttachActivity(), data, v -> {
                // A click opens a full-screen H5 page whose URL is looked up under the key
                // "getQuotaPopupUrl".
                FullScreenH5WebFragment.startActivity(this, BaseDataManager.INSTANCE.findUrls("getQuotaPopupUrl"), "");
            });

            mApi.finishBonus(data.getProfileBonusRuleId(), new SimpleCallback<>(String.class));
        }
    }

    /**
     * Builds "领取开奖码#次日10点开奖#0元包邮领奖". In it, "10点" at index 8 and "0元包邮" at index 13 are coloured
     * red, and each "#" is drawn as an arrow image.
     */
    private CharSequence createRedPacketTips() {
        String start = "领取开奖码";
        String middle = "次日10点开奖";
        String end = "0元包邮领奖";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(start).append("#").append(middle).append("#").append(end);

        String text = builder.toString();
        int startIndex = text.indexOf("10点");
        int endIndex = text.indexOf("0元包邮");

        // The span lengths 3 and 4 are the character lengths of the searched substrings, so
        // changing the wording means changing these numbers too.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE2931")), startIndex, startIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FE2931")), endIndex, endIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 每个 "#" 替换成箭头图标
        int index = 0;
        // The loop scans the unchanged plain-text copy, so the indices stay valid; for this text
        // it finds 5 and 12. Advancing by one after each hit keeps the same "#" from being found
        // again.
        while (true) {
            index = text.indexOf("#", index);
            if (index == -1) {
                break;
            }

            AlignImageSpan imageSpan = new AlignImageSpan(getAttachActivity(), R.drawable.shop_ic_red_packet_tips_arrow, 4, DisplayUtils.dp2px(1), DisplayUtils.dp2px(1));
            builder.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += 1;
        }

        return builder;
    }

    DanmakuManager danmakuManager;

    private void initDanmaku() {
        FrameLayout danmakuContainer = findViewById(R.id.danmaku_container);

        danmakuManager = new DanmakuManager();
        danmakuManager.init(getAttachActivity(), danmakuContainer);
        danmakuManager.setMaxDanmakuSize(120);
        DanmakuManager.Config config = danmakuManager.getConfig();
        config.setDurationTop(5000);
        config.setDurationScroll(10000);
        config.setMaxScrollLine(1);
        config.setLineHeight(DisplayUtils.dp2px(20));

    }

    /**
     * The pending step is disposed first so that two feed loops never run at once. An empty
     * response or an error sets isError and ends the loop until onResume restarts it.
     */
    private void getDrawnUsers() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        mApi.getDrawnUsers(new SimpleCallback<LotteryDrawnBean>(LotteryDrawnBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<LotteryDrawnBean>> response) {
                super.onListSuccess(response);
                isError = false;
                if (response.getData() == null || response.getData().size() <= 0) {
                    isError = true;
                    return;
                }
                List<LotteryDrawnBean> list = response.getData();

                // The first winner is shown at once, and removing it leaves only the entries still
                // to be paced.
                LotteryDrawnBean first = list.get(0);
                createAndSend(first);
                list.remove(0);

                // With a single winner, the feed waits 5 s and then fetches again.
                if (list.size() == 0) {
                    disposable = Flowable.timer(5000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                getDrawnUsers();
                            });
                    return;
                }

                // 每 5 秒发送一条弹幕，发完后重新拉取
                Flowable<LotteryDrawnBean> flowable = Flowable.fromIterable(list);

                Flowable<Long> intervalFlowable = Flowable.interval(5000, TimeUnit.MILLISECONDS);

                // zip pairs each winner with an interval tick, so items come out 5 s apart. For
                // example, 3 remaining items appear at 5, 10 and 15 s, and then completion fetches
                // again.
                disposable = Flowable.zip(flowable, intervalFlowable, (lotteryDrawnBean, aLong) -> {
                    return lotteryDrawnBean;
                })
                        .doOnNext(lotteryDrawnBean -> {
                            createAndSend(lotteryDrawnBean);
                        })
                        .doOnComplete(() -> {
                            getDrawnUsers();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isError = true;
            }
        });
    }

    /**
     * Holds whichever feed step is pending: the 5 s retry timer or the paced stream.
     */
    Disposable disposable;
    /**
     * True when the feed has stopped after an empty response, an error or view destruction;
     * onResume uses it to restart the feed.
     */
    boolean isError = false;
    boolean hasCoupon = false;

    private void createAndSend(LotteryDrawnBean bean) {
        if (bean == null) return;
        // Entries without a profile or a product are skipped and not shown.
        if (bean.getProfile() == null || bean.getLotteryProduct() == null) return;
        Danmaku danmaku = new Danmaku();
        danmaku.text = String.format("%s 抽中%s", bean.getProfile().getNickname(), bean.getLotteryProduct().getName());
        danmaku.color = "#333333";
        danmaku.size = DisplayUtils.sp2px(13);

        // doOnNext in getDrawnUsers sits before observeOn, so this method can run off the main
        // thread; the send is posted to the UI thread.
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            // The manager is created again if it has been cleared.
            if (danmakuManager == null) {
                initDanmaku();
            }
            danmakuManager.send(danmaku);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default: {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isError is set only when a step was pending, so the feed restarts through onResume when
        // the view comes back.
        if (disposable != null) {
            isError = true;
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onResume() {
        // The bonus rule is requested again before super.onResume whenever the inherited
        // isLoading() returns true.
        if (isLoading()) {
            getRedPacket();
        }
        super.onResume();
        if (isError) {
            getDrawnUsers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
