/*
 * Holds unread-message summaries for four message groups, likes and collections, new follows, new
 * comments and system messages, each as an UnViewedBean with a group code, its text, an unread
 * count and the latest message. The Gson annotations map snake_case keys such as like_star onto
 * the camelCase fields.
 */
package com.brirelio.basemodule.bean.users;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsgCountBean implements Serializable {

    /**
     * The key comes from the annotation, not the field name, so renaming a field keeps the mapping
     * while changing the string breaks it.
     */
    @SerializedName("like_star")
    private UnViewedBean likeStar;
    @SerializedName("new_follow")
    private UnViewedBean newFollow;
    @SerializedName("new_comment")
    private UnViewedBean newComment;
    @SerializedName("sys_message")
    private UnViewedBean sysMessage;

    public UnViewedBean getLikeStar() {
        return likeStar;
    }

    public void setLikeStar(UnViewedBean likeStar) {
        this.likeStar = likeStar;
    }

    public UnViewedBean getNewFollow() {
        return newFollow;
    }

    public void setNewFollow(UnViewedBean newFollow) {
        this.newFollow = newFollow;
    }

    public UnViewedBean getNewComment() {
        return newComment;
    }

    public void setNewComment(UnViewedBean newComment) {
        this.newComment = newComment;
    }

    public UnViewedBean getSysMessage() {
        return sysMessage;
    }

    public void setSysMessage(UnViewedBean sysMessage) {
        this.sysMessage = sysMessage;
    }

    @Override
    public String toString() {
        return "MsgCountBean{" +
                "likeStar=" + likeStar +
                ", newFollow=" + newFollow +
                ", newComment=" + newComment +
                '}';
    }

    /**
     * The group codes in MsgRespType run from 1 to 4; nothing here checks respType against them.
     */
    public static class UnViewedBean implements Serializable {
        private int respType;
        private String respTypeEx;
        /**
         * A long, so the count does not overflow at the int limit; it stays 0 if never set.
         */
        private long unViewedMessageCount;
        /**
         * lastMessage stays null until set, so readers must check it before use.
         */
        private MsgBean lastMessage;

        public int getRespType() {
            return respType;
        }

        public void setRespType(int respType) {
            this.respType = respType;
        }

        public String getRespTypeEx() {
            return respTypeEx;
        }

        public void setRespTypeEx(String respTypeEx) {
            this.respTypeEx = respTypeEx;
        }

        public long getUnViewedMessageCount() {
            return unViewedMessageCount;
        }

        public void setUnViewedMessageCount(long unViewedMessageCount) {
            this.unViewedMessageCount = unViewedMessageCount;
        }

        public MsgBean getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(MsgBean lastMessage) {
            this.lastMessage = lastMessage;
        }
    }
}
