package com.brirelio.umeng;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.umeng.message.entity.UMessage;

/**
 * 使用ARouter进行对model层的解耦
 */
public interface IPushService extends IProvider {

    /**
     * 在此处解析，并跳转到相应的页面
     */
    void parse(Context context, UMessage msg);
}
