/*
 * Carries one user's profile as a serializable value object: identity and display fields, the
 * birthday as a string, counters held as long, three relation flags and an optional moderation
 * record in the nested Punishment. Id, the display fields, gender, fansCount, isFollowing and
 * isMutual can be read and written; the other counters, isFollowed and punishment have only
 * getters, so this class gives no way to change them once filled.
 */
package com.brirelio.basemodule.bean.users;

import java.io.Serializable;

/** A user's public profile; the isXxx flags are relative to the current user. */
public class ProfileBean implements Serializable {

    private String id;
    private String nickname;
    private String avatarUrl;
    private String bgImgUrl;
    private String birthday;
    /**
     * A plain int with no encoding defined in this class; it is 0 when nothing has set it.
     */
    private int gender;
    private String signature;
    /**
     * Counts are long, so they cannot wrap at the int limit of about 2.1 billion.
     */
    private long fansCount;
    private long followingCount;
    private long postCount;
    private long starPostCount;
    private long likeCount;
    /**
     * The fields keep the is prefix while the setters drop it, so setFollowing writes isFollowing
     * and setMutual writes isMutual; all three flags default to false.
     */
    private boolean isFollowing;
    private boolean isFollowed;
    private boolean isMutual;
    /**
     * Null unless filled from outside, so callers of getPunishment must handle null before reading
     * isLimited.
     */
    private Punishment punishment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public long getPostCount() {
        return postCount;
    }

    public long getStarPostCount() {
        return starPostCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        this.isFollowing = following;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public boolean isMutual() {
        return isMutual;
    }

    public void setMutual(boolean mutual) {
        this.isMutual = mutual;
    }

    public Punishment getPunishment() {
        return punishment;
    }

    /** Account restriction set by the moderators. */
    public static class Punishment implements Serializable {

        private boolean isLimited;

        public boolean isLimited() {
            return isLimited;
        }
    }
}
