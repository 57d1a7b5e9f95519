/*
 * Mutable holder for one work's detail data that extends WorksBean with media, text, counters, the
 * viewer's star and follow state, a topic, a share link and some display flags. Values pass
 * through plain getters and setters with no checks, and toString prints only a subset of them.
 */
package com.brirelio.basemodule.bean.works;

import com.brirelio.basemodule.bean.TopicBean;

import java.util.List;

public class WorksDetailBean extends WorksBean {

    /**
     * The getter returns this same list reference, so changes made by a caller to the returned
     * list also change the bean.
     */
    private List<ImageBean> images;
    private String videoUrl;
    private String content;
    /**
     * Both counters are stored as given, so nothing here stops negative values or updates them
     * when the star or follow flags change.
     */
    private long starCount;
    private long commentCount;
    private boolean isStar;
    private boolean isFollowing;
    /**
     * Kept as raw text and never parsed here.
     */
    private String createdAt;
    private TopicBean topic;
    /**
     * Defaults to false until a setter call changes it.
     */
    private boolean expandContent;//是否展开
    private String shareLink;
    /**
     * Stored as a String; nothing in this class parses it into numbers.
     */
    private String videoAspect;
    private boolean showBuyButton;

    public List<ImageBean> getImages() {
        return images;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getStarCount() {
        return starCount;
    }

    public void setStarCount(long starCount) {
        this.starCount = starCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public boolean isExpandContent() {
        return expandContent;
    }

    public void setExpandContent(boolean expandContent) {
        this.expandContent = expandContent;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getVideoAspect() {
        return videoAspect;
    }

    public void setVideoAspect(String videoAspect) {
        this.videoAspect = videoAspect;
    }

    public boolean isShowBuyButton() {
        return showBuyButton;
    }

    public void setShowBuyButton(boolean showBuyButton) {
        this.showBuyButton = showBuyButton;
    }

    /**
     * Prints images through the list's own toString and leaves out topic, expandContent,
     * shareLink, videoAspect, showBuyButton and every field inherited from WorksBean.
     */
    @Override
    public String toString() {
        return "WorksDetailBean{" +
                "images=" + images +
                ", videoUrl='" + videoUrl + '\'' +
                ", content='" + content + '\'' +
                ", starCount=" + starCount +
                ", commentCount=" + commentCount +
                ", isStar=" + isStar +
                ", isFollowing=" + isFollowing +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }
}
