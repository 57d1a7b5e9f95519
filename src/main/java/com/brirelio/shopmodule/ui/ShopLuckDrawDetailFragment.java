/*
 * Shows one lottery product's detail page: a header with a cover pager, title, price and the
 * user's grid of code cells, above a two-column grid of related lotteries that each open another
 * instance of this page. initData reads the id from the bundle and requests both the detail and
 * the related list, and the detail response fills mLotteryBean, which processCode, getCurrentType
 * and setPageInd all read. Tapping the pulsing button shows a loading dialog and requests an ad.
 * When the ad closes, a random seven-digit code is made and, after a 1500 ms delay, is either
 * published or shown in a login prompt, depending on getCurrentType. Publishing after login goes
 * through NeedLoginAspect by way of needLoginPublish.
 */
package com.brirelio.shopmodule.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.baselib.adapter.RecyclerPagerAdapter;
import com.brirelio.baselib.recycler.GridSpaceDecoration;
import com.brirelio.baselib.utils.BigDecimalUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.adapter.BaseThumbAdapter;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.shop.lottery.LotteryBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.helper.AdHelper;
import com.brirelio.basemodule.helper.CommonConfig;
import com.brirelio.basemodule.loader.MoeSimpleTask;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IAppConfigService;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.shopmodule.R;
import com.brirelio.shopmodule.adapter.ShopLotteryLikeAdapter;
import com.brirelio.shopmodule.adapter.ShopLotteryMyCodeAdapter;
import com.brirelio.shopmodule.api.LotteryApi;
import com.brirelio.shopmodule.helper.ShopHelper;
import com.brirelio.shopmodule.ui.popup.LotteryCodePopup;
import com.brirelio.shopmodule.ui.popup.LotteryLoadingDialog;
import com.brirelio.shopmodule.widget.LotteryGridSpaceDecoration;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.collections.CollectionsKt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShopLuckDrawDetailFragment extends TitleBarFragment<BaseActivity> {

    public static final String TAG = "ShopLuckDrawDetailFragment";

    /**
     * NeedLogin annotation of needLoginPublish, looked up by reflection on the first call and
     * reused on later calls.
     */
    private static Annotation needLoginAnnotation;
    /**
     * Static join-point description for the execution of needLoginPublish, built once in the
     * static initializer before any instance exists.
     */
    private static JoinPoint.StaticPart needLoginPublishPart;

    static {
        initJoinPoints();
    }

    /**
     * Values for the header's code cells; after processCode it holds one entry per slot up to
     * mostLotteryLabelAmount, padded with "0".
     */
    protected List<String> mCodeList = new ArrayList<>();
    /**
     * Related lotteries for the lower grid, replaced as a whole by getLotteryAbout.
     */
    protected List<LotteryBean> mList = new ArrayList<>();
    protected ShopHelper mHelper;
    protected LotteryApi mApi;
    protected RecyclerView mRecyclerView;
    protected ShopLotteryMyCodeAdapter mCodeAdapter;
    protected ShopLotteryLikeAdapter mAdapter;
    protected View mHeaderView;
    /**
     * Product id from the "key_id" argument; it stays null when there is no bundle and is passed
     * to every API call as is.
     */
    protected String lotteryId;
    protected TextView mVPIndView;
    protected ViewPager mViewPager;
    protected TextView mLuckButtonTips;
    protected ImageView mLuckDrawBackground;
    protected FrameLayout mLuckDrawContainer;
    protected ImageView mLuckDrawButton;
    protected RecyclerView mCodeRecyclerView;
    protected TextView mTitleName;
    protected TextView mPriceView;
    protected TextView mPriceDescView;
    /**
     * Latest detail from the server, replaced by each detail or publish response; getCurrentType
     * and setPageInd decide from it.
     */
    protected LotteryBean mLotteryBean;

    /**
     * The helper and the API object are created at construction, so they exist before initView or
     * initData run.
     */
    public ShopLuckDrawDetailFragment() {
        this.mHelper = ShopHelper.create();
        this.mApi = LotteryApi.create(this);
    }

    // Join point metadata used by the woven NeedLogin advice.
    private static void initJoinPoints() {
        Factory factory = new Factory("ShopLuckDrawDetailFragment.java", ShopLuckDrawDetailFragment.class);
        // Describes the execution join point of the private needLoginPublish(String code)
        // returning void, which makeJP later turns into the join point the aspect receives.
        needLoginPublishPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "needLoginPublish",
                        "com.brirelio.shopmodule.ui.ShopLuckDrawDetailFragment", "java.lang.String", "code", "", "void"),
                456);
    }

    /**
     * Opens this page in a SingleFragmentActivity with the id under "key_id", the key initData
     * reads; related-item taps call it too, so detail pages stack.
     */
    public static void start(Fragment fragment, String lotteryId) {
        SingleFragmentActivity.startActivity(fragment, ShopLuckDrawDetailFragment.class, BundleBuilder.create().putString("key_id", lotteryId).get());
    }

    protected int getLayoutId() {
        return R.layout.shop_fragment_luck_draw_detail;
    }

    protected void initView() {
        setTitle("抽奖详情");
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The header is inflated without a parent because it is handed to mAdapter as a header
        // view rather than attached here.
        View header = LayoutInflater.from(getAttachActivity()).inflate(R.layout.shop_layout_lottery_detail_header, null);
        this.mHeaderView = header;
        this.mViewPager = (ViewPager) header.findViewById(R.id.vp_covers);
        this.mVPIndView = (TextView) this.mHeaderView.findViewById(R.id.vp_ind_txt);
        this.mTitleName = (TextView) this.mHeaderView.findViewById(R.id.tv_product_title);
        this.mPriceView = (TextView) this.mHeaderView.findViewById(R.id.tv_price);
        this.mPriceDescView = (TextView) this.mHeaderView.findViewById(R.id.tv_price_desc);
        ((TextView) this.mHeaderView.findViewById(R.id.tv_tomorrow)).setText(createTomorrow());
        // The rule page URL comes from base data's lotteryUrls map under "lotteryRuleUrl"; nothing
        // opens when the base data or the map is null.
        this.mHeaderView.findViewById(R.id.tv_luck_rule).setOnClickListener(view -> {
            BaseDataManager.INSTANCE.getBaseData(ShopLuckDrawDetailFragment.this, baseDataBean -> {
                if (baseDataBean != null && baseDataBean.getLotteryUrls() != null) {
                    FullScreenH5WebFragment.startActivity(ShopLuckDrawDetailFragment.this, baseDataBean.getLotteryUrls().get("lotteryRuleUrl"), "");
                }
            });
        });
        this.mLuckDrawContainer = (FrameLayout) findViewById(R.id.luck_draw_container);
        this.mLuckDrawBackground = (ImageView) findViewById(R.id.bg_luck_draw);
        this.mLuckButtonTips = (TextView) findViewById(R.id.tv_luck_tips);
        // CommonConfig decides whether the tip starts visible; onClick hides it on the first tap
        // and calls hideLotteryButtonTips.
        if (CommonConfig.showLotteryButtonTips()) {
            this.mLuckButtonTips.setVisibility(View.VISIBLE);
        } else {
            this.mLuckButtonTips.setVisibility(View.GONE);
        }
        this.mLuckDrawButton = (ImageView) findViewById(R.id.iv_btn_luck_draw);
        // RELATIVE_TO_SELF makes the pivot relative to the view itself, so 0.5/0.5 scales the
        // button from its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        // INFINITE repeats forever. With REVERSE the button grows to 110% over 1s and shrinks back
        // over the next 1s.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        this.mLuckDrawButton.startAnimation(scaleAnimation);
        this.mCodeRecyclerView = (RecyclerView) this.mHeaderView.findViewById(R.id.code_recycler);
        this.mCodeAdapter = new ShopLotteryMyCodeAdapter(this.mCodeList);
        this.mCodeRecyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 3));
        // Three columns of code cells. The horizontal gap shares the leftover width (screen minus
        // 40dp minus 300dp) over two gaps, plus 1 px. At 1080 px wide and density 3: (1080 - 120 -
        // 900) / 2 = 30, so 31 px; the vertical space is 15dp. On a 900 px screen the same sum
        // gives (900 - 120 - 900) / 2 = -60, so -59.
        this.mCodeRecyclerView.addItemDecoration(new GridSpaceDecoration(((int) ((((SCREEN_WIDTH - DisplayUtils.dp2px(40.0f)) - DisplayUtils.dp2px(300.0f)) * 1.0f) / 2.0f)) + 1, DisplayUtils.dp2px(15.0f)));
        this.mCodeRecyclerView.setAdapter(this.mCodeAdapter);
        this.mAdapter = new ShopLotteryLikeAdapter(this.mList);
        // Tapping a related item opens a new detail page for that item's lotteryProductId.
        this.mAdapter.setOnItemClickListener((adapter, view, position) -> ShopLuckDrawDetailFragment.start(ShopLuckDrawDetailFragment.this, ShopLuckDrawDetailFragment.this.mAdapter.getItem(position).getLotteryProductId()));
        this.mAdapter.addHeaderView(this.mHeaderView);
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
        this.mRecyclerView.addItemDecoration(new LotteryGridSpaceDecoration(DisplayUtils.dp2px(20.0f), DisplayUtils.dp2px(5.0f), DisplayUtils.dp2px(5.0f)));
        this.mRecyclerView.setAdapter(this.mAdapter);
        // Deferred with post so the image is loaded at the background view's laid-out size instead
        // of the zero size a view has before layout.
        post(() -> {
            OssImageLoader.loadResImage(this.mLuckDrawBackground, R.drawable.shop_bg_luck_draw, this.mLuckDrawBackground.getWidth(), this.mLuckDrawBackground.getHeight());
        });
        // Routes taps on the draw button to onClick.
        setOnClickListener(new int[]{R.id.iv_btn_luck_draw});
    }

    /**
     * Builds the draw-time caption and colours characters 2 to 4 (end index 5 is exclusive) with
     * #FE2931; the span indices must change whenever the text does.
     */
    private CharSequence createTomorrow() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("次日10点开奖");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FE2931"));
        builder.setSpan(span, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The detail and related requests are sent back to back, and neither waits for the other's
     * result.
     */
    protected void initData() {
        if (getBundle() != null) {
            this.lotteryId = getBundle().getString("key_id");
        }
        getLotteryInfo();
        getLotteryAbout();
    }

    @Override
    public void onResume() {
        // The related list is requested again on resume only while isLoading() is true;
        // super.onResume runs after that.
        if (isLoading()) {
            getLotteryAbout();
        }
        super.onResume();
    }

    /**
     * The detail response drives the whole header, and on failure only a toast with the server
     * message is shown.
     */
    private void getLotteryInfo() {
        this.mApi.getLotteryProductsDetail(this.lotteryId, new SimpleCallback<LotteryBean>(LotteryBean.class) {
            @Override
            public void onSuccess(PageResponse<LotteryBean> pageResponse) {
                super.onSuccess(pageResponse);
                // Must be set before setViewPager, because setPageInd reads mLotteryBean to decide
                // whether the indicator shows.
                ShopLuckDrawDetailFragment.this.mLotteryBean = pageResponse.getData();
                ShopLuckDrawDetailFragment.this.setViewPager(pageResponse.getData());
                ShopLuckDrawDetailFragment.this.setHeaderInfo(pageResponse.getData());
                ShopLuckDrawDetailFragment.this.processCode(pageResponse.getData());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                ShopLuckDrawDetailFragment.this.showToast(errorMsg);
            }
        });
    }

    private void getLotteryAbout() {
        this.mApi.getLotteryProductsAbout(this.lotteryId, new SimpleCallback<LotteryBean>(LotteryBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<LotteryBean>> pageResponse) {
                super.onListSuccess(pageResponse);
                // A null list keeps the previous items, while an empty list clears the grid.
                if (pageResponse.getData() != null) {
                    List<LotteryBean> data = pageResponse.getData();
                    ShopLuckDrawDetailFragment.this.mList.clear();
                    ShopLuckDrawDetailFragment.this.mList.addAll(data);
                    ShopLuckDrawDetailFragment.this.mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Rebuilds the code grid with exactly mostLotteryLabelAmount cells: cell i shows labels[i], or
     * "0" when that label is empty or past the end. For example, amount 3 with labels ["123", ""]
     * gives ["123", "0", "0"]. A zero or negative amount adds no cells. The bean must be non-null,
     * since getLabels is called on it directly.
     */
    final void processCode(LotteryBean lotteryBean) {
        String code;
        this.mCodeList.clear();
        List<String> labels = lotteryBean.getLabels();
        int mostLotteryLabelAmount = lotteryBean.getMostLotteryLabelAmount();
        int size = 0;
        if (!(labels == null || labels.size() == 0)) {
            size = labels.size();
        }
        for (int i = 0; i < mostLotteryLabelAmount; i++) {
            if (labels == null || i >= labels.size()) {
                code = "0";
            } else {
                code = labels.get(i);
                if (TextUtils.isEmpty(code)) {
                    code = "0";
                }
            }
            this.mCodeList.add(code);
        }
        this.mCodeAdapter.notifyDataSetChanged();
        // The draw container is shown only while fewer raw labels than slots exist, and empty
        // labels still count. With amount 3, two labels show it and three or more hide it; an
        // amount of 0 or less always hides it.
        if (mostLotteryLabelAmount <= 0 || size >= mostLotteryLabelAmount) {
            this.mLuckDrawContainer.setVisibility(View.GONE);
        } else {
            this.mLuckDrawContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setHeaderInfo(LotteryBean lotteryBean) {
        this.mTitleName.setText(lotteryBean.getName());
        // Both the price and the struck-through reference price are formatted from getTotalPrice.
        this.mPriceView.setText(BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(lotteryBean.getTotalPrice())));
        // The reference price is struck through.
        this.mPriceDescView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.mPriceDescView.setText(String.format("参考价¥%s", BigDecimalUtils.currencyFormatNew(BigDecimal.valueOf(lotteryBean.getTotalPrice()))));
    }

    /**
     * Does nothing when the thumbnails are missing or empty, leaving the pager without an adapter.
     * Otherwise it sizes the pager from the thumbnails, wraps them in a pager adapter, and starts
     * the indicator at page 0.
     */
    private void setViewPager(LotteryBean lotteryBean) {
        if (lotteryBean.getThumbnails() != null && lotteryBean.getThumbnails().size() != 0) {
            this.mHelper.setImagePagerSize(lotteryBean.getThumbnails(), this.mViewPager);
            this.mViewPager.setAdapter(new RecyclerPagerAdapter(new BaseThumbAdapter(this.mViewPager, lotteryBean.getThumbnails())));
            this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    ShopLuckDrawDetailFragment.this.setPageInd(position);
                }
            });
            setPageInd(0);
        }
    }

    /**
     * Shows "n/total" with a 1-based n, so position 2 of 5 thumbnails gives "3/5". The indicator
     * is hidden when there is no bean, no thumbnail list, or exactly one thumbnail.
     */
    private void setPageInd(int position) {
        if (this.mLotteryBean == null || this.mLotteryBean.getThumbnails() == null || this.mLotteryBean.getThumbnails().size() == 1) {
            this.mVPIndView.setVisibility(View.GONE);
            return;
        }
        this.mVPIndView.setVisibility(View.VISIBLE);
        this.mVPIndView.setText(String.format("%d/%d", Integer.valueOf(position + 1), Integer.valueOf(this.mLotteryBean.getThumbnails().size())));
    }

    /**
     * Dialog shown from a button tap until the code is ready or the ad fails; null while no dialog
     * is showing.
     */
    LotteryLoadingDialog loadingDialog;

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private void dismissLoadingDialog() {
        LotteryLoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The ad request starts first; the tip is then hidden on screen and through CommonConfig.
        if (view.getId() == R.id.iv_btn_luck_draw) {
            requestAd();
            CommonConfig.hideLotteryButtonTips();
            this.mLuckButtonTips.setVisibility(View.GONE);
        }
    }

    private void requestAd() {
        // The loading dialog stays up until the code is produced after the ad closes, or until
        // no ad can be had.
        loadingDialog = LotteryLoadingDialog.showDialog(getAttachActivity());
        // Without an app config service no ad can be requested, so the dialog is closed at once.
        IAppConfigService service = RouterHelper.getAppRouter().getAppConfigService();
        if (service != null) {
            // A code is produced only when the ad closes; a failed load closes the dialog.
            AdHelper.instance.request(getAttachActivity(), service.getLocalAdId(), new AdHelper.SimpleCallback() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    ShopLuckDrawDetailFragment.this.dismissLoadingDialog();
                }

                @Override
                public void onAdClose() {
                    super.onAdClose();
                    ShopLuckDrawDetailFragment.this.createLotteryCode();
                }
            });
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Makes a seven-character string of digits 0 to 9 from ThreadLocalRandom, so leading zeros are
     * kept, as in "0451937". ThreadLocalRandom.current() is called inside run, so it belongs to
     * whichever thread runs the task.
     */
    private void createLotteryCode() {
        MoeSimpleTask.createTask(new MoeSimpleTask.SimpleRunnable<String>() {
            @Override
            public String run() {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 7; i++) {
                    sb.append(ThreadLocalRandom.current().nextInt(10));
                }
                return sb.toString();
            }

            @Override
            public void onResult(String code) {
                // The result waits 1500 ms before the dialog closes and the code is checked. When
                // the activity has died, both steps are skipped and loadingDialog keeps its
                // reference.
                BackgroundTasks.getInstance().postDelayed(() -> {
                    if (!ShopLuckDrawDetailFragment.this.activityIsDied()) {
                        ShopLuckDrawDetailFragment.this.dismissLoadingDialog();
                        ShopLuckDrawDetailFragment.this.checkLotteryCodeCanPopup(code);
                    }
                }, 1500L);
            }
        });
    }

    /**
     * Classifies the user's state from mLotteryBean. It returns UNKNOWN with no bean, NO_LOGIN
     * when logged out, UNKNOWN for amount 0, NORMAL while two or more slots are free, LAST when
     * exactly one is free, and FINISH otherwise. With amount 5, zero to three labels give NORMAL,
     * four give LAST, and five or more give FINISH. Login is checked before the amount.
     */
    final LotteryCodePopup.Type getCurrentType() {
        if (this.mLotteryBean == null) {
            return LotteryCodePopup.Type.UNKNOWN;
        }
        if (!LoginManager.getInstance().isLogin()) {
            return LotteryCodePopup.Type.NO_LOGIN;
        }
        List<String> labels = this.mLotteryBean.getLabels();
        int mostLotteryLabelAmount = this.mLotteryBean.getMostLotteryLabelAmount();
        if (mostLotteryLabelAmount == 0) {
            return LotteryCodePopup.Type.UNKNOWN;
        }
        if (labels == null || labels.size() == 0) {
            return LotteryCodePopup.Type.NORMAL;
        }
        int size = labels.size();
        int countBeforeLast = mostLotteryLabelAmount - 1;
        // A negative amount reaches here: amount -1 gives countBeforeLast -2, so any non-empty
        // list gives FINISH.
        if (size < countBeforeLast) {
            return LotteryCodePopup.Type.NORMAL;
        }
        if (size == countBeforeLast) {
            return LotteryCodePopup.Type.LAST;
        }
        return LotteryCodePopup.Type.FINISH;
    }

    /**
     * Publishes only for NORMAL or LAST. NO_LOGIN shows the popup with the locally made code so
     * the user can log in from it, and UNKNOWN or FINISH drop the code without any message.
     */
    private void checkLotteryCodeCanPopup(String code) {
        LotteryCodePopup.Type currentType = getCurrentType();
        if (!(currentType == LotteryCodePopup.Type.NORMAL || currentType == LotteryCodePopup.Type.LAST)) {
            if (currentType == LotteryCodePopup.Type.NO_LOGIN) {
                showCodePopup(currentType, code);
                return;
            }
            return;
        }
        tryPublish(currentType, code);
    }

    /**
     * On success the server's bean replaces mLotteryBean and the code grid, and a
     * "shop_event_lottery_list" event is posted. The popup then shows the server's last label, not
     * the local code, using the type decided before the request.
     */
    final void tryPublish(LotteryCodePopup.Type type, String code) {
        this.mApi.publishLotteryCode(this.lotteryId, code, new SimpleCallback<LotteryBean>(LotteryBean.class) {
            @Override
            public void onSuccess(PageResponse<LotteryBean> pageResponse) {
                super.onSuccess(pageResponse);
                ShopLuckDrawDetailFragment.this.mLotteryBean = pageResponse.getData();
                ShopLuckDrawDetailFragment.this.processCode(pageResponse.getData());
                MsgEvent.create("shop_event_lottery_list").post();
                ShopLuckDrawDetailFragment.this.showCodePopup(type, ShopLuckDrawDetailFragment.this.getLastRealCode(pageResponse.getData()));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                ShopLuckDrawDetailFragment.this.showToast(errorMsg);
            }
        });
    }

    /**
     * Returns the last label, or "" when the bean or its labels are null or empty; the size check
     * is needed because CollectionsKt.last throws on an empty list.
     */
    private String getLastRealCode(LotteryBean lotteryBean) {
        if (lotteryBean == null || lotteryBean.getLabels() == null || lotteryBean.getLabels().size() == 0) {
            return "";
        }
        return CollectionsKt.last(lotteryBean.getLabels());
    }

    /**
     * Code popup that is showing; set by showCodePopup and cleared by dismissPopup.
     */
    LotteryCodePopup mCodePopup;

    private void dismissPopup() {
        LotteryCodePopup popup = mCodePopup;
        if (popup != null) {
            popup.dismiss();
            mCodePopup = null;
        }
    }

    /**
     * The popup's confirm callback decides what comes next: NORMAL draws again through another ad,
     * NO_LOGIN goes through the login-guarded publish, LAST leaves the page, and any other type
     * just closes the popup.
     */
    private void showCodePopup(LotteryCodePopup.Type type, String code) {
        mCodePopup = LotteryCodePopup.showPopup(getAttachActivity(), code, type, confirmedType -> {
            switch (confirmedType) {
                case NORMAL:
                    dismissPopup();
                    requestAd();
                    break;
                case NO_LOGIN:
                    needLoginPublish(code);
                    break;
                case LAST:
                    dismissPopup();
                    getAttachActivity().onBackPressed();
                    break;
                default:
                    dismissPopup();
                    break;
            }
        });
    }

    // Runs through NeedLoginAspect, which makes sure the user is logged in before the body runs.
    @NeedLogin
    private void needLoginPublish(String code) {
        // Builds the join point and wraps the body in the closure, with the fragment, code and
        // join point as its state. It then passes this to the aspect's around advice together with
        // the method's NeedLogin annotation, so the body runs only if the aspect proceeds.
        try {
            JoinPoint joinPoint = Factory.makeJP(needLoginPublishPart, this, this, code);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] state = {this, code, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ShopLuckDrawDetailFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = needLoginAnnotation;
            if (annotation == null) {
                annotation = ShopLuckDrawDetailFragment.class.getDeclaredMethod("needLoginPublish", String.class)
                        .getAnnotation(NeedLogin.class);
                needLoginAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the aspect or the reflective lookup passes through unwrapped by
            // way of rethrow.
            throw rethrow(throwable);
        }
    }

    // Reloads the lottery state after login and publishes the code if the user may still take part.
    static final void needLoginPublish_aroundBody0(ShopLuckDrawDetailFragment fragment, String code, JoinPoint joinPoint) {
        // The popup is closed before the detail request is sent.
        fragment.dismissPopup();
        fragment.mApi.getLotteryProductsDetail(fragment.lotteryId, new SimpleCallback<LotteryBean>(LotteryBean.class) {
            @Override
            public void onSuccess(PageResponse<LotteryBean> pageResponse) {
                super.onSuccess(pageResponse);
                fragment.mLotteryBean = pageResponse.getData();
                fragment.processCode(pageResponse.getData());
                // The type is worked out again from fresh detail after login, since the popup's
                // NO_LOGIN type no longer applies. NORMAL or LAST publishes, FINISH shows a toast,
                // and UNKNOWN does nothing.
                LotteryCodePopup.Type type = fragment.getCurrentType();
                if (type == LotteryCodePopup.Type.NORMAL || type == LotteryCodePopup.Type.LAST) {
                    fragment.tryPublish(type, code);
                } else if (type == LotteryCodePopup.Type.FINISH) {
                    fragment.showToast("您已经参与过");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                fragment.showToast(errorMsg);
            }
        });
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so the original throwable leaves unchanged;
        // the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
