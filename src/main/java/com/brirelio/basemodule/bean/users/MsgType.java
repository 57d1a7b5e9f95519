package com.brirelio.basemodule.bean.users;

/**
 * 消息细分类型
 */
public interface MsgType {

    /**
     * 点赞作品
     */
    int TYPE_LIKE_WORKS = 1;
    /**
     * 收藏作品
     **/
    int TYPE_COLLECT_WORKS = 2;
    /**
     * 评论作品
     */
    int TYPE_COMMENT_WORKS = 3;
    /**
     * 点赞评论
     */
    int TYPE_LIKE_COMMENT = 4;
    /**
     * 回复评论
     */
    int TYPE_REPLY_COMMENT = 5;
    /**
     * 关注
     */
    int TYPE_FOLLOW = 6;
}
