/*
 * Helper for works items that routes to the image or video detail screens, opens the
 * share-and-operate popup and acts on the chosen entry, and sends click reports before opening the
 * consult and blythe pages. It also reformats server time strings, joins tag ids for reports,
 * sizes an image pager from image dimensions and reads video dimensions. Instances hold no fields,
 * so all state comes in through method arguments. In the popup flow, showShareAndOperatePopup
 * feeds share clicks to doShare and operate clicks to goEditPublish, goReportPage or deleteWorks.
 */
package com.brirelio.worksmodule.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.utils.ClipboardUtils;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.CommonTagBean;
import com.brirelio.basemodule.bean.share.OperateType;
import com.brirelio.basemodule.bean.share.ShareType;
import com.brirelio.basemodule.bean.works.ImageBean;
import com.brirelio.basemodule.bean.works.WorksBean;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.fragment.popup.ShareOperateCallback;
import com.brirelio.basemodule.fragment.popup.ShareViewPopup;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.umeng.Platform;
import com.brirelio.umeng.UMClient;
import com.brirelio.umeng.UmengShare;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.api.WorksApi;
import com.brirelio.worksmodule.ui.ReportFragment;
import com.brirelio.worksmodule.ui.WorksBlytheFragment;
import com.brirelio.worksmodule.ui.WorksConsultFragment;
import com.brirelio.worksmodule.ui.WorksImageDetailActivity;
import com.brirelio.worksmodule.ui.WorksVideoDetailActivity;
import com.hjq.toast.ToastUtils;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class WorksHelper {

    /**
     * 图片尺寸 3:4
     */
    public static final float RATIO_3_4 = 3f / 4;
    /**
     * 分享图片显示的尺寸
     */
    static final int SHARE_SIZE = DisplayUtils.dp2px(100f);
    /**
     * Square ratio; no method shown here reads it.
     */
    static final float RATIO_1_1 = 1f;
    public static final float RATIO_3_5 = 3f / 5;
    /**
     * Value of the works type field that goDetailActivity maps to the image detail screen.
     */
    static final int TYPE_IMAGE = 0;
    /**
     * Value of the works type field that goDetailActivity maps to the video detail screen.
     */
    static final int TYPE_VIDEO = 1;

    private WorksHelper() {

    }

    /**
     * Each call returns a new instance, and none of them keeps state between calls.
     */
    public static WorksHelper create() {
        return new WorksHelper();
    }

    /**
     * Passes the bean's type and id on, so a bean whose type is neither 0 nor 1 opens nothing.
     */
    public void goDetailActivity(Context context, WorksBean bean) {
        goDetailActivity(context, bean.getType(), bean.getId());
    }

    /**
     * @param activity
     * @param worksDetailBean
     */
    public void showShareAndOperatePopup(Activity activity, WorksApi worksApi,
                                         WorksDetailBean worksDetailBean,
                                         UmengShare.OnShareListener shareListener) {
        // The Edit entry is enabled only when the status equals 2.
        boolean canEdit = worksDetailBean.getStatus() == 2;
        // A null profile is checked as an empty id, so the second argument reflects whether the
        // profile id belongs to the logged-in user.
        ShareViewPopup.showPopup(activity,
                LoginManager.getInstance().isSelf(worksDetailBean.getProfile() == null ? "" : worksDetailBean.getProfile().getId()),
                canEdit,
                new ShareOperateCallback() {
                    @Override
                    public void onShareClick(ShareType shareType) {
                        // The default label shares the WECHAT branch, so any share type not listed
                        // also goes to Platform.WECHAT.
                        Platform platform = null;
                        switch (shareType) {
                            case WECHAT:
                            default:
                                platform = Platform.WECHAT;
                                break;
                            case WECHAT_CIRCLE:
                                platform = Platform.CIRCLE;
                                break;
                            case QQ:
                                platform = Platform.QQ;
                                break;
                            case QQ_CIRCLE:
                                platform = Platform.QZONE;
                                break;
                        }
                        // The share-count request is sent right after starting the share, without
                        // waiting for shareListener, so it goes out whatever the share result is.
                        doShare(activity, platform, worksDetailBean, shareListener);
                        worksApi.shareCallback(worksDetailBean.getId(), new SimpleCallback<String>(String.class));
                    }

                    @Override
                    public void onOperateClick(OperateType operateType) {
                        switch (operateType) {
                            case COPY:
                                // Copies the share link under the label "shareLink" and then shows
                                // a success toast.
                                ClipboardUtils.copyToClipboard("shareLink", worksDetailBean.getShareLink());
                                ToastUtils.show(R.string.common_operate_copy_success_tips);
                                break;
                            case EDIT:
                                goEditPublish(activity, worksDetailBean);
                                break;
                            case REPORT:
                                goReportPage(activity, worksDetailBean.getId());
                                break;
                            case DELETE:
                                deleteWorks(worksApi, worksDetailBean.getId());
                                break;
                        }
                    }
                });
    }

    /**
     * @param shareListener
     */
    public void doShare(Activity activity, Platform platform,
                        WorksDetailBean worksDetailBean, UmengShare.OnShareListener shareListener) {
        UmengShare.ShareData shareData = new UmengShare.ShareData(activity);
        // With no cover the logo is an empty string. Otherwise the cover URL goes through the OSS
        // resize builder at SHARE_SIZE by SHARE_SIZE pixels.
        shareData.setShareLogo(worksDetailBean.getCover() == null ? "" :
                OssImageLoader.Builder.buildResize(worksDetailBean.getCover().getUrl(), SHARE_SIZE, SHARE_SIZE));
        shareData.setShareUrl(worksDetailBean.getShareLink());
        shareData.setShareTitle(worksDetailBean.getTitle());
        // Empty or null content becomes a single space rather than an empty description.
        shareData.setShareDescription(TextUtils.isEmpty(worksDetailBean.getContent()) ? " " : worksDetailBean.getContent());
        UMClient.share(activity, platform, shareData, shareListener);
    }

    /**
     * 去 报告 页面
     *
     * @param context
     * @param id
     */
    @NeedLogin
    public void goReportPage(Context context, String id) {
        // Passes the works id under "key_id". The @NeedLogin annotation marks this entry as
        // needing a logged-in user.
        SingleFragmentActivity.startActivity(context, ReportFragment.class, BundleBuilder.create()
                .putString("key_id", id)
                .get());
    }

    /**
     * 编辑
     *
     * @param context
     */
    public void goEditPublish(Context context, WorksDetailBean worksDetailBean) {
        // TYPE_UPDATE together with the full detail bean puts the publish screen into update mode
        // for this works item.
        RouterHelper.getWorksRouter()
                .goWorksPublishFragment(context, BundleBuilder.create()
                        .putInt("key_type", PublishHelper.TYPE_UPDATE)
                        .putSerializable("key_works_bean", worksDetailBean)
                        .get());
    }

    /**
     * 去 想要 页面
     *
     * @param context
     * @param worksBean
     */
    @SingleClick
    public void goConsult(Context context, WorksBean worksBean) {
        // Tag ids are joined into one comma-separated string, for example "3,7". An empty result
        // leaves the tag field out of the report below.
        String totals = WorksHelper.convertTagsToReport(worksBean);
        MoeReporter report = MoeReporter.INSTANCE.putFromModule("post_index")
                .putToModule("consult_index")
                .putSubModule("want_button")
                .putOpType("click")
                .putPostId(worksBean.getId());
        if (!TextUtils.isEmpty(totals)) {
            report.putTagIds(totals);
        }
        report.report();

        // The whole WorksBean is passed as a Serializable under "key_works_bean", unlike goBlythe,
        // which passes only the id.
        SingleFragmentActivity.startActivity(context, WorksConsultFragment.class, BundleBuilder.create()
                .putSerializable("key_works_bean", worksBean)
                .get());
    }

    /**
     * 去 布来斯 页面
     *
     * @param context
     * @param worksBean
     */
    public void goBlythe(Context context, WorksBean worksBean) {
        // The click is reported here, before the call to the @NeedLogin-annotated trueGoBlythe, so
        // the report is sent before any login check on that method.
        MoeReporter.INSTANCE
                .putFromModule("consult_index")
                .putToModule("consult_index")
                .putSubModule("consult_button")
                .putOpType("click")
                .report();
        trueGoBlythe(context, worksBean);
    }

    /**
     * The annotation names consult_index and consult_button as the source module and content.
     */
    @NeedLogin(fromModule = "consult_index", fromContent = "consult_button")
    private void trueGoBlythe(Context context, WorksBean worksBean) {
        SingleFragmentActivity.startActivity(context, WorksBlytheFragment.class, BundleBuilder.create()
                .putString("key_id", worksBean.getId())
                .get());
    }

    /**
     * 删除
     *
     * @param worksApi
     * @param id
     */
    public void deleteWorks(WorksApi worksApi, String id) {
        // Whichever callback runs, a toast follows: a fixed success text, or the server's error
        // message as it is.
        worksApi.deleteWorks(id, new SimpleCallback<String>(String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                ToastUtils.show("删除成功");
                // Posts a "type_works_delete" change event carrying the deleted id, so any
                // subscriber to data-change events can drop that item.
                DataChangeEvent.create("type_works_delete", id, 0L).post();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Only TYPE_IMAGE (0) and TYPE_VIDEO (1) start a screen; any other type is ignored.
     */
    public void goDetailActivity(Context context, int type, String id) {
        switch (type) {
            case TYPE_IMAGE: {
                WorksImageDetailActivity.startActivity(context, id);
                break;
            }
            case TYPE_VIDEO: {
                WorksVideoDetailActivity.startActivity(context, id);
                break;
            }
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise it parses with the server format and reformats
     * with FORMAT_MM_DD_HH_MM. If parsing fails or yields null, the input is returned unchanged.
     */
    public String convertTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = TimeHelper.FORMAT_PARSE_SEVER.parse(time);
            if (date == null) {
                return time;
            } else {
                return TimeHelper.FORMAT_MM_DD_HH_MM.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Keeps only the text before the first space. From that text it drops everything up to and
     * including the first hyphen: "A-B-C D" gives "B-C". With no hyphen, that first token is
     * returned whole.
     */
    public String convertTime2(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String[] timePart = time.split(" ");
        String datePart = timePart[0];
        if (datePart.contains("-")) {
            int start = datePart.indexOf("-");
            datePart = datePart.substring(start + 1);
        }
        return datePart;
    }

    /**
     * Null tags are skipped, and the trailing comma is removed only when something was appended.
     * Tags [3, null, 7] give "3,7", and a null or empty list gives "".
     */
    public static String convertTagsToReport(WorksBean worksBean) {
        List<CommonTagBean> tags = worksBean.getTags();
        String totals = "";
        if (tags != null && tags.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (CommonTagBean tag : tags) {
                if (tag == null) {
                    continue;
                }
                builder.append(tag.getTagId());
                builder.append(",");
            }
            if (builder.length() > 0) {
                totals = builder.substring(0, builder.length() - 1);
            }
        }
        return totals;
    }

    /**
     * Sets the view to full screen width, with its height taken from the narrowest image's
     * width-to-height ratio.
     */
    public void setImagePagerSize(List<ImageBean> images, View view) {
        float targetRatio = 0;
        for (ImageBean imageBean : images) {
            Logger.i(String.format("width=%d, height=%d", imageBean.getWidth(), imageBean.getHeight()));
            // A ratio of 0 marks "unset", so the first image seeds targetRatio and each later
            // image lowers it only if it is narrower.
            if (targetRatio == 0) {
                targetRatio = imageBean.getWidth() * 1f / imageBean.getHeight();
            } else {
                float ratio = imageBean.getWidth() * 1f / imageBean.getHeight();
                if (ratio < targetRatio) {
                    targetRatio = ratio;
                }
            }
        }
        Logger.i(String.format("targetRatio=%f", targetRatio));

        //设定一个最小的宽高比
        if (targetRatio < RATIO_3_4) {
            // Narrower ratios are clamped up to 3:4, which caps height at 4/3 of the width. An
            // empty list leaves the ratio at 0, which is clamped the same way.
            targetRatio = RATIO_3_4;
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = screenWidth;
        // For images of 1080x1440 (0.75) and 1080x1080 (1.0), the minimum is 0.75, so a
        // 1080-pixel-wide screen gives a height of 1440. A 1080x1920 image (0.5625) is clamped to
        // 0.75 and gives the same height.
        layoutParams.height = (int) (screenWidth / targetRatio);
        view.setLayoutParams(layoutParams);
    }

    /**
     * videoAspect 以逗号分隔，两段在结果中位置互换
     */
    public int[] getVideoSize(WorksDetailBean worksDetailBean) {
        // Returns null when videoAspect is null or empty. Otherwise it returns a two-element
        // array.
        int[] size = new int[]{0, 0};
        String videoAspect = worksDetailBean.getVideoAspect();
        if (TextUtils.isEmpty(videoAspect)) {
            return null;
        }
        // The text "1080,1920" gives {1920, 1080}: the second field goes to index 0 and the first
        // to index 1.
        String[] sizes = videoAspect.split(",");
        size[0] = StringUtils.parseInt(sizes[1]);
        size[1] = StringUtils.parseInt(sizes[0]);
        return size;
    }

}
