/*
 * Binds follower-notification rows, where each MsgBean's fromProfile is the user who followed,
 * showing avatar, nickname, a formatted "became your fan" time and a follow button. Taps on the
 * row or avatar open that user's profile. Taps on the button go to toggleFollow, which asks for
 * confirmation only when the user is already followed, and then tryFollow calls the follow API. On
 * success the row's ProfileBean has its following and mutual flags changed in place, and the row
 * is refreshed with the "follow" payload so only changeFollow runs again. A DataChangeEvent then
 * carries the new follow state.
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
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.MsgBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class MessageFollowAdapter extends BaseLoadMoreAdapter<MsgBean> implements OnItemChildClickListener, OnItemClickListener {
    /**
     * Avatar size in pixels (50dp), passed to loadAvatarImage as the target size.
     */
    final int HEAD_SIZE = DisplayUtils.dp2px(50);
    protected UserApi api = UserApi.create();

    public MessageFollowAdapter(List<MsgBean> data) {
        super(R.layout.user_item_message_follow, data);
        // Registering these ids sends taps on the avatar and follow button to onItemChildClick
        // rather than onItemClick; a view not listed here gets no child-click callback.
        this.addChildClickViewIds(R.id.iv_header, R.id.tv_follow);
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
    }

    /**
     * Partial bind used after notifyItemChanged(position, "follow"): only the follow button is
     * redrawn, and the avatar and text are left as they are.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgBean item, @NonNull List<?> payloads) {
        super.convert(helper, item, payloads);
        changeFollow(helper, item);
    }

    /**
     * Full bind: the time line is always formatted from createdAt, while avatar and nickname are
     * set only when fromProfile exists.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        ImageView iv_header = helper.getView(R.id.iv_header);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_nickname = helper.getView(R.id.tv_nickname);
        tv_time.setText(String.format("%s成为你的小粉丝啦~", TimeHelper.parseAndFormatDate(getContext(), item.getCreatedAt())));
        if (item.getFromProfile() != null) {
            OssImageLoader.loadAvatarImage(iv_header, item.getFromProfile().getAvatarUrl(), HEAD_SIZE, R.color.white);
            tv_nickname.setText(item.getFromProfile().getNickname());
        }
        changeFollow(helper, item);
    }

    //当前用户和fromId是否关注改变了
    private void changeFollow(BaseViewHolder helper, MsgBean item) {
        TextView tv_follow = helper.getView(R.id.tv_follow);
        tv_follow.setVisibility(View.INVISIBLE);
        //自己不显示
        if (item.getFromProfile() != null && LoginManager.getInstance().isSelf(item.getFromProfile().getId())) {
            tv_follow.setVisibility(View.INVISIBLE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
        }

        ProfileBean profileBean = item.getFromProfile();
        // Without a profile there is no id to follow, so the button is hidden and no text or
        // selection is applied.
        if (profileBean == null) {
            tv_follow.setVisibility(View.INVISIBLE);
            return;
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
            tv_follow.setText("回粉");
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        int id = view.getId();
        if (id == R.id.iv_header) {
            MsgBean item = getItem(position);
            if (item.getFromProfile() == null) {
                return;
            }
            RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), item.getFromProfile().getId());
        } else if (id == R.id.tv_follow) {
            // The follow flow needs a LifecycleOwner for the API callback; if the view's context
            // is not one, the tap is ignored.
            if (view.getContext() instanceof LifecycleOwner) {
                toggleFollow((LifecycleOwner) view.getContext(), getItem(position), position);
            }
        }
    }

    /**
     * An existing follow is undone only after the user confirms in the dialog; a new follow goes
     * straight to the API.
     */
    private void toggleFollow(LifecycleOwner owner, final MsgBean msgBean, int position) {
        if (msgBean.getFromProfile() == null)
            return;
        if (msgBean.getFromProfile().isFollowing()) {
            // owner is the view's context, already checked as a LifecycleOwner, so it can be cast
            // back to Context for building the dialog.
            Context context = (Context) owner;
            new MessageDialog.Builder(context)
                    .setMessage(context.getString(R.string.user_follow_tips_title))
                    .setConfirm(context.getString(R.string.common_confirm))
                    .setCancel(context.getString(R.string.common_cancel))
                    .setListener(dialog -> tryFollow(owner, msgBean, position))
                    .show();
        } else {
            tryFollow(owner, msgBean, position);
        }
    }

    private void tryFollow(LifecycleOwner owner, final MsgBean item, int position) {
        // One endpoint serves both directions, and the result is decided locally by flipping
        // isFollowing on success, so the local flag has to match the server for the toggle to land
        // correctly.
        api.follow(item.getFromProfile().getId(), new SimpleCallback<String>(owner, String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                // Example: followed=true, following=false becomes following=true, so the toast is
                // shown, mutual becomes true, and the partial bind shows "互相关注".
                item.getFromProfile().setFollowing(!item.getFromProfile().isFollowing());
                if (item.getFromProfile().isFollowing()) {
                    ToastUtils.show(R.string.user_follow_tips_ok);
                }
                item.getFromProfile().setMutual(item.getFromProfile().isFollowing() && item.getFromProfile().isFollowed());
                // The "follow" payload sends the rebind through the payload convert overload.
                notifyItemChanged(position, "follow");
                // Posts the user id, the new following state and the fans count as it is stored on
                // the bean.
                DataChangeEvent.create("type_user_follow", item.getFromProfile().getId(),
                        item.getFromProfile().isFollowing(), item.getFromProfile().getFansCount()).post();
            }

            @Override
            public void onError(int code, String m) {
                super.onError(code, m);
                ToastUtils.show(m);
            }
        });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Ignores positions beyond the data list.
        if (position >= getData().size()) {
            return;
        }
        MsgBean item = getItem(position);
        if (item.getFromProfile() == null) {
            return;
        }
        RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), item.getFromProfile().getId());
    }
}
