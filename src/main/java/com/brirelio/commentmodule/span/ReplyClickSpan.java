/*
 * Clickable text span drawn in the given color. A tap hands the tapped widget and the profile the
 * span was built with to a callback, such as a handler that opens that user's page.
 */
package com.brirelio.commentmodule.span;

import android.content.Context;
import android.view.View;

import com.brirelio.baselib.widget.text.span.MoeClickSpan;
import com.brirelio.basemodule.bean.users.ProfileBean;

public class ReplyClickSpan extends MoeClickSpan {

    protected ClickCallback mCallback;
    protected ProfileBean mProfile;

    public ReplyClickSpan(Context context, int color, ProfileBean profile, ClickCallback callback) {
        super(context, color);
        mCallback = callback;
        mProfile = profile;
    }

    @Override
    public void onClick(View widget) {
        // A tap does nothing if either the callback or the profile is null, so a span built
        // without a profile is inert.
        if (mCallback != null && mProfile != null) {
            mCallback.onClick(widget, mProfile);
        }
    }

    public interface ClickCallback {
        void onClick(View view, ProfileBean profile);
    }
}
