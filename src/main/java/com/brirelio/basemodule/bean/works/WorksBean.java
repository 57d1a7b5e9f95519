/*
 * A listed work with its cover, tag images, author profile and category. Only likeCount and isLike
 * have setters, so a like can be reflected locally without reloading the work.
 */
package com.brirelio.basemodule.bean.works;

import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.CommonTagBean;
import com.brirelio.basemodule.bean.users.ProfileBean;

import java.io.Serializable;
import java.util.List;

/** A work (post) as listed; type 0 images, 1 video; status is a WorksStatus value. */
public class WorksBean implements Serializable {

    private String id;
    private int type;
    private String title;
    private CoverBean cover;
    private List<CommonTagBean> tags;
    /**
     * likeCount and isLike are independent fields. Toggling a like must update both, for example
     * setting isLike true and changing likeCount from 10 to 11.
     */
    private long likeCount;
    private boolean isLike;
    private int status;
    private ProfileBean profile;
    /**
     * CategoryBean compares by id only, so works can be grouped by category even when the category
     * objects differ.
     */
    private CategoryBean category;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public CoverBean getCover() {
        return cover;
    }

    public List<CommonTagBean> getTags() {
        return tags;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        this.isLike = like;
    }

    public int getStatus() {
        return status;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public CategoryBean getCategory() {
        return category;
    }
}
