/*
 * Bundles a member's account data: the member record, one profile, a list of profiles, OAuth
 * profile data as a single string, and counts of coupons and member cards.
 */
package com.brirelio.basemodule.bean.users;

import java.io.Serializable;
import java.util.List;

public class MemberInfoBean implements Serializable {
    private MemberBean member;
    /**
     * profile is set independently; nothing here keeps it among the entries of profiles.
     */
    private ProfileBean profile;
    private List<ProfileBean> profiles;
    /**
     * Held as one String rather than a parsed list, so whoever reads it has to parse its content.
     */
    private String oauthProfiles;
    /**
     * 我的优惠券数量
     */
    private int memberCouponCount;
    /**
     * 我的会员卡数量
     */
    private int memberCardCount;

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public List<ProfileBean> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<ProfileBean> profiles) {
        this.profiles = profiles;
    }

    public String getOauthProfiles() {
        return oauthProfiles;
    }

    public void setOauthProfiles(String oauthProfiles) {
        this.oauthProfiles = oauthProfiles;
    }

    /**
     * Both counts are ints that stay 0 if never set, so 0 cannot tell an empty result from a
     * missing one.
     */
    public int getMemberCardCount() {
        return memberCardCount;
    }

    public void setMemberCardCount(int memberCardCount) {
        this.memberCardCount = memberCardCount;
    }

    public int getMemberCouponCount() {
        return memberCouponCount;
    }

    public void setMemberCouponCount(int memberCouponCount) {
        this.memberCouponCount = memberCouponCount;
    }
}
