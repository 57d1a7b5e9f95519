/*
 * Drives a form for publishing a new work made of images or one video, or for updating an existing
 * work, with a title, optional content, a category and an optional topic. initData loads the
 * launch bundle into a PublishHelper, whose publish type decides whether the grid starts from an
 * existing work, an image path, or an immediate media picker, and base data then fills the
 * category row. Picked media pass through processResult or processVideo into mShowImageList, which
 * backs the horizontal grid. Tapping publish runs checkPublish through CheckBanned and then
 * SingleClick advice, two sensitive-word checks and publish, which uploads files and hands off to
 * createVideoPublish or createImagesPublish and finally truePublish. The isLoading flag and
 * waitDialog are shared by these asynchronous callbacks and reset on success, failure or dismiss.
 */
package com.brirelio.worksmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.aop.SingleClickAspect;
import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.WaitDialog;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.CompressImageUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.watch.KeyboardWatcher;
import com.brirelio.baselib.widget.SettingBar;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.CheckBanned;
import com.brirelio.basemodule.aop.CheckBannedAspect;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.bean.uploads.FileBean;
import com.brirelio.basemodule.bean.works.ImageBean;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.bean.works.WorksPublishBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.helper.FileUploadHelper;
import com.brirelio.basemodule.helper.PhotosHelper;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.other.SimpleTextWatcher;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.util.TimeTrace;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.adapter.WorksImageGridAdapter;
import com.brirelio.worksmodule.adapter.WorksImageGridAdapterDragCallback;
import com.brirelio.worksmodule.adapter.WorksPublishCategoryAdapter;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.helper.PublishHelper;
import com.hjq.toast.ToastUtils;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.callback.SimpleSelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Registered under the works publish route so it can be opened by path; the fragment is itself the
 * item and item-child click listener for the media grid.
 */
@Route(path = RouterUrls.WorksModuleUrls.WORKS_WORKS_PUBLISH_FRAGMENT)
public class WorksPublishFragment extends TitleBarFragment<BaseActivity> implements OnItemClickListener, OnItemChildClickListener {
    /**
     * Progress dialog built anew on every publish call; its dismiss listener disposes uploads and
     * clears isLoading, and the upload and API callbacks dismiss it when they finish.
     */
    BaseDialog waitDialog;
    /**
     * Request code passed when starting the topic picker and matched again in onActivityResult.
     */
    public static final int CODE_SELECT_TOPIC = 105;
    /**
     * Content length at which the content watcher shows a limit toast; every edit at or past this
     * length toasts again.
     */
    public static final int MAX_CONTENT = 1500;
    /**
     * Title length at which the title watcher shows its limit toast; like the content limit, each
     * further edit at or past 20 characters repeats it.
     */
    public static final int MAX_TITLE = 20;

    /**
     * Annotations cached on first use by the advised methods: 0 and 1 are SingleClick and
     * CheckBanned on checkPublish, 2 and 3 are SingleClick on onItemClick and onItemChildClick.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    /**
     * Static join point descriptions for checkPublish, onItemClick and onItemChildClick, filled
     * once by ajc$preClinit and passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    protected EditText mTitleView;
    protected EditText mContentView;
    protected SettingBar mPageTopicView;
    protected RecyclerView recyclerView;
    protected NestedScrollView mScrollView;
    protected LinearLayout innerView;
    protected View contentTopLine;
    protected TextView mPublish;
    protected Space space;
    protected RecyclerView categoryRecycler;
    /**
     * Grid adapter backed by mShowImageList itself, so each change to that list is followed by
     * notifyDataSetChanged.
     */
    protected WorksImageGridAdapter mAdapter;
    protected WorksPublishCategoryAdapter mCategoryAdapter;
    protected WorksApi mApi = WorksApi.create(this);
    /**
     * Holds the publish type, works id, detail bean, selected category (tag), topic and image path
     * read from the bundle; most branches in this fragment read or write it.
     */
    protected PublishHelper mHelper = PublishHelper.create();
    /**
     * Uploader used for both video and image uploads; dispose is called when the wait dialog is
     * dismissed.
     */
    protected FileUploadHelper mUploadHelper = FileUploadHelper.getHelper();
    /**
     * Media type of the work being updated, set only from the detail bean in initData.
     */
    protected int mSelectMediaType;

