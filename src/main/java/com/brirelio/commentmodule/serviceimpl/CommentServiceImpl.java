/*
 * Implements the comment service that is registered under the router path. Replying opens a send
 * popup through CommentSendHelper, and liking goes through CommentApi. Both are bound to the
 * caller's lifecycle owner.
 */
package com.brirelio.commentmodule.serviceimpl;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.basemodule.service.ICommentService;
import com.brirelio.commentmodule.api.CommentApi;
import com.brirelio.commentmodule.helper.CommentSendHelper;
import com.hjq.toast.ToastUtils;

@Route(path = RouterUrls.CommentModuleUrls.COMMENT_COMMENT_SERVICE)
public class CommentServiceImpl implements ICommentService {

    @Override
    public void init(Context context) { }

    @Override
    public void replyComment(LifecycleOwner lifecycleOwner, Context context, String targetUuid, String commentUuid, ProfileBean profile, String preContent, boolean isHind) {
        // preContent pre-fills the editor. On a successful send the only action is a fixed success
        // toast, so the caller of replyComment gets no result back.
        CommentSendHelper.create(lifecycleOwner).setPreContent(preContent)
                .show(context, targetUuid, commentUuid, profile, commentUuid, isHind, result -> ToastUtils.show("回复成功"));
    }

    @Override
    public void likeComment(LifecycleOwner lifecycleOwner, String uuid, SimpleCallback<String> callback) {
        // The API result goes straight to the caller's callback, and nothing is shown here.
        CommentApi.create(lifecycleOwner).commentLike(uuid, callback);
    }
}
