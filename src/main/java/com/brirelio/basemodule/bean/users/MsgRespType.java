package com.brirelio.basemodule.bean.users;

/**
 * 消息分组类型
 */
public interface MsgRespType {
    /**
     * 点赞和收藏
     */
    int TYPE_LIKE_AND_COLLECT = 1;
    /**
     * 关注
     */
    int TYPE_FOLLOW = 2;
    /**
     * 评论和回复
     */
    int TYPE_COMMENT = 3;
    /**
     * 官方运营推荐
     */
    int TYPE_SYSTEM = 4;
}
