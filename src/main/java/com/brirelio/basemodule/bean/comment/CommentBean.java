/*
 * Carries one comment: its text, author and reply-target profiles, like state, creation time as
 * text, its place in a thread, and a nested list of child comments of the same type. All fields go
 * through plain accessors with no checks, so rootId, parentCommentId and subComments agree with
 * each other only as far as the data that filled them does.
 */
package com.brirelio.basemodule.bean.comment;

import com.brirelio.basemodule.bean.users.ProfileBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {

    /**
     * With Gson, a JSON key of either id or commentId fills this field, and serializing writes it
     * back under id.
     */
    @SerializedName(value = "id", alternate = {"commentId"})
    private String id;
    private String postId;
    private String content;
    /**
     * Gson binds by field name, so the JSON key is isLike even though the accessors are isLike and
     * setLike; isAuthor pairs with setAuthor the same way.
     */
    private boolean isLike;
    private long likeCount;
    private boolean isAuthor;
    private String createdAt;
    private String rootId;
    private String parentCommentId;
    private ProfileBean profile;
    private ProfileBean replyProfile;
    /**
     * Any int is accepted; when the key is absent it stays 0, which is neither of the
     * CommentStatus values 1 and 2.
     */
    private int status;

    /**
     * Each child is a full CommentBean that may hold its own subComments, so nesting can go to any
     * depth; null when not supplied.
     */
    private List<CommentBean> subComments;

    public CommentBean() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public ProfileBean getReplyProfile() {
        return replyProfile;
    }

    public void setReplyProfile(ProfileBean replyProfile) {
        this.replyProfile = replyProfile;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<CommentBean> getSubComments() {
        return subComments;
    }

    public void setSubComments(List<CommentBean> subComments) {
        this.subComments = subComments;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
