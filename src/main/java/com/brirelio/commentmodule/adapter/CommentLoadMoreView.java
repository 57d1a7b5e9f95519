/*
 * Supplies the load-more footer for the comment lists by inflating a custom layout. Each of the
 * four state getters returns null rather than a view taken from that layout.
 */
package com.brirelio.commentmodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.commentmodule.R;

/**
 * <pre>
 *     desc   : 自定义评论加载
 * </pre>
 */
public class CommentLoadMoreView extends BaseLoadMoreView {
    @Override
    public View getRootView(ViewGroup parent) {
        // attachToRoot is false, so the inflated view only takes its layout params from the parent
        // and is not added to it here.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_layout_second_load_more, parent, false);
    }

    @Override
    public View getLoadComplete(BaseViewHolder baseViewHolder) {
        return null;
    }

    @Override
    public View getLoadingView(BaseViewHolder baseViewHolder) {
        return null;
    }

    @Override
    public View getLoadFailView(BaseViewHolder baseViewHolder) {
        return null;
    }

    @Override
    public View getLoadEndView(BaseViewHolder baseViewHolder) {
        return null;
    }
}
