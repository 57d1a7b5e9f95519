/*
 * A bottom popup that hosts a CommentFragment in its layout and shows the total comment count in
 * its title. onCreate wraps the caller's listener in a CommentListenerProxy that also rewrites the
 * title from the fragment's total on each count change. It then adds the fragment to the host
 * activity, or gives an existing one the new listener and bundle. The input view forwards to
 * replyWorks and the close view to dismiss, and onDestroy removes the fragment again.
 */
package com.brirelio.commentmodule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.commentmodule.helper.CommentListener;
import com.brirelio.commentmodule.helper.CommentListenerProxy;
import com.lxj.xpopup.core.BottomPopupView;

public class CommentFragmentPopup extends BottomPopupView {
    static final String TAG = "CommentFragmentPopup";
    /**
     * Passed to the fragment as its arguments; it stays null with the single-argument constructor.
     */
    protected Bundle mBundle;
    protected CommentListener mListener;
    protected CommentListenerProxy mProxyListener;
    protected CommentFragment commentFragment;

    public CommentFragmentPopup(Context context) {
        super(context);
    }

    public CommentFragmentPopup(Context context, Bundle bundle) {
        super(context);
        mBundle = bundle;
    }

    /**
     * Must be called before onCreate, because the proxy captures mListener when it is built.
     */
    public void setCommentListener(CommentListener commentListener) {
        mListener = commentListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.comment_layout_popup_comments;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This cast requires the popup's context to be a FragmentActivity.
        FragmentActivity fragmentActivity = (FragmentActivity) getContext();
        mProxyListener = new CommentListenerProxy(mListener) {
            @Override
            public void onViewInitialized() {
                super.onViewInitialized();
            }

            @Override
            public void onTotalCountChanged(int delta) {
                super.onTotalCountChanged(delta);
                TextView textView = findViewById(R.id.tv_popup_title);
                if (textView != null && commentFragment != null) {
                    // The title reads the fragment's updated total instead of applying the delta
                    // itself.
                    textView.setText(String.format("所有评论 %s", NumberUtils.format(commentFragment.getTotalCount(), "")));
                }
            }
        };
        // An existing fragment is reused only if onCreate runs again before onDestroy clears the
        // field.
        if (commentFragment == null) {
            commentFragment = CommentFragment.newInstance(mBundle);
            commentFragment.setCommentListener(mProxyListener);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fragmentActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, commentFragment, TAG)
                    .commitAllowingStateLoss();
        } else {
            commentFragment.setCommentListener(mProxyListener);
            commentFragment.setBundle(mBundle);
        }
        TextView tv_popup_title = findViewById(R.id.tv_popup_title);
        // The starting title count comes from key_comment_total_count in the bundle, or 0 when the
        // key is absent.
        long key_comment_total_count = (mBundle != null && mBundle.containsKey("key_comment_total_count"))
                ? mBundle.getLong("key_comment_total_count") : 0;
        tv_popup_title.setText(String.format("所有评论 %s", NumberUtils.format(key_comment_total_count, "")));
        findViewById(R.id.tv_input).setOnClickListener(v -> {
            commentFragment.replyWorks();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
    }

    public CommentFragment getCommentFragment() {
        return commentFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(commentFragment)
                    .commitAllowingStateLoss();
            // Clearing the field means the next onCreate builds and adds a fresh fragment.
            commentFragment = null;
        }
    }

    @Override
    protected int getMaxHeight() {
        // Both heights are two thirds of the screen height, truncated: a 1600 px screen gives
        // 1066.
        return (int) (1f * ScreenUtils.getScreenHeight() * 2 / 3);
    }

    @Override
    public int getMinimumHeight() {
        return (int) (1f * ScreenUtils.getScreenHeight() * 2 / 3);
    }
}