    /**
     * Category list backing mCategoryAdapter, cleared and refilled when base data arrives.
     */
    protected List<CategoryBean> mCategories = new ArrayList<>();
    /**
     * Photos last returned by the picker; handed back to the picker as its preselection and pruned
     * when a grid entry is removed.
     */
    protected ArrayList<Photo> mSelectedPhotos = new ArrayList<>();
    /**
     * Grid contents: type 0 entries are images, type 1 videos and type 2 the add button; a size of
     * 1 with only the add entry means no media is chosen, which publish rejects.
     */
    protected List<FileBean> mShowImageList = new ArrayList<>();

    /**
     * Times the span from initView to leaving the screen for the look-mode report in
     * finishAndCheckReport.
     */
    protected TimeTrace mTimeTrace = TimeTrace.create();
    /**
     * True while a publish is in flight; publish returns early when it is already set, and every
     * success, failure or dismiss path sets it back to false.
     */
    boolean isLoading = false;

    static {
        // Builds the join point descriptions before any advised method can run.
        ajc$preClinit();
    }

    // AspectJ 切点的静态信息
    private static void ajc$preClinit() {
        // Each static part describes a method-execution join point from its modifier, name,
        // declaring type, parameter types and names, and return type.
        Factory factory = new Factory("WorksPublishFragment.java", WorksPublishFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "checkPublish", "com.brirelio.worksmodule.ui.WorksPublishFragment", "",
                        "", "", "void"), 346);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.brirelio.worksmodule.ui.WorksPublishFragment",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "",
                        "void"), 681);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemChildClick", "com.brirelio.worksmodule.ui.WorksPublishFragment",
                        "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "",
                        "void"), 694);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_publish;
    }

    @Override
    protected void initView() {
        // Start of the interval reported by finishAndCheckReport in look mode.
        mTimeTrace.setStartTime(System.currentTimeMillis());
        mPublish = findViewById(R.id.btn_title_publish);
        // Stays disabled until checkEnablePublish sees both a title and at least one media entry.
        mPublish.setEnabled(false);

        space = findViewById(R.id.space);
        innerView = findViewById(R.id.ll_center_container);

        mTitleView = findViewById(R.id.et_title);
        // Title edits re-evaluate the publish button, whereas content edits only check length
        // because content is not required to publish.
        mTitleView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkEnablePublish();
                if (s.toString().length() >= MAX_TITLE) {
                    showToast("最多可输入" + MAX_TITLE + "个字");
                }
            }
        });

        mScrollView = findViewById(R.id.scroll_view);
        mContentView = findViewById(R.id.et_content);
        mContentView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.toString().length() >= MAX_CONTENT) {
                    showToast("最多可输入" + MAX_CONTENT + "个字");
                }
            }
        });

        contentTopLine = findViewById(R.id.v_content_line);

        mPageTopicView = findViewById(R.id.sb_topic_page_add);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(6)));
        // The grid starts with only the add entry, so checkEnablePublish sees size 1 and keeps
        // publish disabled until media is picked.
        mShowImageList.add(new FileBean(2));
        mAdapter = new WorksImageGridAdapter(mShowImageList);
        WorksImageGridAdapterDragCallback dragCallback = new WorksImageGridAdapterDragCallback(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Child clicks handle the close icon for removal, and plain item clicks handle the add
        // entry.
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        categoryRecycler = findViewById(R.id.recycler_view_category);
        mCategoryAdapter = new WorksPublishCategoryAdapter(mCategories);
        // Tapping the already selected category does nothing; choosing another one replaces the
        // tag and clears the topic and its label, because topics are picked per category (the
        // topic picker receives the category id).
        mCategoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (view.isSelected()) {
                return;
            }

            mHelper.setTagBean(mCategories.get(position));
            mHelper.setTopicBean(null);
            mPageTopicView.setRightText("");
        });

        categoryRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10)));
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getAttachActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setAdapter(mCategoryAdapter);

        // Opening the keyboard resizes only when the content field has focus; closing it hides the
        // spacer that resizeInputMode showed.
        KeyboardWatcher.with(getAttachActivity()).setListener(new KeyboardWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardSize) {
                if (!mContentView.hasFocus()) {
                    return;
                }

                resizeInputMode();
            }

            @Override
            public void onSoftKeyboardClosed() {
                space.setVisibility(View.GONE);
            }
        });

        // Gaining focus on content also resizes, which covers moving focus into content while the
        // keyboard is already open and no open event fires.
        mContentView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                resizeInputMode();
            }
        });

        setOnClickListener(R.id.btn_cancel,
                R.id.btn_title_publish,
                R.id.sb_topic_page_add);
    }

    /**
     * Sizes a spacer below the form from screen geometry so the content field can scroll up above
     * the keyboard: the space below the topic bar, less any space below the scroll view, plus the
     * content line's offset from the scroll view's top; it then scrolls by however far the inner
     * container exceeds the scroll view.
     */
    private void resizeInputMode() {
        Rect rect = new Rect();
        Rect rectLine = new Rect();
        Rect rectTopic = new Rect();

        mScrollView.getGlobalVisibleRect(rect);
        contentTopLine.getGlobalVisibleRect(rectLine);

        mPageTopicView.getGlobalVisibleRect(rectTopic);

        int bottomRect = 0;
        int bottomScroll = 0;

        // bottomScroll is the screen space left below the scroll view, and stays 0 when the scroll
        // view reaches the screen bottom.
        boolean hasNavigationBar = ScreenUtils.getScreenHeight() > rect.bottom;
        if (hasNavigationBar) {
            bottomScroll = ScreenUtils.getScreenHeight() - rect.bottom;
        }

        bottomRect = ScreenUtils.getScreenHeight() - rectTopic.bottom;

        // Example: screen 2000, scroll rect 100..1900, line bottom 400, topic bottom 1200.
        // bottomScroll = 100, bottomRect = 800, lineOffset = 300, so the spacer is 800 - 100 + 300 =
        // 1000 px.
        int lineOffset = (rectLine.bottom - rect.top);
        space.getLayoutParams().height = bottomRect - bottomScroll + lineOffset;
        // Setting the same params object again makes the view request a new layout with the
        // changed height.
        space.setLayoutParams(space.getLayoutParams());

        space.setVisibility(View.VISIBLE);

        // Posted so the measurement runs after the spacer's new height has been laid out; a
        // negative gap is clamped to 0 so this never scrolls upward.
        post(() -> {
            int gap = innerView.getMeasuredHeight() - mScrollView.getHeight();
            if (gap < 0) {
                gap = 0;
            }
            mScrollView.smoothScrollBy(0, gap);
        });
    }

    private void checkEnablePublish() {
        // Publishing needs a non-empty title and more than one grid entry, e.g. one image plus the
        // add entry gives size 2 and enables the button; nine media with no add entry give 9 and
        // also enable it.
        boolean hasTitle = !TextUtils.isEmpty(mTitleView.getText());
        boolean hasImages = mShowImageList.size() > 1;
        mPublish.setEnabled(hasTitle && hasImages);
    }

    // 首次选择图片
    private void chooseImageFirst() {
        // First picker, opened by initData for a fresh start; a non-empty result goes through
        // processResult.
        PhotosHelper.choosePhotoAndVideo(this, new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                if (photos == null || photos.size() <= 0) {
                    return;
                }
                processResult(photos);
            }

            @Override
            public void onCancel() {
                // Cancelling the first pick closes the host activity, unless the fragment is
                // already detached.
                if (getAttachActivity() == null) {
                    return;
                }
                getAttachActivity().finish();
            }
        });
    }

    // 选择图片
    private void chooseImageNew() {
        // Reopens the mixed photo and video picker with mSelectedPhotos preselected, and a
        // non-empty result goes through processResult to replace the local picks.
        PhotosHelper.choosePhotoAndVideo(this, mSelectedPhotos, new SimpleSelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                if (photos == null || photos.size() <= 0) {
                    return;
                }
                processResult(photos);
            }
        });
    }

    // 修改作品
    private void updateImageNew() {
        // In update mode an existing video entry blocks picking with a toast; with existing server
        // images the photo-only picker is capped so the total stays at nine, e.g. 4 existing
        // images allow 5 more; otherwise the usual mixed picker opens.
        if (mHelper.checkSelectedContainsNetVideo(mShowImageList)) {
            showToast("请先移除当前视频");
        } else if (mHelper.checkSelectedContainsNetImage(mShowImageList)) {
            // 有网络图
            int allow = 9 - mHelper.getSelectedNetImage(mShowImageList);
            PhotosHelper.choosePhotos(this, mSelectedPhotos, allow, new SimpleSelectCallback() {
                @Override
                public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                    if (photos == null || photos.size() <= 0) {
                        return;
                    }
                    processResult(photos);
                }
            });
        } else {
            chooseImageNew();
        }

    }

    /**
     * Replaces mSelectedPhotos with the picked videos and rebuilds the grid as what
     * filterLocalImages returns from the current list, then one type 1 entry per video, then the
     * add entry, which is appended here regardless of count.
     */
    private void processVideo(List<Photo> photos) {
        mSelectedPhotos.clear();
        mSelectedPhotos.addAll(photos);

        List<FileBean> showVideos = new ArrayList<>();
        for (Photo video : photos) {
            // Video entries use the picked path as both the file path and the original path.
            showVideos.add(FileUploadHelper.createFileBean(
                    1, video.path, video.path));
        }

        // 只保留网络图片
        List<FileBean> localImages = mHelper.filterLocalImages(mShowImageList);
        mShowImageList.clear();
        mShowImageList.addAll(localImages);

        // 添加视频
        mShowImageList.addAll(showVideos);

        // 添加+号
        mShowImageList.add(new FileBean(2));
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The first photo's type alone decides the branch, so a batch starting with a video goes
     * wholly to processVideo; otherwise all paths are compressed asynchronously before the grid
     * changes.
     */
    private void processResult(List<Photo> photos) {
        Photo first = photos.get(0);
        if (!TextUtils.isEmpty(first.type) && first.type.contains("video")) {
            processVideo(photos);
            checkEnablePublish();
            return;
        }


        List<String> srcPaths = new ArrayList<>();
        for (Photo photo : photos) {
            srcPaths.add(photo.path);
        }

        mSelectedPhotos.clear();
        // The selection is replaced before compression finishes, so the picker's preselection
        // already reflects the new batch while the grid still shows the old entries.
        mSelectedPhotos.addAll(photos);
        // The callback's result list is indexed in step with photos: entry i gets the compressed
        // path result[i], the original path photos[i].path, and photos[i]'s width and height, so
        // result must hold at least as many entries as photos.
        CompressImageUtils.compress(getAttachActivity(), srcPaths, result -> {
            // 压缩后的图片
            List<FileBean> showImages = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                showImages.add(FileUploadHelper.createFileBean(
                        0, result.get(i), photos.get(i).path));
            }

            for (int i = 0; i < photos.size(); i++) {
                showImages.get(i).setWidth(photos.get(i).width);
                showImages.get(i).setHeight(photos.get(i).height);
            }

            // 只保留网络图片
            List<FileBean> netImages = mHelper.filterLocalImages(mShowImageList);
            mShowImageList.clear();
            mShowImageList.addAll(netImages);

            // 添加图片
            mShowImageList.addAll(showImages);


            // The add entry is appended only while there is room, e.g. 3 kept plus 6 new makes 9
            // and leaves no add button.
            if (mShowImageList.size() < 9) {
                // 添加+号
                mShowImageList.add(new FileBean(2));
            }
            mAdapter.notifyDataSetChanged();
            checkEnablePublish();

        });
    }

    /**
     * Entry point for the publish button: CheckBanned advice runs first with a closure that, when
     * proceeded, enters checkPublish_aroundBody2, where SingleClick advice wraps the real checks
     * in checkPublish_aroundBody0; anything thrown is rethrown unwrapped through rethrow$.
     */
    @SingleClick
    @CheckBanned
    private void checkPublish() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            CheckBannedAspect aspect = CheckBannedAspect.aspectOf();
            Object[] args = {this, point};
            ProceedingJoinPoint proceedingPoint = new WorksPublishFragment$AjcClosure3(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            // The CheckBanned annotation is fetched reflectively from checkPublish on the first
            // call and cached in ajc$anno$1 for later calls.
            if (annotation == null) {
                annotation = WorksPublishFragment.class.getDeclaredMethod("checkPublish")
                        .getAnnotation(CheckBanned.class);
                ajc$anno$1 = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (CheckBanned) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Real body of checkPublish: requires a non-empty title, then runs two chained asynchronous
     * sensitive-word checks, title first and content second, before calling publish; sourceData is
     * captured by both callbacks so the title and the content land on the same bean.
     */
    static final void checkPublish_aroundBody0(WorksPublishFragment fragment, JoinPoint point) {
        WorksPublishBean sourceData = new WorksPublishBean();
        String title = fragment.mTitleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            fragment.showToast("请输入标题");
            return;
        }

        // A sensitive title stops here with a toast, and content is only checked after the title
        // passes.
        BaseDataManager.INSTANCE.checkWords(title, titleSensitive -> {
            if (titleSensitive) {
                fragment.showToast(R.string.common_tips_sensitive_words);
                return;
            }

            sourceData.setTitle(title);
            String content = fragment.mContentView.getText().toString();
            // Content is checked even when it is empty, and a sensitive result stops the publish
            // with the same toast.
            BaseDataManager.INSTANCE.checkWords(content, contentSensitive -> {
                if (contentSensitive) {
                    fragment.showToast(R.string.common_tips_sensitive_words);
                    return;
                }

                sourceData.setContent(content);
                fragment.publish(sourceData);
            });
        });
    }

    /**
     * Middle layer between the CheckBanned advice and the body: applies SingleClick advice around
     * a closure that runs checkPublish_aroundBody0, caching the annotation in ajc$anno$0.
     */
    static final void checkPublish_aroundBody2(WorksPublishFragment fragment, JoinPoint point) {
        try {
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {fragment, point};
            ProceedingJoinPoint proceedingPoint = new WorksPublishFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = WorksPublishFragment.class.getDeclaredMethod("checkPublish")
                        .getAnnotation(SingleClick.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }


    /**
     * Fills the category and topic ids, using an empty string when unset, refuses when only the
     * add entry is left, shows the wait dialog and, unless a publish is already running, uploads
     * the entries that filterNetImages returns; the type of the first of them picks video or image
     * upload.
     */
    protected void publish(final WorksPublishBean publishBean) {
        publishBean.setCategoryId(mHelper.getTagBean() == null ? "" : mHelper.getTagBean().getId());
        publishBean.setTopicId(mHelper.getTopicBean() == null ? "" : mHelper.getTopicBean().getTopicId());
        if (mShowImageList.size() == 1) {
            showToast("至少选择一张图片或视频");
            return;
        }

        String message = "发布中...";
        // Update mode changes only the dialog text here; the choice between update and create is
        // made later in truePublish.
        if (mHelper.getPublishType() == PublishHelper.TYPE_UPDATE) {
            message = "更新中...";
        }

        waitDialog = new WaitDialog.Builder(getAttachActivity()).setMessage(message).create();
        waitDialog.setCancelable(true);
        // The dialog is cancelable, and dismissing it, by the user or by a callback, disposes
        // uploads and clears isLoading.
        waitDialog.addOnDismissListener(dialog -> {
            mUploadHelper.dispose();
            isLoading = false;
        });
        waitDialog.show();
        if (isLoading) {
            return;
        }

        isLoading = true;

        List<FileBean> netImages = mHelper.filterNetImages(mShowImageList);

        // Update mode with nothing to upload resends existing data: type 1 reuses the detail
        // bean's video and cover, type 0 rebuilds the images from the grid, and any other type
        // sends nothing.
        if (mHelper.getPublishType() == PublishHelper.TYPE_UPDATE && netImages.size() == 0) {
            if (mHelper.getDetailBean().getType() == 1) {
                // 二次更新视频
                createVideoPublish(publishBean, netImages, false);
            } else if (mHelper.getDetailBean().getType() == 0) {
                // 二次更新图片
                createImagesPublish(publishBean);
            }

            return;
        }

        // A video upload passes its result on as a new upload; the image upload result is not used
        // here, since createImagesPublish reads each entry's upload URL from mShowImageList
        // through getUploadUrl.
        if (netImages.get(0).getType() == 1) {
            mUploadHelper.uploadVideo(getAttachActivity(), this, netImages, new FileUploadHelper.Callback() {
                @Override
                public void onUploadSuccess(List<FileBean> result) {
                    createVideoPublish(publishBean, result, true);
                }

                @Override
                public void onFailed() {
                    // Upload failure only resets isLoading and closes the dialog; no message is
                    // shown from this callback.
                    isLoading = false;
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                }
            });

        } else {
            mUploadHelper.uploadFiles(getAttachActivity(), this, netImages, new FileUploadHelper.Callback() {
                @Override
                public void onUploadSuccess(List<FileBean> result) {
                    createImagesPublish(publishBean);
                }

                @Override
                public void onFailed() {
                    isLoading = false;
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * When newUpload is true the video URL comes from result[0] and the cover from result[1], with
     * its size written as width,height, e.g. 720 and 1280 give "720,1280"; when false the detail
     * bean's video URL and cover are reused, and neither is set if the detail bean or its cover is
     * null.
     */
    protected void createVideoPublish(WorksPublishBean publishBean, List<FileBean> result, boolean newUpload) {
        if (newUpload) {
            publishBean.setVideoUrl(mHelper.getUploadUrl(result.get(0)));

            WorksPublishBean.Image image = new WorksPublishBean.Image();
            image.setUrl(result.get(1).getUploadFileName());
            image.setSize(String.format("%d,%d", result.get(1).getWidth(), result.get(1).getHeight()));
            publishBean.setCover(image);
        } else {
            WorksDetailBean detailBean = mHelper.getDetailBean();

            if (detailBean != null && detailBean.getCover() != null) {
                publishBean.setVideoUrl(detailBean.getVideoUrl());
                WorksPublishBean.Image image = new WorksPublishBean.Image();
                image.setUrl(detailBean.getCover().getUrl());
                image.setSize(String.format("%d,%d", detailBean.getCover().getWidth(), detailBean.getCover().getHeight()));
                publishBean.setCover(image);
            }
        }

        publishBean.setType(1);
        truePublish(publishBean);
    }

    /**
     * Builds one image per grid entry that is not type 2, in grid order, each with its upload URL
     * and a width,height size such as "1080,1440"; the first image, copied through createThis,
     * becomes the cover.
     */
    protected void createImagesPublish(WorksPublishBean publishBean) {
        List<WorksPublishBean.Image> images = new ArrayList<>();
        for (FileBean fileBean : mShowImageList) {
            if (fileBean.getType() == 2) {
                continue;
            }

            WorksPublishBean.Image image = new WorksPublishBean.Image();
            image.setUrl(mHelper.getUploadUrl(fileBean));

            image.setSize(fileBean.getWidth() + "," + fileBean.getHeight());
            images.add(image);
        }

        publishBean.setType(0);
        publishBean.setImages(images);
        publishBean.setCover(images.get(0).createThis());
        truePublish(publishBean);
    }

    private void truePublish(WorksPublishBean publishBean) {
        // TYPE_UPDATE updates the work by its id. Any other type creates a new work.
        if (mHelper.getPublishType() == PublishHelper.TYPE_UPDATE) {
            // Update success toasts, goes to the main activity, posts a works-update data change
            // with the works id and a publish message event, then dismisses the dialog and clears
            // isLoading.
            mApi.updateWorks(mHelper.getWorksId(), publishBean, new SimpleCallback<String>(String.class) {
                @Override
                public void onSuccess(PageResponse<String> response) {
                    super.onSuccess(response);
                    ToastUtils.show("更新成功");

                    finishAndCheckReport(false);

                    DataChangeEvent.create("type_works_update", mHelper.getWorksId(), 0L).post();

                    MsgEvent.create("works_event_publish").post();
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }

                    isLoading = false;
                }

                @Override
                public void onError(int code, String msg) {
                    // Errors show the server message and reset state, leaving the form filled so
                    // the user can retry.
                    super.onError(code, msg);
                    showToast(msg);

                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }

                    isLoading = false;
                }
            });
        } else {
            // Create success follows the same steps as update success but posts only the publish
            // message event, with no data change event.
            mApi.publishWorks(publishBean, new SimpleCallback<String>(String.class) {
                @Override
                public void onSuccess(PageResponse<String> response) {
                    super.onSuccess(response);
                    ToastUtils.show("发布成功");
                    finishAndCheckReport(false);

                    MsgEvent.create("works_event_publish").post();
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }

                    isLoading = false;
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    showToast(msg);
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }

                    isLoading = false;
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Without a bundle nothing is seeded and no picker opens; only the categories below are
        // loaded.
        if (getBundle() != null) {
            mHelper.fromBundle(getBundle());

            switch (mHelper.getPublishType()) {
                case PublishHelper.TYPE_UPDATE:
                    if (mHelper.getDetailBean() != null) {

                        WorksDetailBean detailBean = mHelper.getDetailBean();

                        mSelectMediaType = detailBean.getType();

                        // Update mode rebuilds the grid from the detail bean: one type 1 entry for
                        // a video, otherwise one type 0 entry per image that uses its thumbnail
                        // URL for both paths and carries its width and height.
                        mShowImageList.clear();
                        if (mSelectMediaType == 1) {
                            mShowImageList.add(FileUploadHelper.createFileBean(
                                    1,
                                    detailBean.getVideoUrl(),
                                    detailBean.getVideoUrl()
                            ));
                        } else {
                            for (ImageBean image : detailBean.getImages()) {

                                mShowImageList.add(FileUploadHelper.createFileBean(
                                        0,
                                        image.getThumbnailUrl(),
                                        image.getThumbnailUrl(),
                                        image.getWidth(),
                                        image.getHeight()
                                ));
                            }
                        }

                        // e.g. nine existing images leave no room, so no add entry is appended.
                        if (mShowImageList.size() < 9) {
                            // 添加+号
                            mShowImageList.add(new FileBean(2));
                        }
                        mAdapter.notifyDataSetChanged();

                        mTitleView.setText(detailBean.getTitle());
                        mContentView.setText(detailBean.getContent() == null ? "" : detailBean.getContent());

                        if (mHelper.getTopicBean() != null) {
                            mPageTopicView.setRightText(mHelper.getTopicBean().getName());
                        }

                        // Re-evaluates the publish button with the restored title and media, which
                        // setText alone also triggers through the title watcher.
                        checkEnablePublish();
                    }

                    break;
                case PublishHelper.TYPE_WITH_TOPIC:
                    if (mHelper.getTopicBean() != null) {
                        mPageTopicView.setRightText(mHelper.getTopicBean().getName());
                        // The picker opens only when isRestore is false, so a restored host
                        // activity does not open it again.
                        if (!isRestore()) chooseImageFirst();
                    }

                    break;
                case PublishHelper.TYPE_WITH_LOOK:
                    if (mHelper.getTagBean() != null) {
                        String path = mHelper.getImagePath();
                        // Look mode runs processLook only when a tag is set, an image path exists
                        // and the host is not restoring.
                        if (!TextUtils.isEmpty(path) && !isRestore()) {
                            processLook();
                        }
                    }
                    break;
                default:
                    if (!isRestore()) chooseImageFirst();
                    break;
            }
        }

        // Base data fills the category row: the category matching "0" is removed through
        // removeCategory, the rest replace mCategories, and the helper's current tag is selected
        // if its id is found, otherwise the first category is selected and becomes the tag.
        BaseDataManager.INSTANCE.getBaseData(this, data -> {
            // Null or empty data leaves both the category row and the tag untouched.
            if (data == null || data.getCategories() == null || data.getCategories().size() <= 0) {
                return;
            }

            List<CategoryBean> categories = data.getCategories();
            BaseDataManager.INSTANCE.removeCategory(categories, "0");
            mCategories.clear();
            mCategories.addAll(categories);
            int defaultSelect = 0;

            if (mHelper.getTagBean() != null) {
                // 选中
                CategoryBean tagBean = mHelper.getTagBean();
                for (CategoryBean category : mCategories) {
                    if (TextUtils.equals(tagBean.getId(), category.getId())) {
                        mCategoryAdapter.setSelected(category);
                        // Returning here keeps the existing tag and skips the default selection
                        // below.
                        return;
                    }
                }
            }

            // Reached when no tag was set or its id is not in the list, so a missing tag is
            // replaced by the first category.
            if (categories.size() > 0) {
                mCategoryAdapter.setSelected(categories.get(defaultSelect));
                mHelper.setTagBean(categories.get(defaultSelect));
            }


        });

    }

    /**
     * Wraps the helper's image path in a single Photo whose type is "image" and sends it through
     * processResult, so it takes the compression path.
     */
    private void processLook() {
        List<Photo> photos = new ArrayList<>();
        Photo photo = new Photo("", null, mHelper.getImagePath(), 0L, 315, 441, 0, 0L, 0L, "image");
        photos.add(photo);
        processResult(photos);
    }

    /**
     * False when the activity is gone or is not a SingleFragmentActivity; otherwise it returns
     * that activity's isReStore.
     */
    public boolean isRestore() {
        if (activityIsDied()) {
            return false;
        }

        if (getAttachActivity() instanceof SingleFragmentActivity) {
            return ((SingleFragmentActivity) getAttachActivity()).isReStore();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Cancel goes back through onBackPressed; publish enters the advised checkPublish; the
        // topic row opens WorksTopicsSelectFragment with the current category id, or an empty
        // string when none is set, expecting a CODE_SELECT_TOPIC result.
        int vid = v.getId();
        if (vid == R.id.btn_cancel) {
            finishAndCheckReport(true);
        } else if (vid == R.id.btn_title_publish) {
            checkPublish();
        } else if (vid == R.id.sb_topic_page_add) {
            String categoryId = mHelper.getTagBean() == null ? "" : mHelper.getTagBean().getId();
            Bundle bundle = BundleBuilder.create()
                    .putString("key_category_id", categoryId)
                    .get();

            SingleFragmentActivity.startActivityForResult(this,
                    WorksTopicsSelectFragment.class,
                    bundle,
                    CODE_SELECT_TOPIC);
        }
    }

    /**
     * finish true goes back through onBackPressed, as on cancel; false opens the main activity, as
     * after a successful publish; nothing happens once the activity is gone.
     */
    private void finishAndCheckReport(boolean finish) {
        if (activityIsDied()) {
            return;
        }

        if (finish) {
            getAttachActivity().onBackPressed();
        } else {
            RouterHelper.getAppRouter().goMainActivity(getAttachActivity());
        }

        mTimeTrace.setEndTime(System.currentTimeMillis());
        // Only look mode reports, with the time elapsed since initView.
        if (mHelper.getPublishType() == PublishHelper.TYPE_WITH_LOOK) {
            MoeReporter.INSTANCE.putFromModule("virtual_dressup")
                    .putToModule("publish_index")
                    .putOpType("click")
                    .putTime(mTimeTrace.getCostTimeDoubleString())
                    .report();
        }
    }

    static final void onItemClick_aroundBody4(WorksPublishFragment fragment, BaseQuickAdapter adapter, View view,
            int position, JoinPoint point) {
        // Only a tap on the type-2 add entry reacts: update mode goes through updateImageNew's
        // limits, and every other mode reopens the mixed picker.
        if (fragment.mAdapter.getItem(position).getType() == 2) {
            // 加号
            if (fragment.mHelper.getPublishType() == PublishHelper.TYPE_UPDATE) {
                fragment.updateImageNew();
            } else {
                fragment.chooseImageNew();
            }
        }
    }

    /**
     * SingleClick advice wraps this handler; the closure carries the boxed position and calls
     * onItemClick_aroundBody4 when proceeded, with the annotation cached in ajc$anno$2.
     */
    @SingleClick
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{adapter, view, Conversions.intObject(position)});
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, adapter, view, Conversions.intObject(position), point};
            ProceedingJoinPoint proceedingPoint = new WorksPublishFragment$AjcClosure5(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = WorksPublishFragment.class
                        .getDeclaredMethod("onItemClick", BaseQuickAdapter.class, View.class, int.class)
                        .getAnnotation(SingleClick.class);
                ajc$anno$2 = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Real child-click body: only the close icon reacts, removing that grid entry and its matching
     * picked photo, restoring the add entry when needed and re-evaluating the publish button.
     */
    static final void onItemChildClick_aroundBody6(WorksPublishFragment fragment, BaseQuickAdapter adapter, View view,
            int position, JoinPoint point) {
        if (view.getId() == R.id.iv_close) {
            // Positions outside the current list are ignored.
            if (position >= fragment.mShowImageList.size()) {
                return;
            }

            FileBean removeItem = fragment.mShowImageList.get(position);
            // 移除已选照片中的数据
            for (Photo photo : fragment.mSelectedPhotos) {
                if (TextUtils.equals(removeItem.getOriFilePath(), photo.path)) {
                    fragment.mSelectedPhotos.remove(photo);
                    break;
                }
            }
            fragment.mShowImageList.remove(position);
            // 判断需不需要加号
            boolean plus = false;
            // The add entry is re-appended when 1 to 8 entries remain and none is type 2, e.g.
            // removing one of nine images leaves 8 and brings the button back; an empty list gets
            // none.
            if (fragment.mShowImageList.size() < 9 && fragment.mShowImageList.size() > 0) {
                for (FileBean fileBean : fragment.mShowImageList) {
                    if (fileBean.getType() == 2) {
                        plus = true;
                    }
                }

                if (!plus) {
                    fragment.mShowImageList.add(new FileBean(2));
                }
            }
            fragment.mAdapter.notifyDataSetChanged();
            fragment.checkEnablePublish();
        }
    }

    /**
     * SingleClick advice wraps this handler the same way as onItemClick, with the closure calling
     * onItemChildClick_aroundBody6 and the annotation cached in ajc$anno$3.
     */
    @SingleClick
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this,
                    new Object[]{adapter, view, Conversions.intObject(position)});
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            Object[] args = {this, adapter, view, Conversions.intObject(position), point};
            ProceedingJoinPoint proceedingPoint = new WorksPublishFragment$AjcClosure7(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = WorksPublishFragment.class
                        .getDeclaredMethod("onItemChildClick", BaseQuickAdapter.class, View.class, int.class)
                        .getAnnotation(SingleClick.class);
                ajc$anno$3 = annotation;
            }
            aspect.aroundJoinPoint(proceedingPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for CODE_SELECT_TOPIC that carries key_topic_bean is used; the topic
        // is applied even when no category comes back, and a returned category is selected only if
        // its id matches one in mCategories.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_SELECT_TOPIC) {
                if (data != null && data.hasExtra("key_topic_bean")) {
                    TopicBean topicBean = (TopicBean) data.getSerializableExtra("key_topic_bean");
                    if (topicBean == null) {
                        return;
                    }
                    mHelper.setTopicBean(topicBean);
                    mPageTopicView.setRightText(topicBean.getName());

                    CategoryBean categoryBean = (CategoryBean) data.getSerializableExtra("key_category_bean");
                    if (categoryBean == null) {
                        return;
                    }

                    for (CategoryBean category : mCategories) {
                        if (TextUtils.equals(category.getId(), categoryBean.getId())) {
                            mCategoryAdapter.setSelected(category);
                            mHelper.setTagBean(category);
                            break;
                        }
                    }
                }
            }
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged without a throws clause; the RuntimeException return type lets callers write
        // throw rethrow$(...) so each catch block ends in a throw.
        throw (T) thrown;
    }
}
