/*
 * Shows a paged, vertical list of relationship entries. The data source and the title come from a
 * controller chosen from the fragment's arguments. onRefresh and onLoadMore pass the request to
 * that controller, hand the results to refreshList or addList, and report errors with a flag that
 * tells the two apart. Follow changes posted as DataChangeEvents update the matching entry's
 * profile and redraw its row.
 */
package com.brirelio.usermodule.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.bean.users.RelationShipBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseTitleRefreshRecyclerViewFragment;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.adapter.RelationShipAdapter;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.controller.BaseRelationShipControl;
import com.brirelio.usermodule.controller.FansControl;
import com.brirelio.usermodule.controller.RelationShipControl;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@Route(path = RouterUrls.UserModuleUrls.USER_RELATIONSHIP_LIST_FRAGMENT)
public class RelationShipListFragment extends BaseTitleRefreshRecyclerViewFragment<RelationShipBean> {
    UserApi mApi = UserApi.create(this);
    /**
     * May still be null after initView. Refresh and load-more then call release() and return
     * without sending a request.
     */
    protected BaseRelationShipControl control;

    @Override
    protected void initView() {
        Bundle args = getBundle();
        // Without arguments the host activity is finished and the base initView is skipped, so the
        // list views are never set up.
        if (args == null) {
            getAttachActivity().finish();
            return;
        }

        // Assigned before super.initView runs, so createAdapter already sees it if the base setup
        // builds the adapter there.
        control = RelationShipControl.getController(mApi, args);

        super.initView();
        mSmartRefreshLayout.setBackgroundColor(getAttachActivity().getResources().getColor(R.color.white));
        if (control != null) {
            setTitle(control.getTitle());
        }
    }

    @Override
    public BaseLoadMoreAdapter<RelationShipBean> createAdapter(List<RelationShipBean> list) {
        // The flag is true only for a fans list of the logged-in user's own profile. Any other
        // fans list, and every other controller, gets false.
        if (control instanceof FansControl) {
            return new RelationShipAdapter(list, LoginManager.getInstance().isSelf(control.getProfileId()));
        } else {
            return new RelationShipAdapter(list, false);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    public void onRefresh() {
        if (control == null) {
            release();
            return;
        }

        control.refresh(new SimpleCallback<RelationShipBean>(RelationShipBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<RelationShipBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // false marks a refresh failure; the load-more error path passes true.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (control == null) {
            release();
            return;
        }

        // page is the base class's paging counter and goes to the controller unchanged.
        control.loadMore(page, new SimpleCallback<RelationShipBean>(RelationShipBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<RelationShipBean>> response) {
                super.onListSuccess(response);
                addList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                onResponseError(true);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);

        if (event instanceof DataChangeEvent) {
            DataChangeEvent changeEvent = (DataChangeEvent) event;
            if (TextUtils.equals(changeEvent.getType(), "type_user_follow")) {
                // update the follow state of the matching profile and refresh its row
                Flowable.just(0).map(integer -> {
                    int size = mDatas.size();
                    for (int i = 0; i < size; i++) {
                        RelationShipBean bean = mDatas.get(i);
                        if (TextUtils.equals(bean.getProfile().getId(), changeEvent.getId())) {
                            ProfileBean profile = bean.getProfile();

                            // Only the following flag comes from the event; mutual is then derived
                            // from both flags. For example, followed true with an unchecked event
                            // gives following false, so mutual is false.
                            profile.setFollowing(changeEvent.isChecked());
                            boolean isMutual = false;
                            if (profile.isFollowed() && profile.isFollowing()) {
                                isMutual = true;
                            }

                            profile.setMutual(isMutual);
                            // Stops at the first profile whose id equals the event's id and emits
                            // its index to notifyItemChanged.
                            return i;
                        }
                    }

                    return 0;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(position -> mAdapter.notifyItemChanged(position));
            }
        }
    }
}
