package com.brirelio.commentmodule.content;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.brirelio.basemodule.bean.comment.CommentBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.commentmodule.R;
import com.brirelio.commentmodule.span.ReplyClickSpan;

/**
 * Renders a reply as "回复 name: content" with the name clickable to open that user's profile.
 */
public class ReplyConverter implements ContentConverter {
    static final String FORMATTER = "回复 %s: %s";

    @Override
    public CharSequence covert(final Context context, CharSequence content, CommentBean comment) {
        // Without a reply profile or a context the content is returned untouched.
        if (comment.getReplyProfile() != null && context != null) {
            final SpannableStringBuilder spannableStringBuilder;
            // An existing builder is appended to in place; any other content is replaced by a new
            // empty builder, so its original text is dropped.
            if (content instanceof SpannableStringBuilder) {
                spannableStringBuilder = (SpannableStringBuilder) content;
            } else {
                spannableStringBuilder = new SpannableStringBuilder();
                content = spannableStringBuilder;
            }
            String replyName = String.valueOf(comment.getReplyProfile().getNickname());
            String text = String.format(FORMATTER, replyName, comment.getContent());
            // indexOf finds the first match, and the name comes right after the fixed prefix, so
            // that match is the name; e.g. name "Ann" gives start 3, end 6 past the builder's
            // existing length.
            int start = spannableStringBuilder.length() + text.indexOf(replyName);
            // A null nickname is shown as "null", matching what String.format writes.
            int end = start + replyName.length();
            spannableStringBuilder.append(text);
            ReplyClickSpan clickSpan = new ReplyClickSpan(context, context.getResources().getColor(R.color.common_text_light_gray_color), comment.getReplyProfile(), new ReplyClickSpan.ClickCallback() {
                @Override
                public void onClick(View view, ProfileBean profile) {
                    RouterHelper.getUserRouter().goUserInfoFragment(context, profile.getId());
                }
            });
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the clickable
            // name.
            spannableStringBuilder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return content;
    }
}
