/*
 * Shows user search results as ProfileBean rows with avatar, nickname, post count and a follow
 * button. The same ProfileBean object serves as both row data and follow state: tryFollow changes
 * it on success, and notifyItemChanged with the "follow" payload then runs only commonChangeFollow
 * again. Tapping the row or avatar opens that user's profile. Tapping the button goes through
 * toggleFollow, which asks for confirmation before an unfollow, and each successful toggle posts a
 * DataChangeEvent with the new state.
 */
package com.brirelio.usermodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.dialog.MessageDialog;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class SearchUserAdapter extends BaseLoadMoreAdapter<ProfileBean> implements OnItemChildClickListener, OnItemClickListener {
    protected UserApi api = UserApi.create();
    /**
     * Avatar size in pixels (50dp), passed to loadAvatarImage as the target size.
     */
    final int HEAD_SIZE = DisplayUtils.dp2px(50);

    public SearchUserAdapter(List<ProfileBean> data) {
        super(R.layout.user_item_user_search, data);
        // Only these ids reach onItemChildClick; taps elsewhere in the row go to onItemClick.
        this.addChildClickViewIds(R.id.tv_follow, R.id.iv_header);
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileBean item, @NonNull List<?> payloads) {
        super.convert(helper, item, payloads);
        commonChangeFollow(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileBean item) {
        ImageView iv_header = helper.getView(R.id.iv_header);
        TextView tv_nickname = helper.getView(R.id.tv_nickname);
        TextView tv_works_count = helper.getView(R.id.tv_works_count);
        if (item != null) {
            OssImageLoader.loadAvatarImage(iv_header, item.getAvatarUrl(), HEAD_SIZE, R.color.white);
            tv_nickname.setText(item.getNickname());
            // The post count goes through NumberUtils.format with "0" before being placed in the
            // "动态    N篇" label.
            tv_works_count.setText(String.format("动态    %s篇", NumberUtils.format(item.getPostCount(), "0")));
        }
        commonChangeFollow(helper, item);
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        ProfileBean item = getItem(position);
        int id = view.getId();
        if (id == R.id.tv_follow) {
            // The follow flow needs the context as a LifecycleOwner for the API callback;
            // otherwise the tap does nothing.
            if (view.getContext() instanceof LifecycleOwner) {
                toggleFollow((LifecycleOwner) view.getContext(), item, position);
            }
        } else if (id == R.id.iv_header) {
            RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), item.getId());
        }
    }

    private void toggleFollow(LifecycleOwner owner, final ProfileBean profileBean, int position) {
        if (profileBean == null)
            return;
        // Unfollowing requires confirmation in the dialog; following calls the API immediately.
        if (profileBean.isFollowing()) {
            Context context = (Context) owner;
            new MessageDialog.Builder(context)
                    .setMessage(context.getString(R.string.user_follow_tips_title))
                    .setConfirm(context.getString(R.string.common_confirm))
                    .setCancel(context.getString(R.string.common_cancel))
                    .setListener(dialog -> tryFollow(owner, profileBean, position))
                    .show();
        } else {
            tryFollow(owner, profileBean, position);
        }
    }

    private void tryFollow(LifecycleOwner owner, final ProfileBean item, int position) {
        // The same endpoint follows and unfollows, and the outcome is applied locally by flipping
        // isFollowing once the call succeeds.
        api.follow(item.getId(), new SimpleCallback<String>(owner, String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                // Example: following=false, followed=true becomes following=true, so the toast is
                // shown, mutual becomes true, and the button reads "互相关注".
                item.setFollowing(!item.isFollowing());
                if (item.isFollowing()) {
                    ToastUtils.show(R.string.user_follow_tips_ok);
                }
                item.setMutual(item.isFollowing() && item.isFollowed());
                notifyItemChanged(position, "follow");
                // Broadcasts the user id, the new following state and the fans count as stored on
                // the bean.
                DataChangeEvent.create("type_user_follow", item.getId(),
                        item.isFollowing(), item.getFansCount()).post();
            }

            @Override
            public void onError(int code, String m) {
                super.onError(code, m);
                ToastUtils.show(m);
            }
        });
    }

    /**
     * Branch order is mutual, then followed-only giving "回粉", then following-only giving "已关注",
     * and otherwise "关注". Example: a user with no flags set gets "关注" unselected; after a
     * successful follow with followed=false, the payload bind shows "已关注" selected.
     */
    private void commonChangeFollow(BaseViewHolder holder, ProfileBean profileBean) {
        TextView tv_follow = holder.getView(R.id.tv_follow);
        tv_follow.setVisibility(View.INVISIBLE);
        //自己不显示
        if (LoginManager.getInstance().isSelf(profileBean.getId())) {
            tv_follow.setVisibility(View.INVISIBLE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
        }

        if (profileBean.isMutual()) {
            tv_follow.setSelected(true);
            tv_follow.setText("互相关注");
        } else if (profileBean.isFollowed() && !profileBean.isFollowing()) {
            tv_follow.setSelected(false);
            tv_follow.setText("回粉");
        } else if (!profileBean.isFollowed() && profileBean.isFollowing()) {
            tv_follow.setSelected(true);
            tv_follow.setText("已关注");
        } else {
            tv_follow.setSelected(false);
            tv_follow.setText("关注");
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Row taps open the tapped user's profile.
        ProfileBean item = getItem(position);
        RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), item.getId());
    }
}
