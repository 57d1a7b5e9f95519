/*
 * ARouter provider interface for comment actions. A like is tied to a lifecycle owner and reports
 * a string result through a callback. A reply goes to a post, naming a target, a profile and an
 * anonymity flag.
 */
package com.brirelio.basemodule.service;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;

public interface ICommentService extends IProvider {

    void likeComment(LifecycleOwner owner, String commentId, SimpleCallback<String> callback);

    /**
     * This method returns void and takes no callback, so any result of the reply has to be
     * reported inside the implementation.
     */
    void replyComment(LifecycleOwner owner, Context context, String postId, String replyTo,
                      ProfileBean profile, String content, boolean anonymous);
}
