/*
 * Shows a paged list of user profiles that match a search keyword, with pull-to-refresh and
 * load-more. The keyword comes from the fragment's arguments in initData. onRefresh fetches page 1
 * and replaces the list. onLoadMore fetches the page the base class tracks and appends the
 * results. Each error is reported to the base class with a flag that tells whether it came from a
 * refresh or from a load-more.
 */
package com.brirelio.usermodule.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.fragment.BaseRefreshRecyclerViewFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.adapter.SearchUserAdapter;
import com.brirelio.usermodule.api.UserApi;

import java.util.List;

@Route(path = RouterUrls.UserModuleUrls.USER_SEARCH_LIST_FRAGMENT)
public class UserSearchListFragment extends BaseRefreshRecyclerViewFragment<ProfileBean> {
    protected String keyword;
    protected UserApi mApi;

    public UserSearchListFragment() {
        // The API is created in the constructor so it is ready before any refresh or load-more
        // call uses it.
        mApi = UserApi.create(this);
    }

    @Override
    protected void initData() {
        // Set before super.initData, so if that call starts a refresh the search already has its
        // keyword.
        keyword = getString("key_search_key");
        super.initData();
    }

    @Override
    public BaseLoadMoreAdapter<ProfileBean> createAdapter(List<ProfileBean> data) {
        return new SearchUserAdapter(data);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getAttachActivity());
    }

    @Override
    public void onRefresh() {
        // Refresh always asks for page 1, and refreshList replaces whatever was shown.
        mApi.search(keyword, 1, new SimpleCallback<ProfileBean>(ProfileBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<ProfileBean>> response) {
                super.onListSuccess(response);
                refreshList(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // false marks this as a refresh failure rather than a load-more failure.
                onResponseError(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page is kept by the base class, and addList appends the results to the current list.
        mApi.search(keyword, page, new SimpleCallback<ProfileBean>(ProfileBean.class) {
            @Override
            public void onListSuccess(PageResponse<List<ProfileBean>> response) {
                super.onListSuccess(response);
                addList(response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // true marks this as a load-more failure.
                onResponseError(true);
            }
        });
    }

}
