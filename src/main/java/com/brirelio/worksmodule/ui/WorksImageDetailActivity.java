/*
 * Shows the detail screen of an image post. It fetches the post by the id passed in the launch
 * intent, then fills the author header, image pager, topic tag, embedded comment list and bottom
 * like/collect/comment bar from the one returned WorksDetailBean. That bean, held in mWorksBean,
 * is the shared state that the click handlers and network callbacks read and toggle, and taps do
 * nothing until it has loaded with an author profile. Like, collect and follow results are posted
 * as DataChangeEvent. onMsgEvent applies such events for this post, refreshes the comment count,
 * or closes or reloads the screen when the post is deleted or updated.
 */
package com.brirelio.worksmodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.RecyclerPagerAdapter;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.MoeDrawableUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.basemodule.activity.BaseTitleBarActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.adapter.BaseImageAdapter;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.bean.comment.CommentBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.bean.works.ImageBean;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.commentmodule.helper.CommentHelper;
import com.brirelio.commentmodule.helper.CommentParams;
import com.brirelio.commentmodule.helper.SimpleCommentListener;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.umeng.Platform;
import com.brirelio.umeng.UmengShare;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.helper.WorksHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

@Route(path = RouterUrls.WorksModuleUrls.WORKS_WORKS_IMAGE_DETAIL_ACTIVITY)
public class WorksImageDetailActivity extends BaseTitleBarActivity {

