/*
 * Shows a user's profile page: a header with background, avatar, nickname, signature and follow
 * counts above a two-tab pager of works and collections. initData reads the profile id, builds the
 * pager and calls getUserInfo, whose result setUserInfo writes to the views and keeps in
 * mProfileBean for clicks, following and the collapsed title. onClick and toggleFollow only hand a
 * join point to SingleClickAspect or NeedLoginAspect, which may proceed into the static aroundBody
 * methods through the two closure classes. Collapse state is kept in isShown for resume, and
 * onMsgEvent refetches or patches follow state when changes are posted.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.aop.SingleClickAspect;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.MoeDrawableUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.baselib.widget.layout.XCollapsingToolbarLayout;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.helper.UserHelper;
import com.github.iielse.imageviewer.moe.MoeImageData;
import com.github.iielse.imageviewer.moe.MoeTransitionHelper;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 个人主页
 */
@Route(path = RouterUrls.UserModuleUrls.USER_USER_INFO_FRAGMENT)
public class UserInfoFragment extends TitleBarFragment<BaseActivity> implements
        XCollapsingToolbarLayout.OnScrimsListener {
    /**
     * Cached SingleClick annotation of onClick, looked up by reflection on the first click and
     * reused afterwards; ajc$anno$1 does the same for the NeedLogin annotation of toggleFollow.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * Static join point descriptions for onClick and toggleFollow, filled in by ajc$preClinit;
     * these null initializers must stay above the static block, since static initializers run in
     * text order and a later null assignment would overwrite the filled values.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Header background size in pixels, with index 0 used as the width and index 1 as the height
     * by resizeHeaderLayout and by the background image load.
     */
    protected static final int[] BACKGROUND_SIZE = SizeHelper.resize(SCREEN_WIDTH, 375, 170);

    /**
     * Id of the profile being shown, read from the key_profile_id argument in initData; it
     * defaults to an empty string and drives the API calls, the isSelf checks and both child tabs.
     */
    protected String profileId;
    protected TextView mNickNameView;
    protected ImageView mHeaderBackground;
    protected ImageView mHeaderView;
    protected LinearLayout mHeaderLayout;
    protected ImageView mHeaderMask;
    protected TextView mBriefIntro;
    protected TextView mAttentionCount;
    protected TextView mFansCount;
    protected TextView mAttentionView;
    protected TextView mEditView;
    protected Toolbar mToolbar;

    protected TextView mTabWorks;
    protected TextView mTabCollects;
    protected AppCompatImageView mMoreView;
    protected AppCompatImageView mImView;

    /**
     * Created once per fragment with this fragment passed in, and used by getUserInfo,
     * toggleFollow_aroundBody2 and the report action.
     */
    UserApi mApi = UserApi.create(this);

    /**
     * Last scrim state reported to onScrimsStateChange; onFragmentResume reapplies it as the
     * status bar font darkness.
     */
    protected boolean isShown = false;
    protected XCollapsingToolbarLayout mCollapsingToolbarLayout;
    protected FrameLayout mHeaderImgLayout;
    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;
    protected ViewPager mViewPager;
    /**
     * Latest profile from getUserInfo, null until the first success; the click handlers and the
     * follow toggle check it before use.
     */
    protected ProfileBean mProfileBean;
    protected NestedScrollView mMiddleLayout;

    // 织入切面所需的连接点信息
    private static void ajc$preClinit() {
        // Each static part pairs an execution signature given as strings with a source position;
        // Factory.makeJP later combines a part with the runtime this, target and arguments for one
        // call.
        Factory factory = new Factory("UserInfoFragment.java", UserInfoFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brirelio.usermodule.ui.UserInfoFragment",
                        "android.view.View", "view", "", "void"), 315);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "toggleFollow", "com.brirelio.usermodule.ui.UserInfoFragment", "", "",
                        "", "void"), 376);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isStatusBarEnabled is always true here, so this depends only on mToolbar having been
        // found; ImmersionBar.setTitleBar makes the toolbar leave room for the status bar.
        if (isStatusBarEnabled() && mToolbar != null) {
            ImmersionBar.setTitleBar(this, mToolbar);
        }
        if (getTitleBar() != null) {
            getTitleBar().setVisibility(View.VISIBLE);
        }
    }

    /**
     * On each resume the status bar font is reset from isShown, so returning from another screen
     * keeps dark status bar text while the header is collapsed and light text while it is
     * expanded.
     */
    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);

        // 改变状态栏字体颜色
        getStatusBarConfig()
                .statusBarDarkFont(isShown)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_user_info;
    }

    @Override
    public void onLeftClick(View v) {
        // The left title bar click is forwarded to the hosting activity's back handling.
        getAttachActivity().onBackPressed();
    }

    /**
     * Finds the views and wires listeners; the scrim listener is registered here so
     * onScrimsStateChange can fire as the layout scrolls, and the header mask starts hidden until
     * setUserInfo decides on the banned overlay.
     */
    @Override
    protected void initView() {
        mMoreView = findViewById(R.id.iv_more);
        mImView = findViewById(R.id.iv_im);
        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        mCollapsingToolbarLayout.setOnScrimsListener(this);
        // resizeHeaderLayout finds and sizes the background, the header frame and the middle
        // layout itself, so those three fields are set by this call.
        resizeHeaderLayout();
        mHeaderLayout = findViewById(R.id.ll_mine_header_layout);
        mHeaderView = findViewById(R.id.iv_mine_header);
        mHeaderMask = findViewById(R.id.iv_mine_header_mask);
        mHeaderMask.setVisibility(View.GONE);
        mNickNameView = findViewById(R.id.iv_mine_nickname);
        mBriefIntro = findViewById(R.id.tv_mine_brief_introduction);
        mAttentionCount = findViewById(R.id.tv_mine_attention_count);
        mFansCount = findViewById(R.id.tv_mine_fans_count);
        mAttentionView = findViewById(R.id.tv_follow);
        mEditView = findViewById(R.id.tv_mine_edit_info);
        mToolbar = findViewById(R.id.tb_home_title);
        mTabWorks = findViewById(R.id.tab_works);
        mTabCollects = findViewById(R.id.tab_collect);
        mViewPager = findViewById(R.id.vp_home_pager);

        // Every id listed here is routed to onClick, which dispatches on the view id; an id added
        // here needs a matching branch in onClick_aroundBody0 to do anything.
        setOnClickListener(R.id.user_head_image, R.id.iv_mine_header,
                R.id.ll_attention, R.id.ll_fans,R.id.tv_follow, R.id.tv_mine_edit_info,
                R.id.tab_works, R.id.tab_collect, R.id.iv_im, R.id.iv_more);
    }

    // 设置背景图大小
    private void resizeHeaderLayout() {
        mHeaderBackground = findViewById(R.id.user_head_image);
        mHeaderImgLayout = findViewById(R.id.fl_mine_header);
        mMiddleLayout = findViewById(R.id.middle_layout);

        // 设置背景图
        ViewUtils.setViewParams(mHeaderBackground, BACKGROUND_SIZE[0], BACKGROUND_SIZE[1]);
        // 设置其他布局
        ViewUtils.setTopMargin(mMiddleLayout, BACKGROUND_SIZE[1]);
        // The avatar frame's top margin is the background height minus 60 dp, so it overlaps the
        // background's bottom edge by 60 dp; for example, with a height of 500 px and dp2px(60)
        // returning 180, the frame starts 320 px down.
        ViewUtils.setTopMargin(mHeaderImgLayout, BACKGROUND_SIZE[1] - DisplayUtils.dp2px(60));
    }


    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        // Without arguments there is no profile to show, so the host activity is closed and
        // nothing else is set up.
        if (bundle == null) {
            getAttachActivity().finish();
            return;
        }
        profileId = bundle.getString("key_profile_id", "");

        if (getTitleBar() != null) {
            getTitleBar().setVisibility(View.VISIBLE);
            // The title bar starts fully transparent with no title while the header is expanded;
            // onScrimsStateChange switches it to opaque with the nickname when the header
            // collapses.
            getTitleBar().getBackground().setAlpha(0);
            getTitleBar().setTitle("");
            getTitleBar().setLeftIcon(R.drawable.user_ic_back_with_bg);
            // The right icon is a settings icon on one's own profile and a more icon otherwise;
            // onRightClick uses the same isSelf test to choose between settings and report.
            mMoreView.setImageResource(LoginManager.getInstance().isSelf(profileId) ? R.drawable.user_ic_user_setting_expand : R.drawable.user_ic_more_with_bg);
        }

        // Page 0 is works and page 1 is collections; changeSelectTab, setPageTitle in setUserInfo
        // and the tab clicks all depend on this order.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // 作品
        Bundle worksBundle = BundleBuilder.create()
                .putString("key_type", "user")
                .putString("key_profile_id", profileId)
                .get();
        // Both tabs use the same works fragment from the works router, and the two bundles differ
        // only in key_type.
        mPagerAdapter.addFragment(RouterHelper.getWorksRouter().getWorksCommonFragment(worksBundle),
                getString(R.string.user_works));

        // 收藏
        Bundle collectionBundle = BundleBuilder.create()
                .putString("key_type", "collection")
                .putString("key_profile_id", profileId)
                .get();
        mPagerAdapter.addFragment(RouterHelper.getWorksRouter().getWorksCommonFragment(collectionBundle),
                getString(R.string.user_collection));

        mViewPager.setAdapter(mPagerAdapter);

        //  添加Page改变监听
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
        // The pager opens on page 0, so works is highlighted before any data loads.
        changeSelectTab(0);
        // getUserInfo runs after the adapter exists, so setUserInfo can write the page titles when
        // the response arrives.
        getUserInfo();
    }

    /**
     * Resets both tab labels to gray regular text, then makes the selected one bold and dark; any
     * position other than 0 highlights collections.
     */
    public void changeSelectTab(int position) {
        mTabWorks.setTextColor(getColor(R.color.common_text_light_gray_color));
        mTabWorks.setTypeface(Typeface.DEFAULT);
        mTabCollects.setTextColor(getColor(R.color.common_text_light_gray_color));
        mTabCollects.setTypeface(Typeface.DEFAULT);

        if (position == 0) {
            mTabWorks.setTextColor(getColor(R.color.common_text_color));
            mTabWorks.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mTabCollects.setTextColor(getColor(R.color.common_text_color));
            mTabCollects.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * request user data
     */
    private void getUserInfo() {
        mApi.getUserInfo(profileId, new SimpleCallback<ProfileBean>(this, ProfileBean.class) {
            @Override
            public void onSuccess(PageResponse<ProfileBean> response) {
                super.onSuccess(response);
                // The views are filled before the ownership check, and when the returned id
                // belongs to the logged-in user, LoginManager's stored profile is replaced with
                // this fresh copy.
                setUserInfo(response.getData());
                // 本人则保存资料
                if (LoginManager.getInstance().isSelf(response.getData().getId())) {
                    LoginManager.getInstance().setProfile(response.getData());
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors are left entirely to SimpleCallback; no view state changes here, so the
                // header keeps whatever it showed before.
                super.onError(code, message);
            }
        });
    }

    /**
     * Replaces mProfileBean and rewrites every header view; each visibility is set on both
     * branches, so a refresh after a login or punishment change resets views left from an earlier
     * call.
     */
    private void setUserInfo(ProfileBean data) {
        mProfileBean = data;

        int avatarSize = DisplayUtils.dp2px(108);

        // background image
        OssImageLoader.loadImageBackground(mHeaderBackground, data.getBgImgUrl(), BACKGROUND_SIZE[0], BACKGROUND_SIZE[1],
                R.drawable.user_bg_space_header);

        // header image
        OssImageLoader.loadAvatarImage(mHeaderView, data.getAvatarUrl(), avatarSize, R.color.transparent);

        // nickname
        mNickNameView.setText(data.getNickname());
        Drawable drawable = null;
        // Gender 1 and 2 each pick an icon; any other value leaves drawable null, which clears an
        // end icon set by an earlier call.
        if (data.getGender() == 1) {
            drawable = AppCompatResources.getDrawable(getAttachActivity(), R.drawable.user_ic_boy);
        } else if (data.getGender() == 2) {
            drawable = AppCompatResources.getDrawable(getAttachActivity(), R.drawable.user_ic_girl);
        }
        mNickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // 简介
        mBriefIntro.setVisibility(View.GONE);
        // The signature view is hidden first and shown only when the signature has text, so a
        // cleared signature hides it on refresh.
        if (!TextUtils.isEmpty(data.getSignature())) {
            mBriefIntro.setText(data.getSignature());
            mBriefIntro.setVisibility(View.VISIBLE);
        }

        // 关注/粉丝
        mAttentionCount.setText(NumberUtils.format(data.getFollowingCount(), "0"));
        mFansCount.setText(NumberUtils.format(data.getFansCount(), "0"));

        // 是否是本人
        if (LoginManager.getInstance().isSelf(data.getId())) {
            // On one's own profile the edit button replaces the follow button; for others the
            // follow button shows the state chosen by setFollowStatues.
            mAttentionView.setVisibility(View.GONE);
            mEditView.setVisibility(View.VISIBLE);
        } else {
            mAttentionView.setVisibility(View.VISIBLE);
            mEditView.setVisibility(View.GONE);
            setFollowStatues(data);
        }

        // 作品 - 收藏
        if (mPagerAdapter != null) {
            // Page titles go into the adapter at indexes 0 and 1, matching the order the pages
            // were added in initData; the two tab text views are set separately below.
            mPagerAdapter.setPageTitle(0, String.format("动态 %s", NumberUtils.format(data.getPostCount())));
            mPagerAdapter.setPageTitle(1, String.format("收藏 %s", NumberUtils.format(data.getStarPostCount())));
        }
        mTabWorks.setText(String.format("动态 %s", NumberUtils.format(data.getPostCount(), "0")));
        mTabCollects.setText(String.format("收藏 %s", NumberUtils.format(data.getStarPostCount(), "0")));

        if (LoginManager.getInstance().isSelf(data.getId())){
            // The banned mask can appear only on one's own profile, when a punishment exists and
            // isLimited is true; the IM entry is hidden for oneself and shown for everyone else.
            if (data.getPunishment() != null && data.getPunishment().isLimited()){
                mHeaderMask.setVisibility(View.VISIBLE);
                mHeaderMask.setImageResource(R.drawable.user_ic_header_banned);
            }else {
                mHeaderMask.setVisibility(View.GONE);
            }
            mImView.setVisibility(View.GONE);
        }else {
            mHeaderMask.setVisibility(View.GONE);
            mImView.setVisibility(View.VISIBLE);
        }
    }

    // 设置关注状态
    final void setFollowStatues(ProfileBean data) {
        // Cases are checked in order: isMutual wins; otherwise followed without following shows
        // follow-back, following without followed shows following, and the last branch covers
        // neither flag set as well as both set while isMutual is false. The button is selected
        // only for mutual and following.
        if (data.isMutual()) {
            mAttentionView.setSelected(true);
            mAttentionView.setText("互相关注");
        } else if (data.isFollowed() && !data.isFollowing()) {
            mAttentionView.setSelected(false);
            mAttentionView.setText("回粉");
        } else if (!data.isFollowed() && data.isFollowing()) {
            mAttentionView.setSelected(true);
            mAttentionView.setText("已关注");
        } else {
            mAttentionView.setSelected(false);
            mAttentionView.setText("关注");
        }
    }

    /**
     * Body of onClick, reached only when SingleClickAspect proceeds; it is static and takes the
     * fragment as a parameter because the closure calls it from outside an instance.
     */
    static final void onClick_aroundBody0(UserInfoFragment fragment, View v, JoinPoint point) {
        int id = v.getId();
        if (id == R.id.user_head_image) {
            // The background opens in the image viewer only when a profile is loaded with a
            // non-empty background URL; otherwise the click does nothing.
            if (fragment.mProfileBean != null && !TextUtils.isEmpty(fragment.mProfileBean.getBgImgUrl())){
                String url = fragment.mProfileBean.getBgImgUrl();
                List<MoeImageData> sources = new ArrayList<>();
                sources.add(new MoeImageData(1, url, false, "main"));
                // A one-item list is passed with its first item as the starting image, and the
                // header view is given as the transition source.
                MoeTransitionHelper.INSTANCE.show(fragment.getAttachActivity(), fragment.mHeaderBackground, sources.get(0), sources);
                return;
            }

        }else if (id == R.id.iv_mine_header) {
            // The avatar opens whenever a profile is loaded, without checking its URL.
            if (fragment.mProfileBean != null){
                List<MoeImageData> sources = new ArrayList<>();
                sources.add(new MoeImageData(1, fragment.mProfileBean.getAvatarUrl(), false, "main"));
                MoeTransitionHelper.INSTANCE.show(fragment.getAttachActivity(), fragment.mHeaderView, sources.get(0), sources);
                return;
            }

        }else if (id == R.id.ll_attention) {
            RouterHelper.getUserRouter().goUserFollowListFragment(v.getContext(), "follow", fragment.profileId);
        } else if (id == R.id.ll_fans) {
            RouterHelper.getUserRouter().goUserFollowListFragment(v.getContext(), "fans", fragment.profileId);
        } else if (id == R.id.tv_follow) {
            // The follow toggle goes through toggleFollow so that its NeedLogin aspect runs first.
            fragment.toggleFollow();
        } else if (id == R.id.tv_mine_edit_info) {
            RouterHelper.getUserRouter().goEditUserInfoFragment(fragment.getAttachActivity());
        } else if (id == R.id.tab_works) {
            fragment.changeSelectTab(0);
            // getChildCount counts the page views the ViewPager has attached, not adapter pages,
            // so the page switch is skipped until that many pages exist while the highlight still
            // changes.
            if (fragment.mViewPager.getChildCount() > 0) {
                fragment.mViewPager.setCurrentItem(0);
            }
        } else if (id == R.id.tab_collect) {
            fragment.changeSelectTab(1);
            if (fragment.mViewPager.getChildCount() > 1) {
                fragment.mViewPager.setCurrentItem(1);
            }
        } else if (id == R.id.iv_more) {
            // The more icon shares the right-click action, so it opens settings or reporting as
            // onRightClick decides.
            fragment.onRightClick(v);
        } else if (id == R.id.iv_im) {
            IImService imService = RouterHelper.getImRouter().getImService();
            // A chat starts only when the IM router provides a service and a profile is loaded,
            // using that profile's id and nickname.
            if (imService != null && fragment.mProfileBean != null){
                imService.startDefaultC2CActivity(fragment.mProfileBean.getId(),fragment.mProfileBean.getNickname());
            }
        }
    }

    /**
     * Hands the click to SingleClickAspect instead of running it directly; the state array order
     * of fragment, view and join point must match the casts in UserInfoFragment$AjcClosure1.run.
     */
    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new UserInfoFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // getDeclaredMethod can throw a checked exception, which the catch below passes on
                // through rethrow$.
                annotation = UserInfoFragment.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Same pattern as onClick but with NeedLoginAspect; the state holds only the fragment and join
     * point, matching UserInfoFragment$AjcClosure3.run, and the follow request runs only if the
     * aspect proceeds.
     */
    @NeedLogin
    private void toggleFollow() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new UserInfoFragment$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = UserInfoFragment.class.getDeclaredMethod("toggleFollow").getAnnotation(NeedLogin.class);
                ajc$anno$1 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void toggleFollow_aroundBody2(UserInfoFragment fragment, JoinPoint point) {
        // Before the profile is loaded there is no follow state to flip, so the click does
        // nothing.
        if (fragment.mProfileBean == null) {
            return;
        }

        // The same follow call is made for following and unfollowing; the success handler gets the
        // new state by flipping the local flag, not by reading the response.
        fragment.mApi.follow(fragment.profileId, new SimpleCallback<String>(fragment, String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);

                fragment.mProfileBean.setFollowing(!fragment.mProfileBean.isFollowing());
                // 改变粉丝数
                if (fragment.mProfileBean.isFollowing()) {
                    // The fan count moves with the flip: a profile with 10 fans that was not
                    // followed shows 11 after success, and 10 again after the next toggle.
                    fragment.mProfileBean.setFansCount(fragment.mProfileBean.getFansCount() + 1);
                } else {
                    fragment.mProfileBean.setFansCount(fragment.mProfileBean.getFansCount() - 1);
                }
                fragment.mFansCount.setText(NumberUtils.format(fragment.mProfileBean.getFansCount(), "0"));
                fragment.setFollowStatues(fragment.mProfileBean);

                if (fragment.mProfileBean.isFollowing()) {
                    // Only a new follow shows a toast; unfollowing is silent.
                    fragment.showToast(R.string.user_follow_tips_ok);
                }

                // Posts the new follow state and fan count under type_user_follow with the profile
                // id, the shape that onMsgEvent checks to patch a page showing the same profile.
                DataChangeEvent.create("type_user_follow", fragment.mProfileBean.getId(),
                        fragment.mProfileBean.isFollowing(), fragment.mProfileBean.getFansCount()).post();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // The server message is shown after SimpleCallback's own error handling; local
                // follow state is left unchanged on failure.
                fragment.showToast(message);
            }
        });
    }

    /**
     * shown is true when the collapsing layout shows its scrim; the title bar then turns opaque
     * with the nickname and tinted icons, the IM icon is hidden and the status bar text turns
     * dark, while the false branch restores the transparent expanded look.
     */
    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        // Stored so onFragmentResume can reapply the same status bar font after navigation.
        isShown = shown;

        if (shown) {
            if (getTitleBar() != null) {
                getTitleBar().getBackground().setAlpha(255);
                // The nickname appears only if a profile has loaded by the time the header
                // collapses; an empty title is used before that.
                getTitleBar().setTitle(mProfileBean != null ? mProfileBean.getNickname() : "");
                getTitleBar().setLeftIcon(R.drawable.base_ic_back_new);
                int drawable = LoginManager.getInstance().isSelf(profileId) ? R.drawable.user_ic_user_setting : R.drawable.base_ic_right_more;
                // Collapsed icons are tinted with the common text color.
                mMoreView.setImageDrawable(MoeDrawableUtils.tint(getAttachActivity(), drawable, getResources().getColor(R.color.common_text_color)));
                showImView(false);
                getTitleBar().setLeftTint(getResources().getColor(R.color.common_text_color));
            }
            getStatusBarConfig()
                    .statusBarDarkFont(true)
                    .init();
        } else {
            if (getTitleBar() != null) {
                getTitleBar().getBackground().setAlpha(0);
                getTitleBar().setTitle("");
                getTitleBar().setLeftIcon(R.drawable.user_ic_back_with_bg);
                showImView(true);
                mMoreView.setImageResource(LoginManager.getInstance().isSelf(profileId) ? R.drawable.user_ic_user_setting_expand : R.drawable.user_ic_more_with_bg);
            }
            getStatusBarConfig()
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    public void showImView(boolean isShow){
        // On one's own profile the IM icon stays as setUserInfo left it, hidden, so scroll changes
        // never show a chat button to oneself.
        if (LoginManager.getInstance().isSelf(profileId)){
            return;
        }
        mImView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRightClick(View view) {
        // One's own profile opens settings; anyone else's opens the report flow with this
        // fragment's API and profile id.
        if (LoginManager.getInstance().isSelf(profileId)) {
            RouterHelper.getUserRouter().goUserSettingFragment(getAttachActivity());
        } else {
            UserHelper.INSTANCE.doReport(getAttachActivity(), mApi, profileId);
        }
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);

        // A refresh or login event refetches the whole profile, which also updates the follow
        // state and the self-only views after logging in.
        if ("user_event_refresh".equals(event.getEvent()) || "login_event_login".equals(event.getEvent())) {
            getUserInfo();
        } else if ("refresh_state_event".equals(event.getEvent()) && event instanceof DataChangeEvent) {
            DataChangeEvent dataChangeEvent = (DataChangeEvent) event;

            // Only follow changes for the profile on this page are applied; the count comes from
            // the event, and mutual is recomputed as followed and following before the button is
            // redrawn.
            if ("type_user_follow".equals(dataChangeEvent.getType()) &&
                    TextUtils.equals(profileId, dataChangeEvent.getId())) {
                mFansCount.setText(NumberUtils.format(dataChangeEvent.getCount(), "0"));

                if (mProfileBean != null) {
                    mProfileBean.setFollowing(dataChangeEvent.isChecked());
                    mProfileBean.setMutual(mProfileBean.isFollowed() && mProfileBean.isFollowing());
                    setFollowStatues(mProfileBean);
                }
            } else if ("type_works_star".endsWith(dataChangeEvent.getType())) {
                // 收藏/取消收藏
                getUserInfo();
            } else if ("type_works_delete".endsWith(dataChangeEvent.getType())) {
                // endsWith is called on the literal, so these two branches match a type equal to
                // the literal or a trailing part of it; star and delete changes refetch the
                // profile so the post counts update.
                getUserInfo();
            }
        }
    }

    /**
     * Returning true makes onViewCreated apply the ImmersionBar title bar handling.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown as is
        // without a throws clause; the RuntimeException return type only lets callers write throw
        // rethrow$(...) to end the branch.
        throw (T) thrown;
    }
}
