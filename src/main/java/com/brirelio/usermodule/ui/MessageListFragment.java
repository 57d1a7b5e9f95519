/*
 * Pages through one kind of message, chosen by the key_type argument. type() reads the argument on
 * every call, so createAdapter and every request use the same value. onRefresh always asks for
 * page 1 and replaces the rows. onLoadMore asks for the base fragment's page and appends, and each
 * failure tells onResponseError whether it came from loading more.
 */
package com.brirelio.usermodule.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.MsgBean;
import com.brirelio.basemodule.bean.users.MsgRespType;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.adapter.MessageFollowAdapter;
import com.brirelio.usermodule.adapter.SystemMsgAdapter;
import com.brirelio.usermodule.api.UserApi;

import java.util.List;

/**
 * The paged messages of one kind (key_type = respType 1..4; none: every kind). New fans get the
 * follow-back rows, the other kinds the text rows.
 */
@Route(path = RouterUrls.UserModuleUrls.USER_MESSAGE_LIST_FRAGMENT)
public class MessageListFragment extends BaseRefreshRecyclerViewFragment<MsgBean> {

    protected UserApi mApi = UserApi.create(this);

    private int type() {
        // Returns -1 when the argument is missing, and that -1 is sent to getMessages unchanged.
        return getInt("key_type", -1);
    }

    @Override
    public BaseLoadMoreAdapter<MsgBean> createAdapter(List<MsgBean> data) {
        // Only TYPE_FOLLOW gets MessageFollowAdapter; any other value, -1 included, gets
        // SystemMsgAdapter.
        return type() == MsgRespType.TYPE_FOLLOW ? new MessageFollowAdapter(data) : new SystemMsgAdapter(data);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onRefresh() {
        mApi.getMessages(1, type(), new SimpleCallback<MsgBean>(this, MsgBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<MsgBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // false marks a failed refresh, as opposed to the true passed for a failed
                // load-more.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page is the base fragment's counter rather than a fixed number, so each load-more asks
        // for whatever page that counter holds at the time.
        mApi.getMessages(page, type(), new SimpleCallback<MsgBean>(this, MsgBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<MsgBean>> response) {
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
}
