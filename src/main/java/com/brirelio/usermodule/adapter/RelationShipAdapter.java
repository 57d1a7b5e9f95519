/*
 * Lists user relationships (RelationShipBean, each wrapping a profile) with a follow button, and
 * uses the follower-notification row layout when isMyFansPage is set. Rows are bound through
 * commonConvert and commonChangeFollow, which come from the class's supertypes; the fan layout
 * also gets the "became your fan" time line. Taps on the row or avatar open the profile. The
 * follow button confirms before an unfollow, calls the follow API, changes the profile's flags in
 * place, refreshes the row with a "follow" payload and posts a DataChangeEvent.
 */
package com.brirelio.usermodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.dialog.MessageDialog;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.RelationShipBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.provider.RelationShipItemProvider;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class RelationShipAdapter extends BaseLoadMoreAdapter<RelationShipBean> implements OnItemChildClickListener,
        RelationShipItemProvider, OnItemClickListener {
    protected UserApi api = UserApi.create();
    /**
     * Fixed at construction; it picks the row layout and decides whether convert writes tv_time,
     * so the two have to agree.
     */
    protected boolean isMyFansPage;

    public RelationShipAdapter(List<RelationShipBean> data, boolean isMyFansPage) {
        super(isMyFansPage ? R.layout.user_item_message_follow : R.layout.user_item_relationship, data);
        this.isMyFansPage = isMyFansPage;
        this.addChildClickViewIds(R.id.tv_follow, R.id.iv_header);
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationShipBean item, @NonNull List<?> payloads) {
        // Partial bind triggered by the "follow" payload: only the follow button state is
        // refreshed.
        super.convert(helper, item, payloads);
        commonChangeFollow(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationShipBean item) {
        commonConvert(helper, item);
        // Only the fan layout gets the time text; the relationship layout is bound by
        // commonConvert alone.
        if (isMyFansPage) {
            TextView tv_time = helper.getView(R.id.tv_time);
            tv_time.setText(String.format("%s成为你的小粉丝啦~", TimeHelper.parseAndFormatDate(getContext(), item.getCreatedAt())));
        }
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        RelationShipBean item = getItem(position);
        int id = view.getId();
        if (id == R.id.tv_follow) {
            // Button taps need a LifecycleOwner context for the API callback; otherwise they are
            // ignored.
            if (view.getContext() instanceof LifecycleOwner) {
                toggleFollow((LifecycleOwner) view.getContext(), item, position);
            }
        } else if (id == R.id.iv_header) {
            RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), item.getProfile().getId());
        }
    }

    /**
     * Returns early when the row has no profile; otherwise an existing follow needs the dialog's
     * confirmation before tryFollow runs.
     */
    private void toggleFollow(LifecycleOwner owner, final RelationShipBean relationShipBean, int position) {
        if (relationShipBean.getProfile() == null)
            return;
        if (relationShipBean.getProfile().isFollowing()) {
            Context context = (Context) owner;
            new MessageDialog.Builder(context)
                    .setMessage(context.getString(R.string.user_follow_tips_title))
                    .setConfirm(context.getString(R.string.common_confirm))
                    .setCancel(context.getString(R.string.common_cancel))
                    .setListener(dialog -> tryFollow(owner, relationShipBean, position))
                    .show();
        } else {
            tryFollow(owner, relationShipBean, position);
        }
    }

    private void tryFollow(LifecycleOwner owner, final RelationShipBean item, int position) {
        // Toggles through one endpoint: on success isFollowing is flipped and mutual is recomputed
        // as following AND followed. For example, following=true with followed=false gives
        // mutual=false.
        api.follow(item.getProfile().getId(), new SimpleCallback<String>(owner, String.class) {
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                item.getProfile().setFollowing(!item.getProfile().isFollowing());
                if (item.getProfile().isFollowing()) {
                    ToastUtils.show(R.string.user_follow_tips_ok);
                }
                item.getProfile().setMutual(item.getProfile().isFollowing() && item.getProfile().isFollowed());
                // Redraws only this row's follow button via the payload bind, using the position
                // captured at tap time.
                notifyItemChanged(position, "follow");
                DataChangeEvent.create("type_user_follow", item.getProfile().getId(),
                        item.getProfile().isFollowing(), item.getProfile().getFansCount()).post();
            }

            // Errors are left to SimpleCallback's own handling; no toast is shown here.
            @Override
            public void onError(int code, String m) {
                super.onError(code, m);
            }
        });
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Opens the profile of the tapped row.
        RelationShipBean item = getItem(position);
        RouterHelper.getUserRouter().goUserInfoFragment(view.getContext(), item.getProfile().getId());
    }
}
