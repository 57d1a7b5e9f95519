/*
 * Shows a vertically paged list of work videos, one full-screen page at a time, with a single
 * shared VideoPlayer moved into whichever page's player container is active. initData loads a list
 * seeded by one post id; startPlay attaches the player to a page, queues preload tasks and fetches
 * more items once the last page plays, while the scroll and detach listeners start or release
 * playback as pages settle or leave the window. mCurPos and mLastPos track the playing page and
 * the page playing when the player was last reset. The SimpleTimer, tagged with the playing post's
 * id, measures watch time that tryReport turns into view reports whenever the post changes or the
 * screen closes. Like, collect, follow and comment actions call the API and patch the item in
 * place with payload adapter updates, and broadcast change events can close or reload the screen.
 */
package com.brirelio.worksmodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.comment.CommentBean;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.util.SimpleTimer;
import com.brirelio.commentmodule.helper.CommentHelper;
import com.brirelio.commentmodule.helper.CommentListener;
import com.brirelio.commentmodule.helper.CommentParams;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.umeng.Platform;
import com.brirelio.umeng.UmengShare;
import com.brirelio.video.QeVideoController;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.adapter.WorksVideoAdapter;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.helper.WorksHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.yc.pagerlib.recycler.PagerLayoutManager;
import com.yc.video.player.SimpleStateListener;
import com.yc.video.player.VideoPlayer;
import com.yc.video.player.VideoViewManager;
import com.yc.video.tool.PlayerUtils;
import com.yc.video.ui.view.BasisVideoController;
import com.yc.video.ui.view.InterControlView;
import com.yc.videocache.cache.PreloadManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品视频播放页
 */
@Route(path = RouterUrls.WorksModuleUrls.WORKS_WORKS_VIDEO_DETAIL_ACTIVITY)
public class WorksVideoDetailActivity extends BaseActivity {

    protected WorksApi mApi;
    protected CommentHelper mCommentHelper;
    protected WorksHelper mHelper;

    /**
     * Same list instance handed to the adapter in initView; every later change goes through this
     * list followed by a notify call on mAdapter.
     */
    protected List<WorksDetailBean> mVideos;
    protected WorksVideoAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected PagerLayoutManager mLinearLayoutManager;

    protected PreloadManager mPreloadManager;
    protected VideoPlayer mVideoPlayer;
    protected BasisVideoController mController;

    /**
     * Seed post id read from the "key_id" extra; it is the id passed to the initial loadVideos
     * call.
     */
    protected String mId;

    /**
     * -1 means no page. mCurPos is the page the player is attached to; mLastPos is copied from
     * mCurPos in the player's state-0 branch and is what resume() replays.
     */
    int mCurPos = -1, mLastPos = -1;

