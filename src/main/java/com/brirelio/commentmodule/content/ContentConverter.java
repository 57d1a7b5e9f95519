/*
 * Declares one method that turns content and its comment into displayed text.
 */
package com.brirelio.commentmodule.content;

import android.content.Context;

import com.brirelio.basemodule.bean.comment.CommentBean;

public interface ContentConverter {
    CharSequence covert(Context context, CharSequence content, CommentBean comment);
}
