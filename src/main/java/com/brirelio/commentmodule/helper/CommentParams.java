/*
 * Holds the comment screen's settings and converts them to and from a Bundle under fixed keys.
 * fromBundle reads all four values, the setters chain, and buildBundle writes the four values into
 * one Bundle owned by the instance.
 */
package com.brirelio.commentmodule.helper;

import android.os.Bundle;

import java.io.Serializable;

public class CommentParams implements Serializable {
    /**
     * Created once in the constructor and reused by every buildBundle call; fromBundle does not
     * fill it.
     */
    protected Bundle params;

    private String postId;
    private String profileId;
    private long totalCount;
    private boolean useWrapContent;

    private CommentParams() {
        params = new Bundle();
    }

    public static CommentParams create() {
        return new CommentParams();
    }

    public CommentParams fromBundle(Bundle bundle) {
        this.postId = bundle.getString("key_id");
        this.profileId = bundle.getString("key_profile_id");
        // Missing keys give null strings, a count of 0 and false for wrap content.
        this.totalCount = bundle.getLong("key_comment_total_count");
        this.useWrapContent = bundle.getBoolean("key_wrap_content", false);
        return this;
    }

    /**
     * Returns the same Bundle on each call, so calling it again after a setter also changes a
     * Bundle already handed out.
     */
    public Bundle buildBundle() {
        params.putString("key_id", postId);
        params.putString("key_profile_id", profileId);
        params.putLong("key_comment_total_count", totalCount);
        params.putBoolean("key_wrap_content", useWrapContent);
        return params;
    }

    public String getPostId() {
        return postId;
    }

    public CommentParams setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public String getProfileId() {
        return profileId;
    }

    public CommentParams setProfileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    public CommentParams setTotalCount(long totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public long getTotalCount() {
        return totalCount;
    }

    /**
     * 评论回复框高度自适应
     */
    public CommentParams setWrapContent(boolean useWrapContent) {
        this.useWrapContent = useWrapContent;
        return this;
    }
}