    /**
     * The timer's tag holds the id of the post being timed; tryReport compares and replaces it
     * when playback moves to another post.
     */
    SimpleTimer timer;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, WorksVideoDetailActivity.class);
        intent.putExtra("key_id", id);
        // From an Activity the start uses a slide transition; any other Context needs
        // FLAG_ACTIVITY_NEW_TASK, since Android refuses to start an activity from outside an
        // activity task without it.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.right_in_window, R.anim.left_out_window);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Helpers and the video list are created at construction so they exist before initView builds
     * the adapter and initData starts loading.
     */
    public WorksVideoDetailActivity() {
        mApi = WorksApi.create(this);
        mHelper = WorksHelper.create();
        mCommentHelper = CommentHelper.createHelper();
        mVideos = new ArrayList<>();
        timer = new SimpleTimer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.works_activity_video_detail;
    }

    private void clickMore(WorksDetailBean detailBean) {
        if (mHelper == null){
            return;
        }
        // Share errors surface the throwable's message as a toast; success and cancel do nothing.
        mHelper.showShareAndOperatePopup(this, mApi, detailBean, new UmengShare.OnShareListener() {
            @Override
            public void onSucceed(Platform platform) {

            }

            @Override
            public void onError(Platform platform, Throwable t) {
                showToast(t.getMessage());
            }

            @Override
            public void onCancel(Platform platform) {

            }
        });
    }

    private void addOnChildAttachStateChangeListener() {
        // Releases playback when the page holding the player scrolls out of the window, so no
        // detached page keeps playing.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Detach callbacks can still arrive while the activity is closing; releasing then
                // is skipped because finish() already releases.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                FrameLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer == null) {
                    return;
                }
                // startPlay inserts the player at index 0 of the container, so child 0 is the only
                // place it can be. A full-screen player is left alone.
                View v = playerContainer.getChildAt(0);
                if (v != null && v == mVideoPlayer && !mVideoPlayer.isFullScreen()) {
                    releaseVideoView();
                }
            }
        });
    }

    private void addOnScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the last scroll, handed to the preload manager so it can order preload
            // work around mCurPos.
            boolean mIsReverseScroll;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动停止后，开始预加载
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                    //滚动停止后，自动播放
                    autoPlayer(recyclerView);
                } else {
                    //滚动过程中，停止预加载
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy of 0 counts as reverse scrolling, since only a positive dy sets this false.
                if (dy > 0) {
                    //向下滚动
                    mIsReverseScroll = false;
                } else {
                    //向上滚动
                    mIsReverseScroll = true;
                }
            }
        });
    }

    @Override
    public void initView() {
        getStatusBarConfig().statusBarDarkFont(false)
                .navigationBarColor(R.color.black, 0.2f)
                .init();
        // The player and controller are built first so they exist before any click or scroll can
        // call startPlay.
        initVideoView();
        mRecyclerView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new PagerLayoutManager(this, RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new WorksVideoAdapter(ImmersionBar.getStatusBarHeight(this), mVideos);
        //监听item图层点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping a page plays it; startPlay does nothing if that page already holds the
            // player.
            startPlay(position);
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.iv_back) {
                onBackPressed();
                return;
            }
            WorksDetailBean detailBean = mVideos.get(position);
            if (detailBean == null) {
                return;
            }
            // Header and more buttons act only when the item has a profile; all other ids fall
            // through to needLoginClick, which also ignores items without a profile.
            if (detailBean.getProfile() != null) {
                if (id == R.id.iv_header) {
                    if (detailBean.getProfile() != null) {
                        RouterHelper.getUserRouter().goUserInfoFragment(this, detailBean.getProfile().getId());
                    }
                    return;
                }

                if (id == R.id.iv_more) {
                    clickMore(detailBean);
                    return;
                }
            }
            needLoginClick(view, detailBean, position);
        });
        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, the payload updates from like, collect, follow and comment
        // changes redraw in place without change animations.
        mRecyclerView.setItemAnimator(null);

        addOnChildAttachStateChangeListener();
        addOnScrollListener();
    }

    @NeedLogin(fromContent = "comment_input", fromModule = "post_video")
    private void showSendController(WorksDetailBean detailBean, int position) {
        mCommentHelper.initPopup(this,
                CommentParams.create()
                        .setPostId(detailBean.getId())
                        .setProfileId(detailBean.getProfile().getId())
                        .setTotalCount(detailBean.getCommentCount()).buildBundle(),
                new CommentListener() {
                    @Override
                    public void onViewInitialized() {

                    }

                    // The delta is not applied directly; the popup fragment's own total is copied
                    // into the item, then only the "comment" payload is redrawn.
                    @Override
                    public void onTotalCountChanged(int delta) {
                        if (mCommentHelper.getPopupFragment() != null) {
                            long count = mCommentHelper.getPopupFragment().getTotalCount();
                            detailBean.setCommentCount(count);
                            mAdapter.notifyItemChanged(position, "comment");
                        }
                    }

                    @Override
                    public void onCommentClick(CommentBean commentBean) {

                    }
                });
    }

    /**
     * Routes each action button by view id; clicks on ids not listed here do nothing.
     */
    protected void needLoginClick(View view, WorksDetailBean detailBean, int position) {
        int id = view.getId();
        if (detailBean.getProfile() == null) {
            return;
        }
        if (id == R.id.tv_send_content || id == R.id.ll_bottom_comment) {//弹出评论输入框
            showSendController(detailBean, position);
        } else if (id == R.id.iv_i_want) {//我想要这个
            mHelper.goConsult(this, detailBean);
        } else if (id == R.id.ll_bottom_like) {//点赞
            tryLike(detailBean, position);
        } else if (id == R.id.ll_bottom_collect) {//收藏
            tryCollect(detailBean, position);
        } else if (id == R.id.tv_follow) {//关注
            if (detailBean.getProfile() != null) {
                tryFollow(detailBean, position);
            }
        }
    }

    @NeedLogin(fromContent = "follow_button", fromModule = "post_video")
    private void tryFollow(WorksDetailBean detailBean, int position) {
        // On success the follow state is flipped locally rather than read from the response, then
        // other screens are told through a DataChangeEvent carrying the new state and the
        // unchanged fans count.
        mApi.follow(detailBean.getProfile().getId(), new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> resp) {
                super.onSuccess(resp);
                detailBean.setFollowing(!detailBean.isFollowing());
                if (detailBean.isFollowing()) {
                    showToast(R.string.works_user_follow_tips);
                }
                mAdapter.notifyItemChanged(position, "follow");

                DataChangeEvent.create("type_user_follow",
                        detailBean.getProfile().getId(),
                        detailBean.isFollowing(),
                        detailBean.getProfile().getFansCount()
                ).post();
            }

            // Follow errors show the server message; like and collect define no error handler
            // here.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast(msg);
            }
        });
    }

    @NeedLogin(fromContent = "post_like_button", fromModule = "post_video")
    private void tryLike(WorksDetailBean detailBean, int position) {
        mApi.worksLike(detailBean.getId(), new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> resp) {
                super.onSuccess(resp);
                // Example: isLike false with count 10 becomes true with 11; a second successful
                // call turns it back to false with 10.
                detailBean.setLike(!detailBean.isLike());
                if (detailBean.isLike()) {
                    detailBean.setLikeCount(detailBean.getLikeCount() + 1);
                } else {
                    detailBean.setLikeCount(detailBean.getLikeCount() - 1);
                }
                mAdapter.notifyItemChanged(position, "like");

                DataChangeEvent.create("type_works_like",
                        detailBean.getId(),
                        detailBean.isLike(),
                        detailBean.getLikeCount()
                ).post();
            }
        });
    }

    @NeedLogin(fromContent = "post_star_button", fromModule = "post_video")
    private void tryCollect(WorksDetailBean detailBean, int position) {
        mApi.collect(detailBean.getId(), new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> resp) {
                super.onSuccess(resp);

                // Same flip-and-count rule as likes, with a toast for each direction; e.g.
                // starCount 4 unstarred becomes 5 starred.
                detailBean.setStar(!detailBean.isStar());
                if (detailBean.isStar()) {
                    detailBean.setStarCount(detailBean.getStarCount() + 1);
                    showToast(R.string.works_tips_collect_success);
                } else {
                    detailBean.setStarCount(detailBean.getStarCount() - 1);
                    showToast(R.string.works_tips_collect_cancel);
                }
                mAdapter.notifyItemChanged(position, "collect");

                DataChangeEvent.create("type_works_star",
                        detailBean.getId(),
                        detailBean.isStar(),
                        detailBean.getStarCount()
                ).post();
            }
        });
    }

    protected void initVideoView() {
        mPreloadManager = PreloadManager.getInstance(this);

        // One player for the whole screen; startPlay moves it between pages instead of creating
        // one per item.
        mVideoPlayer = new VideoPlayer(this);
        //监听视频播放状态
        mVideoPlayer.setOnStateChangeListener(new SimpleStateListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // State callbacks can come after the activity has died; they are ignored then.
                if (isDied()) {
                    return;
                }
                //监听VideoViewManager释放，重置状态
                if (playState == 0) {
                    // The state-0 branch detaches the player from its page and keeps the page in
                    // mLastPos, which onResume later replays.
                    PlayerUtils.removeViewFormParent(mVideoPlayer);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                } else if (playState == 3) {
                    Logger.i("\u64ad\u653e\u4e2d");
                    if (mVideoPlayer.getDuration() > 0) {
                        // The player's duration divided by 1000 becomes the timer's answer time,
                        // e.g. 15500 gives 15; a duration of 0 or less leaves the timer untouched.
                        timer.setAnswerTime(mVideoPlayer.getDuration() / 1000);
                        timer.start();
                    }
                } else if (playState == 2) {
                    Logger.i("\u64ad\u653e\u51c6\u5907\u5b8c\u6210");
                } else if (playState == 4) {
                    timer.pause();
                }
            }
        });
        // Default scale type 6; startPlay picks 5 or 6 again for each video.
        mVideoPlayer.setScreenScaleType(6);
        //设置是否循环播放
        mVideoPlayer.setLooping(true);
        mVideoPlayer.getCurrentPosition();

        mController = new QeVideoController(this);
        //是否开启重力感应
        mController.setEnableOrientation(false);
        mController.setCanChangePosition(false);
        mController.setGestureEnabled(false);
        mController.getBottomView().findViewById(R.id.pb_bottom_progress);

        mVideoPlayer.setController(mController);
    }

    @Override
    public void initData() {
        // Initial load, so a failure closes the screen and a success replaces the list.
        mId = getString("key_id");
        loadVideos(mId, false);
    }

    protected void loadVideos(String id, boolean loadMore) {
        mApi.getWorksVideoDetail(id, new SimpleCallback<WorksDetailBean>(this, WorksDetailBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<WorksDetailBean>> resp) {
                super.onListSuccess(resp);
                // An empty or missing list changes nothing and shows nothing.
                if (resp.getData() == null || resp.getData().size() == 0) {
                    return;
                }
                if (!loadMore) {
                    mVideos.clear();
                    mVideos.addAll(resp.getData());
                    mAdapter.notifyDataSetChanged();
                    // The 300 ms delay gives the RecyclerView a layout pass after
                    // notifyDataSetChanged; startPlay attaches nothing when findViewByPosition
                    // finds no view for page 0.
                    postDelayed(() -> {
                        startPlay(0);
                    }, 300);
                } else {
                    // Example: with 5 items and a response of 4, the first is dropped and 3 are
                    // inserted at positions 5 to 7.
                    int insertPos = mVideos.size();
                    List<WorksDetailBean> datas = resp.getData();
                    // The first element is dropped when more than one came back, or when a
                    // single-element response only repeats the seed item.
                    if (datas.size() > 1 || TextUtils.equals(datas.get(0).getId(), id)) {
                        datas.remove(0);
                    }
                    mVideos.addAll(datas);
                    mAdapter.notifyItemRangeInserted(insertPos, datas.size());
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast(msg);
                // A failure of the initial load closes the screen; a load-more failure keeps it.
                if (!loadMore) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Leaving the screen fully releases the player rather than pausing it; resume() starts the
     * page again from scratch.
     */
    protected void pause() {
        releaseVideoView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Releasing the timer clears the time recorded so far, but the tag is put back so
        // tryReport still knows which post was last timed.
        String tag = timer.getTag();
        timer.release();
        timer.setTag(tag);
        resume();
    }

    protected void resume() {
        // -1 means the player has never gone through its state-0 reset, so there is no page to
        // return to.
        if (mLastPos == -1)
            return;
        //恢复上次播放的位置
        startPlay(mLastPos);
    }

    /**
     * 滑动之后自动播放视频
     */
    protected void autoPlayer(RecyclerView recyclerView) {
        Logger.i("autoPlay");
        if (recyclerView == null)
            return;
        // Plays the first child whose player container is fully visible, i.e. its local visible
        // rect spans top 0 to its full height.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            Rect rect = new Rect();
            View playerContainer = itemView.findViewById(R.id.player_container);
            if (playerContainer == null) {
                continue;
            }
            playerContainer.getLocalVisibleRect(rect);
            int height = playerContainer.getHeight();
            if (rect.top == 0 && rect.bottom == height) {
                // The page position is read from the container's tag as a string; a missing or
                // non-numeric tag throws, the break is skipped and the next child is tried.
                try {
                    //开始播放
                    startPlay(Integer.valueOf((String) playerContainer.getTag()));
                    break;
                } catch (Exception e) {

                }
            }
        }
    }

    protected void startPlay(int position) {

        // Delayed or callback-driven calls can land after the activity started closing.
        if (isFinishing() || isDestroyed())
            return;

        // Keeps a repeated tap or an idle scroll on the same page from restarting its video.
        if (mCurPos == position) {
            Logger.i("position\u76f8\u7b49\u4e86");
            return;
        }
        if (mCurPos != -1) {
            releaseVideoView();
        }

        WorksDetailBean videoBean = mVideos.get(position);
        if (videoBean == null) {
            return;
        }

        // Must run before switching: it reports the previous post's watch time and retags the
        // timer with the new post's id.
        tryReport(videoBean.getId());

        //边播边存,添加缓存任务
        mPreloadManager.addPreloadTask(videoBean.getVideoUrl(), position);

        //设置视频地址
        mVideoPlayer.setUrl(mPreloadManager.getProxyUrl(videoBean.getVideoUrl()));

        View itemView = mLinearLayoutManager.findViewByPosition(position);
        // If the page has no view yet, the URL is set but nothing is attached and mCurPos stays
        // unchanged, so a later call can retry the same position.
        if (itemView == null) {
            return;
        }
        //界面恢复
        InterControlView prepareView = itemView.findViewById(R.id.prepare_view);
        mController.addControlComponent(prepareView, true);

        //切换视频播放界面
        PlayerUtils.removeViewFormParent(mVideoPlayer);

        // Example: 720x1280 gives 0.5625, below 0.6, so type 5; 1080x1080 gives 1.0, so type 6. A
        // null size or a width under 20 falls back to type 6.
        int[] whSize = mHelper.getVideoSize(videoBean);
        if (whSize != null && whSize[0] >= 20) {
            //根据视频宽高比选择缩放类型
            int width = whSize[0];
            int height = whSize[1];
            float whRatio = width * 1.0f / height;
            if (Float.compare(whRatio, 0.6f) < 0) {
                mVideoPlayer.setScreenScaleType(5);
            } else {
                mVideoPlayer.setScreenScaleType(6);
            }
        } else {
            mVideoPlayer.setScreenScaleType(6);
        }

        FrameLayout surfaceFrameLayout = itemView.findViewById(R.id.player_container);
        surfaceFrameLayout.addView(mVideoPlayer, 0);

        // Registered under "list" so releaseVideoView can release it through the manager by that
        // tag.
        VideoViewManager.instance().add(mVideoPlayer, "list");

        // Set before start so state callbacks, including the state-0 branch, see the new page.
        mCurPos = position;
        //开始播放
        mVideoPlayer.start();
        if (mCurPos < mVideos.size() - 1) {
            //添加下一个预缓存任务
            mPreloadManager.addPreloadTask(mVideos.get(mCurPos + 1).getVideoUrl(), mCurPos + 1);
        }

        // Reaching the last page asks for more items, seeded by that page's post id; the load-more
        // path appends without replaying.
        if (mCurPos == mVideos.size() - 1) {
            loadVideos(mVideos.get(mCurPos).getId(), true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Exceptions thrown by the superclass while detaching are printed instead of crashing.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Releasing first and then reporting with an empty id flushes the watch report for the
        // post still tagged on the timer.
        releaseVideoView();
        tryReport("");
        super.finish();
    }

    /**
     * Stops the player, leaves full screen, releases everything tagged "list" and drops any forced
     * orientation other than portrait. Only mCurPos is reset; mLastPos is left for resume.
     */
    private void releaseVideoView() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            if (mVideoPlayer.isFullScreen()) {
                mVideoPlayer.stopFullScreen();
            }
        }
        VideoViewManager.instance().releaseByTag("list");
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mCurPos = -1;
    }


    private void tryReport(String nextId) {
        // Same id means the same post keeps playing, so timing continues without a report.
        if (TextUtils.equals(nextId, timer.getTag())) {
            return;
        }

        // The tags come from the item whose timer is running, the same post whose id is
        // reported.
        WorksBean worksBean = findWorksById(timer.getTag());
        String tags = "";
        if (worksBean != null) {
            tags = WorksHelper.convertTagsToReport(worksBean);
        }

        // A completed timer always sends a "post_video_complete" report and also a "post_video"
        // report when more than 3 was recorded. An incomplete one sends only "post_video", and
        // only above 3; e.g. 5 recorded but not complete gives one "post_video" report.
        if (timer.isComplete()) {
            if (timer.getPlayRecordTime() > 3) {//播放超过3秒了，才上报。
                MoeReporter report = MoeReporter.INSTANCE
                        .putFromModule("post_index")
                        .putToModule("post_index")
                        .putSubModule("post_video")
                        .putOpType("show")
                        .putPostId(timer.getTag());
                if (!TextUtils.isEmpty(tags)) {
                    report.putTagIds(tags);
                }
                report.report();
            }

            MoeReporter report = MoeReporter.INSTANCE
                    .putFromModule("post_index")
                    .putToModule("post_index")
                    .putSubModule("post_video_complete")
                    .putOpType("show")
                    .putPostId(timer.getTag());
            if (!TextUtils.isEmpty(tags)) {
                report.putTagIds(tags);
            }
            report.report();
            Logger.i("\u89c6\u9891\u64ad\u653e\u5b8c\u6210\u4e0a\u62a5 id=" + timer.getTag());
        } else {
            if (timer.getPlayRecordTime() > 3) {
                MoeReporter report = MoeReporter.INSTANCE
                        .putFromModule("post_index")
                        .putToModule("post_index")
                        .putSubModule("post_video")
                        .putOpType("show")
                        .putPostId(timer.getTag());
                if (!TextUtils.isEmpty(tags)) {
                    report.putTagIds(tags);
                }
                report.report();
                Logger.i("\u89c6\u9891\u64ad\u653e3\u79d2\u4ee5\u4e0a\u4e0a\u62a5 id=" + timer.getTag());
            }
        }
        // The timer restarts from nothing for the next post; with an empty nextId from finish(),
        // no later post is timed.
        timer.release();
        timer.setTag(nextId);
    }

    /**
     * Linear search of the loaded list; returns null when the id is not loaded, so the report
     * carries no tags.
     */
    private WorksBean findWorksById(String id) {
        for (WorksBean bean : mVideos) {
            if (TextUtils.equals(bean.getId(), id)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);
        if ("refresh_state_event".equals(event.getEvent()) && event instanceof DataChangeEvent) {
            DataChangeEvent dataEvent = (DataChangeEvent) event;

            // The scan of the loaded list runs on the io scheduler, and the screen closes on the
            // main thread if the deleted id is among the loaded items.
            if ("type_works_delete".equals(dataEvent.getType())) {
                Flowable.just(mVideos)
                        .map(beans -> {
                            boolean finish = false;
                            for (int i = 0; i < mVideos.size(); i++) {
                                WorksBean bean = beans.get(i);
                                if (TextUtils.equals(dataEvent.getId(), bean.getId())) {
                                    finish = true;
                                    break;
                                }
                            }
                            return finish;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(finish -> {
                            if (finish) {
                                finish();
                            }
                        });
            }

            if ("type_works_update".equals(dataEvent.getType())) {
                // Only an update to the post currently playing matters; it triggers a full initial
                // reload seeded by that id, which replaces the list and restarts at page 0.
                if (mCurPos >= 0 && mCurPos < mVideos.size()) {
                    WorksBean bean = mVideos.get(mCurPos);
                    if (TextUtils.equals(bean.getId(), dataEvent.getId())) {
                        loadVideos(dataEvent.getId(), false);
                    }
                }
            }
        }
    }
}