    /**
     * Puts the post id under "key_id", the key initData reads back. When started from an Activity
     * it also applies the slide-in/slide-out window animation; a non-Activity context just starts
     * the intent with no transition.
     */
    public static void startActivity(Context ctx, String id) {
        Intent intent = new Intent(ctx, WorksImageDetailActivity.class);
        intent.putExtra("key_id", id);
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in_window, R.anim.left_out_window);
        } else {
            ctx.startActivity(intent);
        }
    }

    protected TextView tvTitleHeader;
    protected TextView tvFollow;
    protected ImageView ivTitleHeader;
    protected ImageView mMoreView;
    protected ImageView mWantView;

    protected AppBarLayout mAppBar;
    protected ViewPager mImageViewPager;
    protected CircleIndicator mIndicator;
    protected TextView mImageTitleTile;
    protected TextView mImageTitle;
    protected TextView mImageContent;
    protected TagFlowLayout mTagLayout;
    protected TextView mImageTime;
    protected TextView mImageTotalCount;
    protected TextView mBottomLike;
    protected LinearLayout mLikeContainer;
    protected TextView mBottomCollect;
    protected LinearLayout mCollectContainer;
    protected TextView mBottomComment;

    protected String mId;
    protected WorksDetailBean mWorksBean;
    /**
     * Shared API client for the detail load, refresh, like, collect and follow requests below.
     */
    protected WorksApi mApi = WorksApi.create(this);
    protected WorksHelper mHelper = WorksHelper.create();
    protected CommentHelper mCommentHelper;
    /**
     * Tracks whether the app bar is expanded, kept current by the offset listener in initView.
     * Comment taps use it to collapse the bar first instead of opening a reply. It stays true
     * until the listener reports otherwise.
     */
    protected boolean mAppBarIsExpand = true;

    @Override
    public int getLayoutId() {
        return R.layout.works_activity_image_detail;
    }

    @Override
    public void initView() {
        super.initView();
        mMoreView = findViewById(R.id.iv_title_more);
        ivTitleHeader = findViewById(R.id.iv_title_header);
        tvTitleHeader = findViewById(R.id.tv_title_header);
        mImageTitleTile = findViewById(R.id.tv_title_time);
        tvFollow = findViewById(R.id.tv_follow);
        mTagLayout = findViewById(R.id.tag_layout);
        // Hidden until setTopicsInfo knows whether the post has a topic.
        mTagLayout.setVisibility(View.GONE);

        mAppBar = findViewById(R.id.app_bar);
        mAppBar.addOnOffsetChangedListener((layout, verticalOffset) -> {
            // The bar counts as collapsed once the absolute offset reaches the total scroll range.
            // With a range of 300 px, an offset of -300 gives false, while any smaller scroll such
            // as -120 still counts as expanded.
            if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
                mAppBarIsExpand = false;
            } else {
                mAppBarIsExpand = true;
            }
        });

        mImageViewPager = findViewById(R.id.view_pager);
        mIndicator = findViewById(R.id.indicator);
        mImageTitle = findViewById(R.id.tv_image_title);
        mImageContent = findViewById(R.id.tv_image_content);
        mImageTime = findViewById(R.id.tv_image_time);
        mImageTotalCount = findViewById(R.id.tv_image_comment_total_count);

        mBottomLike = findViewById(R.id.tv_bottom_like);
        mLikeContainer = findViewById(R.id.ll_bottom_like);
        mBottomCollect = findViewById(R.id.tv_bottom_collect);
        mCollectContainer = findViewById(R.id.ll_bottom_collect);
        mBottomComment = findViewById(R.id.tv_bottom_comment);

        // The ids registered just below all land in onClick. It handles comment, avatar, more and
        // want-button taps itself and passes follow, send, like and collect taps to
        // needLoginClick.
        mWantView = findViewById(R.id.iv_i_want);
        //点击事件
        setOnClickListener(R.id.tv_follow,
                R.id.iv_title_header,
                R.id.ll_bottom_like,
                R.id.ll_bottom_collect,
                R.id.ll_bottom_comment,
                R.id.tv_send_content,
                R.id.iv_title_more,
                R.id.iv_i_want
        );
        // Loads the want-button image from a local drawable at a fixed 98 by 87 dp size;
        // setBottomInfo later decides whether it is shown.
        OssImageLoader.loadResImage(mWantView, R.drawable.works_img_consult_i_want, DisplayUtils.dp2px(98), DisplayUtils.dp2px(87));
    }

    @Override
    public void initData() {
        // Reads the id that startActivity stored under "key_id". It is used both for the detail
        // request and as the post id given to the comment list.
        mId = getString("key_id");

        getWorksDetail();

        // The comment helper must exist before setCommentInfo calls its init, which happens from
        // the detail request's success callback.
        mCommentHelper = CommentHelper.createHelper();
    }

    /**
     * Sizes the pager through the helper and keeps every page alive by setting the offscreen limit
     * to the image count. The dot indicator shows only for two or more images: three images give a
     * limit of 3 and a visible indicator, while one image hides it.
     */
    protected void initImagePager(List<ImageBean> imageBeans) {
        mHelper.setImagePagerSize(imageBeans, mImageViewPager);
        mImageViewPager.setOffscreenPageLimit(imageBeans.size());
        mImageViewPager.setAdapter(new RecyclerPagerAdapter(new BaseImageAdapter(mImageViewPager, imageBeans)));
        mIndicator.setViewPager(mImageViewPager);
        if (imageBeans.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the post in mWorksBean first so click handlers can act on it, then fills the user,
     * image, topic, comment and bottom sections from the same data. On any error it shows the
     * message and closes the screen, since there is nothing to display. It runs again when a
     * type_works_update event arrives for this post.
     */
    private void getWorksDetail() {
        mApi.getWorksImageDetail(mId, new SimpleCallback<WorksDetailBean>(this, WorksDetailBean.class) {
            @Override
            public void onSuccess(PageResponse<WorksDetailBean> response) {
                super.onSuccess(response);
                mWorksBean = response.getData();
                setUserInfo(response.getData());
                setImageInfo(response.getData());
                setTopicsInfo(response.getData());
                setCommentInfo(response.getData());
                setBottomInfo(response.getData());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                showToast(errorMsg);
                finish();
            }
        });
    }

    /**
     * Builds a single tag from the post's one topic, using a one-element list as the adapter data;
     * with no topic the tag row stays hidden.
     */
    private void setTopicsInfo(WorksDetailBean data) {
        if (data.getTopic() == null) {
            mTagLayout.setVisibility(View.GONE);
        } else {
            // Padding and minimum height are converted from dp once here and captured by the
            // adapter's getView.
            int paddingX = DisplayUtils.dp2px(16);
            int paddingY = DisplayUtils.dp2px(5);
            int minHeight = DisplayUtils.dp2px(30);
            mTagLayout.setVisibility(View.VISIBLE);
            mTagLayout.setAdapter(new TagAdapter<TopicBean>(Collections.singletonList(data.getTopic())) {
                @Override
                public View getView(FlowLayout parent, int position, TopicBean bean) {
                    TextView text = new TextView(parent.getContext());
                    text.setCompoundDrawablePadding(DisplayUtils.dp2px(4));
                    // The prefix icon is tinted with the primary color before being set as the
                    // left compound drawable, 4 dp from the text.
                    Drawable drawable = MoeDrawableUtils.tint(AppCompatResources.getDrawable(parent.getContext(), R.drawable.works_ic_topic_prefix), getResources().getColor(R.color.colorPrimary));
                    text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    text.setText(bean.getName());
                    text.setTextSize(15);
                    text.setTextColor(parent.getContext().getResources().getColor(R.color.common_text_color));
                    text.setPadding(paddingX, paddingY, paddingX, paddingY);
                    text.setMinHeight(minHeight);
                    text.setBackground(AppCompatResources.getDrawable(parent.getContext(), R.drawable.bg_common_button_bg_f5_solid));
                    text.setGravity(Gravity.CENTER);
                    // Long topic names stay on one line and end in an ellipsis.
                    text.setSingleLine();
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    text.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return text;
                }
            });
            // Re-checks the topic at tap time, then opens the topic detail fragment in a
            // single-fragment activity with the topic bean passed serialized. Returning true marks
            // the tap as handled.
            mTagLayout.setOnTagClickListener((view, position, parent) -> {
                if (data.getTopic() != null) {
                    SingleFragmentActivity.startActivity(view.getContext(),
                            WorksTopicsDetailFragment.class,
                            BundleBuilder.create().putSerializable("key_topic_bean", data.getTopic()).get());
                }
                return true;
            });
        }
    }

    /**
     * Content is hidden when it is empty or null. The header time and the body time format the
     * same creation time through two different helper converters.
     */
    private void setImageInfo(WorksDetailBean bean) {
        mImageTitle.setText(bean.getTitle());
        mImageContent.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
        mImageContent.setText(bean.getContent());
        mImageTitleTile.setText(mHelper.convertTime2(bean.getCreatedAt()));
        mImageTime.setText(mHelper.convertTime(bean.getCreatedAt()));
        initImagePager(bean.getImages());
    }

    /**
     * Configures the embedded comment list for this post id, adds the author's profile id when
     * present, and hosts the list in fl_container. It runs on first load and again after each
     * comment-count change event, so init is called each time.
     */
    private void setCommentInfo(WorksDetailBean bean) {
        CommentParams params = CommentParams.create().setPostId(mId);
        if (bean.getProfile() != null) {
            params.setProfileId(bean.getProfile().getId());
        }
        params.setWrapContent(true);
        mCommentHelper.init(getSupportFragmentManager(), R.id.fl_container, params.buildBundle(), new SimpleCommentListener() {
            @Override
            public void onCommentClick(CommentBean bean) {
                super.onCommentClick(bean);
                //点击评论
                if (mAppBarIsExpand) {
                    mAppBar.setExpanded(false, false);
                }
            }
        });
        //设置评论条数
        mImageTotalCount.setText(getString(R.string.works_comment_total_hint, NumberUtils.format(bean.getCommentCount(), "")));
        // Sets the bottom comment label here as well, because a comment-count refresh calls only
        // this method and not setBottomInfo.
        mBottomComment.setText(NumberUtils.format(bean.getCommentCount(), "评论"));
    }


    /**
     * Shows the three counts with their labels. Like and collect are marked selected from the
     * post's flags on both the text and its container, so both selected-state drawables match. The
     * want button appears only when the post allows a buy button.
     */
    private void setBottomInfo(WorksDetailBean bean) {
        mBottomComment.setText(NumberUtils.format(bean.getCommentCount(), "评论"));
        mBottomLike.setText(NumberUtils.format(bean.getLikeCount(), "喜欢"));
        mBottomCollect.setText(NumberUtils.format(bean.getStarCount(), "收藏"));
        mBottomLike.setSelected(bean.isLike());
        mLikeContainer.setSelected(bean.isLike());
        mBottomCollect.setSelected(bean.isStar());
        mCollectContainer.setSelected(bean.isStar());
        mWantView.setVisibility(bean.isShowBuyButton() ? View.VISIBLE : View.GONE);
    }

    /**
     * With no author profile, the follow button is hidden and the header is left untouched. On the
     * signed-in user's own post, the follow button is hidden and the more button shows a tinted
     * more icon; on anyone else's post it shows a tinted share icon.
     */
    private void setUserInfo(WorksDetailBean bean) {
        if (bean.getProfile() == null) {
            tvFollow.setVisibility(View.GONE);
        } else {
            ProfileBean profileBean = bean.getProfile();
            //如果是自己 不显示
            if (LoginManager.getInstance().isSelf(profileBean.getId())) {
                tvFollow.setVisibility(View.GONE);
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.base_ic_right_more);
                if (drawable != null) {
                    // mutate keeps the tint from spreading to other users of the same drawable
                    // resource.
                    drawable.mutate().setTint(getResources().getColor(R.color.common_text_color));
                }
                mMoreView.setImageDrawable(drawable);
            } else {
                Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_share_light);
                if (drawable != null) {
                    drawable.mutate().setTint(getResources().getColor(R.color.common_text_color));
                }
                mMoreView.setImageDrawable(drawable);
            }
            tvTitleHeader.setText(profileBean.getNickname());
            // Follow state comes from the post's own following flag, not from the profile;
            // follow() and the follow event handler both keep this flag updated.
            if (bean.isFollowing()) {
                tvFollow.setText(R.string.works_user_followed);
                tvFollow.setSelected(true);
            } else {
                tvFollow.setText(R.string.works_user_follow);
                tvFollow.setSelected(false);
            }
            int iconSize = DisplayUtils.dp2px(30);
            // Loads the author avatar at a 30 dp size.
            OssImageLoader.loadAvatarImage(ivTitleHeader, profileBean.getAvatarUrl(), iconSize, R.color.white);
        }
    }


    /**
     * Every tap is ignored until the post has loaded with an author profile. Comment, avatar, more
     * and want taps are handled here directly; any other registered id falls through to
     * needLoginClick.
     */
    @Override
    public void onClick(View view) {
        if (mWorksBean == null) {
            return;
        }
        ProfileBean profile = mWorksBean.getProfile();
        if (profile == null) {
            return;
        }

        int id = view.getId();
        //回复
        if (id == R.id.ll_bottom_comment) {
            // The first comment tap collapses the app bar to reveal the comments; only a tap while
            // collapsed opens the reply input.
            if (mAppBarIsExpand) {
                mAppBar.setExpanded(false, false);
            } else {
                tryReplyWorks();
            }
            return;
        } else if (id == R.id.iv_title_header) {
            //头像
            RouterHelper.getUserRouter().goUserInfoFragment(this, profile.getId());
            return;
        } else if (id == R.id.iv_title_more) {
            // The guard above already ensures mWorksBean is loaded, which showMorePopup needs
            // before it opens anything.
            showMorePopup();
            return;
        } else if (id == R.id.iv_i_want) {
            mHelper.goConsult(this, mWorksBean);
            return;
        }

        needLoginClick(view);
    }

    /**
     * Opens the share and operate popup for this post and passes the API client along. A share
     * error is shown as a toast, while success needs no action.
     */
    @SingleClick
    private void showMorePopup() {
        if (mHelper != null && mWorksBean != null) {
            mHelper.showShareAndOperatePopup(this, mApi, mWorksBean, new UmengShare.OnShareListener() {
                @Override
                public void onSucceed(Platform platform) {

                }

                @Override
                public void onError(Platform platform, Throwable error) {
                    showToast(error.getMessage());
                }
            });
        }
    }

    /**
     * Repeats the loaded-post checks because it reads the profile and post ids. It then dispatches
     * follow, reply, like and collect, each gated by its own login annotation.
     */
    private void needLoginClick(View view) {
        if (mWorksBean == null) {
            return;
        }
        ProfileBean profile = mWorksBean.getProfile();
        if (profile == null) {
            return;
        }
        int id = view.getId();
        // 关注
        if (id == R.id.tv_follow) {
            follow(profile.getId());
            return;
        } else if (id == R.id.tv_send_content) {   //回复
            tryReplyWorks();
            return;
        } else if (id == R.id.ll_bottom_like) { //喜欢
            like(mWorksBean.getId());
            return;
        } else if (id == R.id.ll_bottom_collect) { //收藏
            collect(mWorksBean.getId());
            return;
        }
    }

    @SingleClick
    @NeedLogin(fromModule = "post_image", fromContent = "comment_input")
    private void tryReplyWorks() {
        // Opens the reply input through the comment helper's action, which depends on
        // mCommentHelper having been created in initData.
        mCommentHelper.getAction().replyWorks();
    }

    @SingleClick
    @NeedLogin
    private void goMyInfoFragment() {
        // Opens the signed-in user's own profile page, using the profile id held by the login
        // manager.
        RouterHelper.getUserRouter().goUserInfoFragment(this, LoginManager.getInstance().getProfileId());
    }

    /**
     * 收藏
     *
     * @param postId
     */
    @SingleClick
    @NeedLogin(fromModule = "post_image", fromContent = "post_star_button")
    private void collect(String postId) {
        // The server call toggles the star, so on success the local flag is flipped and the count
        // moved by one to match. For example, 12 and not starred becomes 13 and starred, with a
        // success toast, and a second tap returns to 12 with a cancel toast. The event at the end
        // carries the new state and count.
        mApi.collect(postId, new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                mWorksBean.setStar(!mWorksBean.isStar());
                if (mWorksBean.isStar()) {
                    mWorksBean.setStarCount(mWorksBean.getStarCount() + 1);
                    mBottomCollect.setSelected(true);
                    mCollectContainer.setSelected(true);
                    showToast(R.string.works_tips_collect_success);
                } else {
                    mWorksBean.setStarCount(mWorksBean.getStarCount() - 1);
                    mBottomCollect.setSelected(false);
                    mCollectContainer.setSelected(false);
                    showToast(R.string.works_tips_collect_cancel);
                }
                mBottomCollect.setText(NumberUtils.format(mWorksBean.getStarCount(), "收藏"));
                //1.详情更新2.发送event
                DataChangeEvent.create("type_works_star", mWorksBean.getId(), mWorksBean.isStar(), mWorksBean.getStarCount()).post();
            }
        });
    }

    /**
     * 喜欢
     *
     * @param postId
     */
    @SingleClick
    @NeedLogin(fromModule = "post_image", fromContent = "post_like_button")
    private void like(String postId) {
        // Same toggle pattern as collect but without a toast. It flips isLike, moves the count by
        // one, redraws the label and posts a like change event with the new state and count.
        mApi.worksLike(postId, new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                mWorksBean.setLike(!mWorksBean.isLike());
                if (mWorksBean.isLike()) {
                    mWorksBean.setLikeCount(mWorksBean.getLikeCount() + 1);
                    mBottomLike.setSelected(true);
                    mLikeContainer.setSelected(true);
                } else {
                    mWorksBean.setLikeCount(mWorksBean.getLikeCount() - 1);
                    mBottomLike.setSelected(false);
                    mLikeContainer.setSelected(false);
                }
                mBottomLike.setText(NumberUtils.format(mWorksBean.getLikeCount(), "喜欢"));
                //1.详情更新2.发送event
                DataChangeEvent.create("type_works_like", mWorksBean.getId(), mWorksBean.isLike(), mWorksBean.getLikeCount()).post();
            }
        });
    }

    /**
     * 关注
     *
     * @param profileId
     */
    @SingleClick
    @NeedLogin(fromModule = "post_image", fromContent = "follow_button")
    private void follow(String profileId) {
        // On success it flips the post's following flag and updates the button text and selection;
        // only a new follow shows a toast. The posted event carries the author's id and the
        // profile's following count, which this method does not change. Errors are shown as a
        // toast.
        mApi.follow(profileId, new SimpleCallback<String>(this, String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                mWorksBean.setFollowing(!mWorksBean.isFollowing());
                if (mWorksBean.isFollowing()) {
                    tvFollow.setText(R.string.works_user_followed);
                    tvFollow.setSelected(true);
                    showToast(R.string.works_user_follow_tips);
                } else {
                    tvFollow.setText(R.string.works_user_follow);
                    tvFollow.setSelected(false);
                }
                DataChangeEvent.create("type_user_follow", mWorksBean.getProfile().getId(), mWorksBean.isFollowing(), mWorksBean.getProfile().getFollowingCount()).post();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                showToast(errorMsg);
            }
        });
    }


    /**
     * Handles two kinds of bus events. A comment-count change reloads the post and redraws only
     * the comment section. Refresh-state DataChangeEvents are matched by type and by this post's
     * or author's id before any view is touched.
     */
    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);
        if (event.getEvent().equals("comment_event_count_changed")) {
            // The reload replaces mWorksBean, so later taps toggle from the fresh flags and
            // counts, but only the comment labels are redrawn. On error nothing beyond the base
            // callback happens and the screen stays open.
            mApi.getWorksImageDetail(mId, new SimpleCallback<WorksDetailBean>(this, WorksDetailBean.class) {
                @Override
                public void onSuccess(PageResponse<WorksDetailBean> response) {
                    super.onSuccess(response);
                    mWorksBean = response.getData();
                    setCommentInfo(response.getData());
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                }
            });
        } else if ("refresh_state_event".equals(event.getEvent()) && event instanceof DataChangeEvent) {
            DataChangeEvent changeEvent = (DataChangeEvent) event;
            if ("type_works_like".equals(changeEvent.getType())) {
                // Ignores events for other posts, and events that arrive before the bottom views
                // are bound.
                if (mBottomLike == null || !TextUtils.equals(mId, changeEvent.getId())) {
                    return;
                }
                // The model is updated when loaded so a later tap toggles from the event's values.
                // For example, an event with checked true and count 8 makes the next tap here flip
                // to not liked with 7.
                if (mWorksBean != null) {
                    mWorksBean.setLike(changeEvent.isChecked());
                    mWorksBean.setLikeCount(changeEvent.getCount());
                }
                mBottomLike.setSelected(changeEvent.isChecked());
                mLikeContainer.setSelected(changeEvent.isChecked());
                mBottomLike.setText(NumberUtils.format(changeEvent.getCount(), "喜欢"));
            } else if ("type_works_star".equals(changeEvent.getType())) {
                // Ignores collect events for other posts, and events that arrive before the views
                // are bound.
                if (mBottomCollect == null || !TextUtils.equals(mId, changeEvent.getId())) {
                    return;
                }
                if (mWorksBean != null) {
                    mWorksBean.setStar(changeEvent.isChecked());
                    mWorksBean.setStarCount(changeEvent.getCount());
                }
                mBottomCollect.setSelected(changeEvent.isChecked());
                mCollectContainer.setSelected(changeEvent.isChecked());
                mBottomCollect.setText(NumberUtils.format(changeEvent.getCount(), "收藏"));
            } else if ("type_user_follow".equals(changeEvent.getType())) {
                if (tvFollow == null) {
                    return;
                }
                // Applies only when the event's id matches this post's author and the post has
                // loaded.
                if (mWorksBean == null || mWorksBean.getProfile() == null || !TextUtils.equals(mWorksBean.getProfile().getId(), changeEvent.getId())) {
                    return;
                }
                ProfileBean user = mWorksBean.getProfile();
                user.setFollowing(changeEvent.isChecked());
                // follow() toggles from the work's own flag, so it follows the event too.
                mWorksBean.setFollowing(changeEvent.isChecked());
                // Mutual is recomputed from the two flags. The four branches then reduce to this:
                // selected with the followed label whenever this user follows the author, and the
                // plain follow label otherwise. For example, following false with followed true
                // shows the follow label, not selected.
                user.setMutual(user.isFollowing() && user.isFollowed());
                if (user.isMutual()) {
                    tvFollow.setSelected(true);
                    tvFollow.setText("已关注");
                } else if (user.isFollowed() && !user.isFollowing()) {
                    tvFollow.setSelected(false);
                    tvFollow.setText("关注");
                } else if (!user.isFollowed() && user.isFollowing()) {
                    tvFollow.setSelected(true);
                    tvFollow.setText("已关注");
                } else {
                    tvFollow.setSelected(false);
                    tvFollow.setText("关注");
                }
            } else if ("type_works_delete".equals(changeEvent.getType())) { //删除
                // Closes the screen only when the deleted post is the one shown here.
                if (mWorksBean != null
                        && TextUtils.equals(mWorksBean.getId(), changeEvent.getId())) {
                    finish();
                }
            } else if ("type_works_update".equals(changeEvent.getType())) { //刷新
                // Reloads the whole post when this post was updated elsewhere; if that reload
                // fails, getWorksDetail closes the screen.
                if (mWorksBean != null
                        && TextUtils.equals(mWorksBean.getId(), changeEvent.getId())) {
                    getWorksDetail();
                }
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
