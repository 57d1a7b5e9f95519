package com.brirelio.basemodule.bean.users;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 消息基类
 */
public interface IMsg extends MultiItemEntity {

}
