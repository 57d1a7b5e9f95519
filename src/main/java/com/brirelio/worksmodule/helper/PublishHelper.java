/*
 * Gathers the state of a publish or edit screen from a Bundle and offers conversion and filtering
 * helpers for the files being posted. Instances come only from create(), and the getters return
 * null until fromBundle or a setter fills the fields. When an existing work is passed in,
 * fromBundle copies its category, topic and id and converts it into a WorksPublishBean. The list
 * helpers split FileBean selections by whether a path begins with http.
 */
package com.brirelio.worksmodule.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.bean.uploads.FileBean;
import com.brirelio.basemodule.bean.works.CoverBean;
import com.brirelio.basemodule.bean.works.ImageBean;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.bean.works.WorksPublishBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 发布、编辑、..作品管理类
 */
public class PublishHelper {
    private PublishHelper() {}
    /**
     * Possible values of type; in the code shown type is only stored and returned through
     * getPublishType.
     */
    public static final int TYPE_PUBLISH = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_WITH_TOPIC = 3;
    public static final int TYPE_WITH_LOOK = 4;

    private int type;
    private CategoryBean categoryBean;
    private TopicBean topicBean;
    private WorksDetailBean mDetailBean;
    private WorksPublishBean mPublishBean;
    private String mImagePath;
    private String worksId;

    public static PublishHelper create() {
        return new PublishHelper();
    }

    public void fromBundle(Bundle bundle) {
        // getInt gives 0 when key_type is absent, which matches none of the TYPE_ constants.
        this.type = bundle.getInt("key_type");
        if (bundle.containsKey("key_url")) {
            this.mImagePath = bundle.getString("key_url");
        }
        if (bundle.containsKey("key_category_bean")) {
            this.categoryBean = (CategoryBean) bundle.getSerializable("key_category_bean");
        }
        if (bundle.containsKey("key_topic_bean")) {
            this.topicBean = (TopicBean) bundle.getSerializable("key_topic_bean");
        }
        // Runs last, so a work bean's category and topic replace any key_category_bean or
        // key_topic_bean read above, even with null.
        if (bundle.containsKey("key_works_bean")) {
            mDetailBean = (WorksDetailBean) bundle.getSerializable("key_works_bean");
            this.categoryBean = mDetailBean.getCategory();
            this.topicBean = mDetailBean.getTopic();
            worksId = mDetailBean.getId();
            mPublishBean = covertPublish(mDetailBean);
        }

    }

    /**
     * Copies type, title, content and video URL as they are, and turns a null category into an
     * empty category id. Images are set only for a non-empty list, so a null or empty list leaves
     * them unset.
     */
    private WorksPublishBean covertPublish(WorksDetailBean detailBean) {
        WorksPublishBean publishBean = new WorksPublishBean();
        publishBean.setType(detailBean.getType());
        publishBean.setTitle(detailBean.getTitle());
        publishBean.setContent(detailBean.getContent());
        publishBean.setCategoryId(detailBean.getCategory() == null ? "" : detailBean.getCategory().getId());
        publishBean.setVideoUrl(detailBean.getVideoUrl());
        publishBean.setCover(covertImage(detailBean.getCover()));
        if (detailBean.getImages() != null && detailBean.getImages().size() > 0) {
            List<WorksPublishBean.Image> list = new ArrayList<>();
            for (ImageBean image :
                    detailBean.getImages()) {
                list.add(covertImage(image));
            }
            publishBean.setImages(list);
        }
        return publishBean;
    }

    /**
     * 类型转换
     * @param imageBean             WorksDetailBean的image bean
     */
    public WorksPublishBean.Image covertImage(ImageBean imageBean) {
        WorksPublishBean.Image image = new WorksPublishBean.Image();
        image.setUrl(imageBean.getThumbnailUrl());
        // Joins width and height with a comma, so width 1080 and height 720 give size "1080,720".
        image.setSize(String.format("%s,%s", String.valueOf(imageBean.getWidth()), String.valueOf(imageBean.getHeight())));
        return image;
    }

    /**
     * 类型转换
     * @param coverBean             WorksDetailBean的cover bean
     */
    public WorksPublishBean.Image covertImage(CoverBean coverBean) {
        WorksPublishBean.Image image = new WorksPublishBean.Image();
        // Same size format as the ImageBean overload, but uses the cover's own URL.
        image.setUrl(coverBean.getUrl());
        image.setSize(String.format("%s,%s", String.valueOf(coverBean.getWidth()), String.valueOf(coverBean.getHeight())));
        return image;
    }

    /**
     * Keeps only files whose path starts with http, of any type and in input order, and drops null
     * or empty paths; a null list throws, unlike the check methods below.
     */
    public List<FileBean> filterLocalImages(List<FileBean> fileBeans) {
        List<FileBean> list = new ArrayList<>();
        for (FileBean fileBean :
                fileBeans) {
            if (!TextUtils.isEmpty(fileBean.getFilePath()) && fileBean.getFilePath().startsWith("http")) {
                list.add(fileBean);
            }
        }
        return list;
    }

    public List<FileBean> filterNetImages(List<FileBean> fileBeans) {
        List<FileBean> list = new ArrayList<>();
        for (FileBean fileBean :
                fileBeans) {
            // Keeps the opposite set: non-empty paths that do not start with http, and also skips
            // any file of type 2.
            if (fileBean.getType() != 2 && !TextUtils.isEmpty(fileBean.getFilePath()) && !fileBean.getFilePath().startsWith("http")) {
                list.add(fileBean);
            }
        }
        return list;
    }

    public String getUploadUrl(FileBean fileBean) {
        if (!TextUtils.isEmpty(fileBean.getFilePath())) {
            // An http path is passed to getUploadFileName(path), while any other path uses the
            // no-argument form; a null or empty path yields "".
            return fileBean.getFilePath().startsWith("http") ? fileBean.getUploadFileName(fileBean.getFilePath()) : fileBean.getUploadFileName();
        }
        return "";
    }

    public boolean checkSelectedContainsNetVideo(List<FileBean> images) {
        if (images != null && images.size() > 0) {
            for (FileBean image : images) {
                // Tests getOriFilePath, not getFilePath, for the http prefix and returns true at
                // the first type 1 match; a null or empty list gives false.
                if (image.getType() == 1 && image.getOriFilePath() != null
                        && image.getOriFilePath().startsWith("http")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkSelectedContainsNetImage(List<FileBean> images) {
        if (images != null && images.size() > 0) {
            for (FileBean image : images) {
                if (image.getType() == 0 && image.getOriFilePath() != null
                        && image.getOriFilePath().startsWith("http")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts every entry that checkSelectedContainsNetImage's type 0 test accepts: three type 0
     * http paths plus one type 1 entry give 3.
     */
    public int getSelectedNetImage(List<FileBean> images) {
        int count = 0;
        if (images != null && images.size() > 0) {
            for (FileBean bean :
                    images) {
                if (bean.getType() == 0 && bean.getOriFilePath() != null
                        && bean.getOriFilePath().startsWith("http")) {count ++;}
            }
        }
        return count;
    }

    public String getWorksId() {
        return worksId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    public WorksDetailBean getDetailBean() {
        return mDetailBean;
    }

    /**
     * Tag and category share one field, so this also replaces a category set by fromBundle.
     */
    public void setTagBean(CategoryBean categoryBean) {
        this.categoryBean = categoryBean;
    }

    public CategoryBean getTagBean() {
        return categoryBean;
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    public void setTopicBean(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    public int getPublishType() {
        return type;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }

}
