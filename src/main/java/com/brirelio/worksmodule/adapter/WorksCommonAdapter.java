/*
 * Shows WorksBean items as two-column cards with a cover sized to its aspect ratio, tag badges, a
 * keyword-highlighted title, author info, like state and an optional audit badge. Tapping the card
 * opens its detail screen and, when a report source is set, sends a click report. Tapping the
 * header opens the author's profile. Tapping like passes through NeedLoginAspect before trueLike
 * calls WorksApi. On success the bean's like flag and count are flipped in place, and the row is
 * refreshed with a "like" payload that reapplies only processLike. A DataChangeEvent is then
 * posted. The values from setKeyword, setShowAudit and setReportFrom are read at bind or click
 * time.
 */
package com.brirelio.worksmodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.aop.NeedLoginAspect;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CommonTagBean;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.helper.WorksHelper;
import com.hjq.toast.ToastUtils;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WorksCommonAdapter extends BaseLoadMoreAdapter<WorksBean> implements OnItemChildClickListener, OnItemClickListener {
    /**
     * NeedLogin annotations are read by reflection on the first click and cached in static fields
     * shared by every adapter instance.
     */
    private static Annotation clickLikeFromHomeAnnotation;
    private static Annotation clickLikeAnnotation;
    /**
     * Static join point descriptors are built once in initJoinPoints, and every like click turns
     * one into a runtime join point.
     */
    private static JoinPoint.StaticPart clickLikeFromHomeJoinPoint = null;
    private static JoinPoint.StaticPart clickLikeJoinPoint = null;

    protected WorksApi api = WorksApi.create();
    protected WorksHelper helper = WorksHelper.create();
    /**
     * The exact value "post_index" selects the clickLikeFromHome path. Any non-empty value also
     * turns on click reporting in onItemClick.
     */
    protected String mReportFrom;

    /**
     * Pixel sizes computed once in the constructor from dp values and the screen width.
     */
    protected int imageWidth;
    protected int headerSize;
    protected int radius;
    /**
     * Both stay null until setKeyword is called. While keywordsReg is null, tryTint returns the
     * title unchanged.
     */
    protected String keywords;
    protected boolean showAudit;
    protected Pattern keywordsReg;
    protected int tagWidth;
    protected int tagHeight;
    protected int tagMargin;

    static {
        initJoinPoints();
    }

    // Static join point descriptors used by the NeedLogin aspect
    private static void initJoinPoints() {
        // The signature strings list the parameter types Context, WorksBean and int with their
        // names, matching the private methods that are later looked up by reflection.
        Factory factory = new Factory("WorksCommonAdapter.java", WorksCommonAdapter.class);
        clickLikeFromHomeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "clickLikeFromHome",
                "com.brirelio.worksmodule.adapter.WorksCommonAdapter",
                "android.content.Context:com.brirelio.basemodule.bean.works.WorksBean:int", "context:bean:position",
                "", "void"), 225);
        clickLikeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "clickLike", "com.brirelio.worksmodule.adapter.WorksCommonAdapter",
                "android.content.Context:com.brirelio.basemodule.bean.works.WorksBean:int", "context:bean:position",
                "", "void"), 230);
    }

    public WorksCommonAdapter(List<WorksBean> data) {
        super(R.layout.works_item_works_common, data);
        // Registering the header and like containers routes their taps to onItemChildClick. The
        // adapter is its own child and item listener.
        addChildClickViewIds(R.id.ll_header, R.id.ll_like);
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
        // Column width is (screen width − 50dp) / 2. Example: 1080px wide at density 3 gives (1080
        // − 150) / 2 = 465px.
        imageWidth = (int) ((ScreenUtils.getScreenWidth() * 1.0F - DisplayUtils.dp2px(50)) / 2.0f);
        headerSize = DisplayUtils.dp2px(38);
        radius = DisplayUtils.dp2px(8);
        tagWidth = DisplayUtils.dp2px(51);
        tagHeight = DisplayUtils.dp2px(20);
        tagMargin = DisplayUtils.dp2px(5);
    }

    public void setReportFrom(String reportFrom) {
        mReportFrom = reportFrom;
    }

    public void setKeyword(String keyword) {
        keywords = keyword;
        // Pattern.quote makes the keyword match literally, so "a.b" matches only "a.b", and the
        // match ignores case.
        keywordsReg = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
    }

    public void setShowAudit(boolean showAudit) {
        this.showAudit = showAudit;
    }

    /**
     * This overload handles partial updates such as the "like" payload from trueLike. It reapplies
     * only the like icon and count, so cover images are not reloaded.
     */
    @Override
    protected void convert(BaseViewHolder holder, WorksBean item, List<?> payloads) {
        super.convert(holder, item, payloads);
        processLike(holder, item);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksBean item) {
        //image
        ImageView ivCover = holder.getView(R.id.iv_cover);
        FrameLayout fl_cover = holder.getView(R.id.fl_cover);
        ViewGroup.LayoutParams layoutParams = fl_cover.getLayoutParams();
        // With no cover the frame is a square of imageWidth. Otherwise height = imageWidth /
        // coverWidth × coverHeight, truncated. Example: 465 / 1000 × 1500 gives 697.
        int height;
        if (item.getCover() == null) {
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            fl_cover.setLayoutParams(layoutParams);
            height = imageWidth;
        } else {
            layoutParams.width = imageWidth;
            height = layoutParams.height = (int) (imageWidth * 1.0f / item.getCover().getWidth() * item.getCover().getHeight());
            fl_cover.setLayoutParams(layoutParams);
        }
        // A missing cover loads an empty URL with the white placeholder at the computed size.
        OssImageLoader.loadStaggeredGridRoundImage(ivCover, item.getCover() == null ? "" : item.getCover().getUrl(), imageWidth, height, radius, R.color.white);
        ImageView ivCoverVideo = holder.getView(R.id.iv_cover_video);
        // Type 1 shows the video overlay icon; onItemClick reports this same type as "post_video".
        ivCoverVideo.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        //tag
        int index = 0;
        LinearLayout ivCoverTags = holder.getView(R.id.iv_cover_tags);
        // Rows are recycled, so old tag views are removed first; without this, tags from earlier
        // items would pile up.
        ivCoverTags.removeAllViews();
        if (item.getTags() != null && item.getTags().size() > 0) {
            for (CommonTagBean tag : item.getTags()) {
                ImageView view = new ImageView(getContext());
                LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first tag has no top margin and each later tag gets tagMargin above it.
                if (index > 0) {
                    tagLayoutParams.topMargin = tagMargin;
                }
                ivCoverTags.addView(view, tagLayoutParams);
                OssImageLoader.loadLabelImage(view, tag.getThumbnailUrl(), tagWidth, tagHeight, R.color.transparent);
                index++;
            }
        }
        //tag

        TextView stvContent = holder.getView(R.id.stv_content);
        ImageView ivHeader = holder.getView(R.id.iv_header);
        TextView tvNickname = holder.getView(R.id.tv_nickname);

        // The title goes through tryTint so that keyword matches are coloured. A null profile
        // leaves the avatar URL and nickname empty.
        stvContent.setText(tryTint(item.getTitle()));
        OssImageLoader.loadAvatarImage(ivHeader, item.getProfile() == null ? "" : item.getProfile().getAvatarUrl(), headerSize, R.color.white);
        tvNickname.setText(item.getProfile() == null ? "" : item.getProfile().getNickname());

        processAudit(holder, item);
        processLike(holder, item);
    }

    private void processAudit(BaseViewHolder holder, WorksBean item) {
        FrameLayout frameLayout = holder.getView(R.id.fl_audit);
        // The badge is hidden first so that a recycled row never keeps the previous item's badge.
        // It stays hidden when showAudit is false or the status is anything other than 0 or 1.
        frameLayout.setVisibility(View.GONE);
        ImageView ivAudit = holder.getView(R.id.iv_audit);

        if (!showAudit) {
            return;
        }
        if (item.getStatus() == 0) {
            frameLayout.setVisibility(View.VISIBLE);
            ivAudit.setImageResource(R.drawable.works_ic_review);
        } else if (item.getStatus() == 1) {
            frameLayout.setVisibility(View.VISIBLE);
            ivAudit.setImageResource(R.drawable.works_ic_audit_failed);
        } else if (item.getStatus() == 2) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every case-insensitive match gets a colour span running from its start for the keyword's
     * length. Example: keyword "cat" in "Cat and cat" gives spans [0,3) and [8,11).
     */
    public CharSequence tryTint(String text) {
        if (keywordsReg == null) return text;
        Matcher matcher = keywordsReg.matcher(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int length = keywords.length();
        while (matcher.find()) {
            int start = matcher.start();
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC4C75")), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void processLike(BaseViewHolder holder, WorksBean item) {
        TextView tvLikeCount = holder.getView(R.id.tv_like_count);
        ImageView ivLike = holder.getView(R.id.iv_like);
        // The like icon's selected state mirrors isLike. This runs on both full and payload binds.
        ivLike.setSelected(item.isLike());
        tvLikeCount.setText(String.valueOf(item.getLikeCount()));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Positions outside the current data, such as stale ones, are ignored.
        if (position < 0 || position >= getData().size()) return;
        WorksBean data = getItem(position);
        // The two checks are separate ifs, but the ids differ, so only one can match. A header tap
        // with no profile does nothing.
        if (id == R.id.ll_header) {
            if (data.getProfile() == null) {
                return;
            }
            RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), data.getProfile().getId());
        }
        if (id == R.id.ll_like) {
            tryLike(getContext(), data, position);
        }
    }

    private void tryLike(Context context, WorksBean bean, int position) {
        // Only "post_index" goes through clickLikeFromHome, whose NeedLogin annotation carries
        // fromContent and fromModule values. Every other source uses clickLike with the default
        // attributes. Both paths end in trueLike.
        if (TextUtils.equals(mReportFrom, "post_index")) {
            clickLikeFromHome(context, bean, position);
        } else {
            clickLike(context, bean, position);
        }

    }

    @NeedLogin(fromContent = "post_like_button", fromModule = "post_index")
    private void clickLikeFromHome(Context context, WorksBean bean, int position) {
        try {
            // Builds the runtime join point with this adapter as both this and target, and the
            // call's arguments boxed.
            JoinPoint joinPoint = Factory.makeJP(clickLikeFromHomeJoinPoint, this, this,
                    new Object[]{context, bean, Conversions.intObject(position)});
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            // Index order here is read back by the closure's run: 0 adapter, 1 context, 2 bean, 3
            // boxed position, 4 join point.
            Object[] state = {this, context, bean, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksCommonAdapter$ClickLikeFromHomeClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickLikeFromHomeAnnotation;
            // Lazy lookup of the method's NeedLogin annotation. A concurrent first call would only
            // repeat the same lookup.
            if (annotation == null) {
                annotation = WorksCommonAdapter.class
                        .getDeclaredMethod("clickLikeFromHome", Context.class, WorksBean.class, int.class)
                        .getAnnotation(NeedLogin.class);
                clickLikeFromHomeAnnotation = annotation;
            }
            // trueLike runs only if the aspect proceeds, through the closure's run and then
            // clickLikeFromHomeBody.
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, propagates without wrapping.
            throw rethrow(throwable);
        }
    }

    static final void clickLikeFromHomeBody(WorksCommonAdapter adapter, Context context, WorksBean bean, int position,
            JoinPoint joinPoint) {
        adapter.trueLike(context, bean, position);
    }

    @NeedLogin
    private void clickLike(Context context, WorksBean bean, int position) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickLikeJoinPoint, this, this,
                    new Object[]{context, bean, Conversions.intObject(position)});
            NeedLoginAspect aspect = NeedLoginAspect.aspectOf();
            Object[] state = {this, context, bean, Conversions.intObject(position), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WorksCommonAdapter$ClickLikeClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = clickLikeAnnotation;
            if (annotation == null) {
                annotation = WorksCommonAdapter.class
                        .getDeclaredMethod("clickLike", Context.class, WorksBean.class, int.class)
                        .getAnnotation(NeedLogin.class);
                clickLikeAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (NeedLogin) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void clickLikeBody(WorksCommonAdapter adapter, Context context, WorksBean bean, int position,
            JoinPoint joinPoint) {
        adapter.trueLike(context, bean, position);
    }

    private void trueLike(Context context, WorksBean bean, int position) {
        // The request is sent only when context is a LifecycleOwner, which the callback is bound
        // to; otherwise the tap does nothing.
        if (context instanceof LifecycleOwner) {
            api.worksLike(bean.getId(), new SimpleCallback<String>((LifecycleOwner) context, String.class) {
                @Override
                public void onSuccess(PageResponse<String> response) {
                    super.onSuccess(response);
                    // The server response is not inspected; the local state is just toggled.
                    // Example: liked with 10 becomes unliked with 9.
                    if (bean.isLike()) {
                        bean.setLike(false);
                        bean.setLikeCount(bean.getLikeCount() - 1);
                    } else {
                        bean.setLike(true);
                        bean.setLikeCount(bean.getLikeCount() + 1);
                    }
                    // Adapter positions include header views, so the data position is shifted by
                    // the header count. Example: one header and data position 3 gives adapter
                    // position 4.
                    if (getHeaderLayoutCount() > 0) {
                        notifyItemChanged(position + getHeaderLayoutCount(), "like");
                    } else {
                        notifyItemChanged(position, "like");
                    }
                    // Broadcasts the work id with its new like flag and count.
                    DataChangeEvent.create("type_works_like", bean.getId(), bean.isLike(), bean.getLikeCount()).post();
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    // The server's error message is shown as a toast and the bean is left
                    // unchanged.
                    ToastUtils.show(msg);
                }
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (position < 0 || position >= getData().size()) return;
        WorksBean data = getItem(position);
        // Reporting is skipped when no source is set. Navigation to the detail screen always
        // follows.
        if (!TextUtils.isEmpty(mReportFrom)) {
            String tagIds = WorksHelper.convertTagsToReport(data);

            MoeReporter reporter = MoeReporter.INSTANCE.putFromModule(mReportFrom).putToModule("post_index")
                    .putSubModule((data.getType() == 1 ? "post_video" : "post_image"))
                    .putOpType("click")
                    .putPostId(data.getId());
            // Tag ids are added to the report only when convertTagsToReport gives a non-empty
            // string.
            if (!TextUtils.isEmpty(tagIds)) {
                reporter.putTagIds(tagIds);
            }
            reporter.report();
        }

        helper.goDetailActivity(view.getContext(), data);
    }

    // Rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
