/*
 * Shows the signed-in user's own space: a collapsing header with background, avatar, nickname,
 * gender icon, signature and counts, above a ViewPager with a works page and a collection page.
 * initView binds the views and sizes the header from BACKGROUND_SIZE. initData then builds both
 * pages for the current profile id and requests the profile, whose reply fills the header through
 * setUserInfo. Message events re-request the profile, blank the header on logout, or re-point the
 * pages' bundles after login. Clicks go through onClick, which hands onClickBody to
 * NeedLoginAspect wrapped in MineFragment$AjcClosure1, and the scrim state kept in isShown drives
 * the title bar and status bar styling.
 */
package com.brirelio.usermodule.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.baselib.widget.layout.XCollapsingToolbarLayout;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.github.iielse.imageviewer.moe.MoeImageData;
import com.github.iielse.imageviewer.moe.MoeTransitionHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * desc    : 个人空间
 */
public class MineFragment extends TitleBarFragment<BaseActivity>
        implements XCollapsingToolbarLayout.OnScrimsListener, RefreshFragmentListener {

    public final static String TAG = "mineFragment";

    // 头部背景图的宽高
    protected static final int[] BACKGROUND_SIZE;

    /**
     * True while the collapsed-toolbar scrim is showing; onFragmentResume reapplies the matching
     * status bar font from this flag.
     */
    protected boolean isShown = false;

    protected XCollapsingToolbarLayout mCollapsingToolbarLayout;

    protected LinearLayout mHeaderLayout;

    /**
     * Overlay on the avatar, hidden until a profile whose punishment is limited arrives.
     */
    protected ImageView mHeaderMask;
    protected ImageView mHeaderBackground;
    protected ImageView mHeaderView;
    protected TextView mNickNameView;
    protected TextView mBriefIntro;
    protected TextView mAttentionCount;
    protected TextView mFansCount;
    protected TextView mLikeCount;
    protected Toolbar mToolbar;

    /**
     * Avatar container; resizeHeaderLayout sets its top margin so it overlaps the lower edge of
     * the header background.
     */
    protected FrameLayout mHeaderImgLayout;

    // 作品，收藏 TabLayout
    protected TextView mTabWorks;
    protected TextView mTabCollects;

    protected ViewPager mViewPager;
    protected NestedScrollView mMiddleLayout;
    /**
     * After initData it holds two pages, index 0 works and index 1 collection; changeSelectTab,
     * retryPageAdapter and the page titles all rely on this order.
     */
    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Created along with the instance, so it exists before initData issues the first request.
     */
    UserApi mApi = UserApi.create(this);

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_mine;
    }

    @Override
    protected void initView() {
        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        mCollapsingToolbarLayout.setOnScrimsListener(this);

        // Must run before anything reads mHeaderBackground, mHeaderImgLayout or mMiddleLayout,
        // because it is where those fields are bound.
        resizeHeaderLayout();
        mHeaderLayout = findViewById(R.id.ll_mine_header_layout);
        mHeaderView = findViewById(R.id.iv_mine_header);
        mHeaderMask = findViewById(R.id.iv_mine_header_mask);
        mHeaderMask.setVisibility(View.GONE);
        mNickNameView = findViewById(R.id.iv_mine_nickname);
        mBriefIntro = findViewById(R.id.tv_mine_brief_introduction);
        mAttentionCount = findViewById(R.id.tv_mine_attention_count);
        mFansCount = findViewById(R.id.tv_mine_fans_count);
        mLikeCount = findViewById(R.id.tv_mine_like_count);

        mToolbar = findViewById(R.id.tb_home_title);
        mTabWorks = findViewById(R.id.tab_works);
        mTabCollects = findViewById(R.id.tab_collect);
        mViewPager = findViewById(R.id.vp_home_pager);


        // Starts transparent, with no title and the expanded-state icon, the same look
        // onScrimsStateChange restores when the scrim is hidden.
        if (getTitleBar() != null) {
            TitleBar titleBar = getTitleBar();
            titleBar.setVisibility(View.VISIBLE);
            titleBar.getBackground().setAlpha(0);
            titleBar.setTitle("");
            titleBar.setRightIcon(R.drawable.user_ic_user_setting_expand);
        }

        // Each of these ids is handled by a branch in onClickBody; an id added here without a
        // matching branch does nothing when clicked.
        setOnClickListener(R.id.user_head_image,
                R.id.iv_mine_header, R.id.tv_mine_brief_introduction,
                R.id.ll_attention, R.id.ll_fans, R.id.tv_mine_edit_info,
                R.id.tab_works, R.id.tab_collect);
    }

    // 调整头部背景图的大小及其下方布局的位置
    private void resizeHeaderLayout() {
        mHeaderBackground = findViewById(R.id.user_head_image);
        mHeaderImgLayout = findViewById(R.id.fl_mine_header);
        mMiddleLayout = findViewById(R.id.middle_layout);

        // Example: if BACKGROUND_SIZE is {1080, 490}, the background becomes 1080 by 490 and the
        // scroll area starts 490 px down. With dp2px(60) at 180, the avatar layout's top margin is
        // 310, so it overlaps the background's bottom 60 dp.
        ViewUtils.setViewParams(mHeaderBackground, BACKGROUND_SIZE[0], BACKGROUND_SIZE[1]);

        ViewUtils.setTopMargin(mMiddleLayout, BACKGROUND_SIZE[1]);
        ViewUtils.setTopMargin(
                mHeaderImgLayout, BACKGROUND_SIZE[1] - DisplayUtils.dp2px(60));
    }

    @Override
    protected void initData() {
        // The order of the pages added here fixes the indices used by changeSelectTab, the tab
        // clicks and retryPageAdapter.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // Both pages are bound to the profile id known at this moment; after a later login,
        // retryPageAdapter replaces their bundles with the id LoginManager holds then.
        String profileId = LoginManager.getInstance().getProfileId();

        // 作品浏览列表
        Bundle bundle = BundleBuilder.create()
                .putString("key_type", "user")
                .putString("key_profile_id", profileId)
                .putString("key_from", "user_mine")
                .get();
        mPagerAdapter.addFragment(
                RouterHelper.getWorksRouter().getWorksCommonFragment(bundle), getString(R.string.user_works));

        // 收藏浏览列表
        Bundle collectBundle = BundleBuilder.create()
                .putString("key_type", "collection")
                .putString("key_profile_id", profileId)
                .putString("key_from", "user_mine")
                .get();
        mPagerAdapter.addFragment(
                RouterHelper.getWorksRouter().getWorksCommonFragment(collectBundle), getString(R.string.user_collection));

        mViewPager.setAdapter(mPagerAdapter);
        // Keeps the bold tab in step when the user swipes the pager instead of tapping a tab.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabWorks.setText(getString(R.string.user_works));
        mTabCollects.setText(getString(R.string.user_collection));
        // Starts with the works tab highlighted, matching the pager's first page.
        changeSelectTab(0);

        // Passes false because the pages were just built with current bundles; the call does
        // nothing when logged out.
        getUserInfo(false);
    }

    /**
     * Resets both tabs to gray regular text, then bolds one of them: index 0 picks works, and
     * every other value, such as 1, picks collection.
     */
    public void changeSelectTab(int index) {
        mTabWorks.setTextColor(getColor(R.color.common_text_light_gray_color));
        mTabWorks.setTypeface(Typeface.DEFAULT);
        mTabCollects.setTextColor(getColor(R.color.common_text_light_gray_color));
        mTabCollects.setTypeface(Typeface.DEFAULT);

        if (index == 0) {
            mTabWorks.setTextColor(getColor(R.color.common_text_color));
            mTabWorks.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mTabCollects.setTextColor(getColor(R.color.common_text_color));
            mTabCollects.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Requests the current profile only when logged in. On success it fills the header, stores the
     * profile in LoginManager and, if refreshAdapter is true, rebuilds the pages' bundles. On
     * error it shows the server message as a toast.
     */
    private void getUserInfo(final boolean refreshAdapter) {
        if (!LoginManager.getInstance().isLogin())
            return;
        mApi.getUserInfo(LoginManager.getInstance().getProfileId(), new SimpleCallback<ProfileBean>(this, ProfileBean.class) {
            @Override
            public void onSuccess(PageResponse<ProfileBean> response) {
                super.onSuccess(response);
                setUserInfo(response.getData());
                LoginManager.getInstance().setProfile(response.getData());
                if (refreshAdapter)
                    retryPageAdapter();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                MineFragment.this.showToast(msg);
            }
        });
    }

    private void retryPageAdapter() {
        // Returns early when called before initData has built the adapter.
        if (mPagerAdapter == null)
            return;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Replaces each page's bundle with key_type and the current profile id; index 0 gets
            // user and any other index gets collection, the same split initData used.
            mPagerAdapter.getItem(i).setBundle(BundleBuilder.create()
                    .putString("key_type", i == 0 ? "user" : "collection")
                    .putString("key_profile_id", LoginManager.getInstance().getProfileId())
                    .get());
        }
    }

    /**
     * Writes one profile into the header. Each call resets the gender icon, signature visibility
     * and ban mask, so a profile lacking one of these fields clears what the previous profile
     * showed.
     */
    private void setUserInfo(ProfileBean profile) {
        int size = DisplayUtils.dp2px(108);
        OssImageLoader.loadImageBackground(mHeaderBackground, profile.getBgImgUrl(),
                BACKGROUND_SIZE[0], BACKGROUND_SIZE[1], R.drawable.user_bg_space_header);
        OssImageLoader.loadAvatarImage(mHeaderView, profile.getAvatarUrl(), size, R.color.transparent);
        mNickNameView.setText(profile.getNickname());

        Drawable drawable;
        // Gender 1 shows the boy icon and 2 the girl icon; any other value removes the right-side
        // drawable.
        if (profile.getGender() == 1) {
            drawable = AppCompatResources.getDrawable(getAttachActivity(), R.drawable.user_ic_boy);
        } else if (profile.getGender() == 2) {
            drawable = AppCompatResources.getDrawable(getAttachActivity(), R.drawable.user_ic_girl);
        } else {
            drawable = null;
        }
        mNickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // Hidden first so that an empty signature leaves no old text on screen.
        mBriefIntro.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(profile.getSignature())) {
            mBriefIntro.setText(new StringBuilder(profile.getSignature()));
            mBriefIntro.setVisibility(View.VISIBLE);
        }


        // Each count goes through NumberUtils.format with "0" as the second argument; setVoidInfo
        // makes the same call with null and "-".
        mAttentionCount.setText(NumberUtils.format(profile.getFollowingCount(), "0"));
        mFansCount.setText(NumberUtils.format(profile.getFansCount(), "0"));
        mLikeCount.setText(NumberUtils.format(profile.getLikeCount(), "0"));

        // Adapter titles and tab labels get the same text; for example, a post count of 12 gives
        // "动态 12". Both must be set because the tabs are separate TextViews, not bound to the
        // adapter.
        if (mPagerAdapter != null) {
            mPagerAdapter.setPageTitle(0, String.format("动态 %s", NumberUtils.format(profile.getPostCount(), "0")));
            mPagerAdapter.setPageTitle(1, String.format("收藏 %s", NumberUtils.format(profile.getStarPostCount(), "0")));
        }

        mTabWorks.setText(String.format("动态 %s", NumberUtils.format(profile.getPostCount(), "0")));
        mTabCollects.setText(String.format("收藏 %s", NumberUtils.format(profile.getStarPostCount(), "0")));

        // A null punishment counts as not limited, so the mask stays hidden.
        if (profile.getPunishment() != null && profile.getPunishment().isLimited()) {
            mHeaderMask.setVisibility(View.VISIBLE);
            mHeaderMask.setImageResource(R.drawable.user_ic_header_banned);
        } else {
            mHeaderMask.setVisibility(View.GONE);
        }
    }

    /**
     * Blanks the header after logout: avatar, nickname, gender icon, signature and the three
     * counts. The background image, tab labels and ban mask keep their last values.
     */
    private void setVoidInfo() {
        int size = DisplayUtils.dp2px(108);
        OssImageLoader.loadAvatarImage(mHeaderView, "", size, R.color.transparent);
        mNickNameView.setText("");
        mNickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        mBriefIntro.setVisibility(View.GONE);
        mAttentionCount.setText(NumberUtils.format(null, "-"));
        mFansCount.setText(NumberUtils.format(null, "-"));
        mLikeCount.setText(NumberUtils.format(null, "-"));
    }

    /**
     * Called by the collapsing layout as its scrim appears or disappears. When shown, the title
     * bar becomes opaque with a title and dark icon, and the status bar text turns dark. When
     * hidden, it returns to the transparent, untitled look set in initView.
     */
    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        isShown = shown;
        if (isShown) {
            if (getTitleBar() != null) {
                getTitleBar().getBackground().setAlpha(255);
                getTitleBar().setTitle(getString(R.string.user_title_mine));
                getTitleBar().setRightIcon(R.drawable.user_ic_user_setting);
                getTitleBar().setRightTint(getResources().getColor(R.color.common_text_color));
            }
            getStatusBarConfig().statusBarDarkFont(true).init();
        } else {
            if (getTitleBar() != null) {
                getTitleBar().getBackground().setAlpha(0);
                getTitleBar().setTitle("");
                getTitleBar().setRightIcon(R.drawable.user_ic_user_setting_expand);
            }
            getStatusBarConfig().statusBarDarkFont(false).init();
        }
    }

    /**
     * Describes the execution of onClick; set by preClinit and read on every call to onClick.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // Runs first so that onClickJoinPoint exists before any click can build a join point.
        preClinit();
        // Computed from SCREEN_WIDTH and the 375 and 170 arguments; index 0 is used as the header
        // width and index 1 as its height throughout.
        BACKGROUND_SIZE = SizeHelper.resize(SCREEN_WIDTH, 375, 170);
    }


    /**
     * Builds the static description of onClick(View), which Factory.makeJP combines with each
     * call's target and argument.
     */
    private static void preClinit() {
        Factory factory = new Factory("MineFragment.java", MineFragment.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brirelio.usermodule.ui.MineFragment", "android.view.View", "view", "", "void"), 317);
    }

    /**
     * The actual click handling, reached only through the closure's run. The method is static, so
     * the fragment arrives as this_. Ids without a branch do nothing.
     */
    static final void onClickBody(final MineFragment this_, android.view.View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.user_head_image) {
            SingleFragmentActivity.startActivity(this_, EditUserSpaceBackgroundFragment.class, null);
        } else if (id == R.id.ll_attention) { // 关注
            // The follow list and the fans list differ only in the string passed; both use the
            // logged-in profile id.
            RouterHelper.getUserRouter().goUserFollowListFragment(this_.getAttachActivity(),
                    "follow", LoginManager.getInstance().getProfileId());
        } else if (id == R.id.ll_fans) { // 粉丝
            RouterHelper.getUserRouter().goUserFollowListFragment(this_.getAttachActivity(),
                    "fans", LoginManager.getInstance().getProfileId());
        } else if (id == R.id.tv_mine_edit_info) { // 编辑资料
            RouterHelper.getUserRouter().goEditUserInfoFragment(this_.getAttachActivity());
        } else if (id == R.id.tab_works) { // 我的作品
            this_.changeSelectTab(0);
            // The page switches only when the pager has at least one child view; the tab highlight
            // changes either way.
            if (this_.mViewPager.getChildCount() > 0)
                this_.mViewPager.setCurrentItem(0);
        } else if (id == R.id.tab_collect) { // 我的收藏
            this_.changeSelectTab(1);
            // The page switches only when the pager has more than one child view; the highlight
            // moves to collection regardless.
            if (this_.mViewPager.getChildCount() > 1)
                this_.mViewPager.setCurrentItem(1);
        } else if (id == R.id.tv_mine_brief_introduction) {
            SingleFragmentActivity.startActivity(this_, EditUserSignatureFragment.class, null);
        } else if (id == R.id.iv_mine_header) {
            List<MoeImageData> imageDataList = new ArrayList<>();
            // A one-item list holding the avatar from LoginManager rather than the loaded profile,
            // opened with a transition from mHeaderView.
            imageDataList.add(new MoeImageData(1L, LoginManager.getInstance().getAvatar(), false, "main"));
            MoeTransitionHelper.INSTANCE.show(this_.getAttachActivity(), this_.mHeaderView, imageDataList.get(0), imageDataList);
        }
    }

    /**
     * Filled by reflection on the first onClick and then shared by every instance.
     */
    private static Annotation cachedNeedLoginAnnotation;

    @NeedLogin
    @Override
    public void onClick(View v) {
        try {
            // Packs this fragment and the view into a join point, then lets
            // NeedLoginAspect.aroundJoinPoint decide whether onClickBody runs, passing it the
            // NeedLogin annotation read from this method.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Annotation annotation = cachedNeedLoginAnnotation;
            if (annotation == null) {
                Method method = MineFragment.class.getDeclaredMethod("onClick", View.class);
                annotation = method.getAnnotation(NeedLogin.class);
                cachedNeedLoginAnnotation = annotation;
            }
            // The array order this, v, joinPoint must match the indices that
            // MineFragment$AjcClosure1.run casts.
            aspect.aroundJoinPoint(new MineFragment$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), (NeedLogin) annotation);
        } catch (Throwable e) {
            // Any Throwable from the aspect, checked or not, is rethrown unchanged.
            throw sneakyThrow(e);
        }
    }

    // 原样抛出任意异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T lets a checked Throwable be thrown without wrapping; the RuntimeException
        // return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    @Override
    public void onRightClick(View view) {
        // The right icon of the title bar opens settings directly, without going through the login
        // aspect.
        RouterHelper.getUserRouter().goUserSettingFragment(getAttachActivity());
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // Reapplies the status bar font for the current scrim state, so returning to this page
        // shows dark text only while the scrim is up.
        getStatusBarConfig().statusBarDarkFont(isShown).init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the toolbar below the status bar through ImmersionBar.
        if (isStatusBarEnabled() && mToolbar != null) ImmersionBar.setTitleBar(this, mToolbar);
        if (getTitleBar() != null)
            getTitleBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        // After the base handling, each event triggers one action. A publish switches to the works
        // page and reloads the counts. A login reloads the profile and rebinds the pages. A logout
        // blanks the header and rebinds the pages to LoginManager's current id. The other listed
        // events only reload the profile.
        super.onMsgEvent(event);
        if (event.getEvent().equals("works_event_publish")) {
            if (mViewPager != null && mPagerAdapter.getCount() > 0)
                mViewPager.setCurrentItem(0);
            getUserInfo(false);
        } else if (event.getEvent().equals("login_event_login")) {
            getUserInfo(true);
        } else if (event.getEvent().equals("login_event_logout")) {
            setVoidInfo();
            retryPageAdapter();
        } else if (event.getEvent().equals("user_event_refresh")) {
            getUserInfo(false);
        } else if (event.getEvent().equals("push_system_event")) {
            getUserInfo(false);
        } else if (event.getEvent().equals("refresh_state_event")) {
            if (event instanceof DataChangeEvent) {
                if (TextUtils.equals(((DataChangeEvent) event).getType(), "type_user_follow")) {
                    getUserInfo(false);
                } else if ("type_works_star".endsWith(((DataChangeEvent) event).getType())) {
                    getUserInfo(false);
                } else if ("type_works_delete".endsWith(((DataChangeEvent) event).getType())) {
                    getUserInfo(false);
                }
            }
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void clickToRefresh() {
        // Reloads the profile without touching the page bundles.
        getUserInfo(false);
    }
}
