/*
 * Lets the user pick one of eight fixed reasons and report the item whose id arrives as "key_id".
 * initView builds the list and keeps submit disabled until an item is clicked. initData checks the
 * id and fills mList, the list instance the adapter also holds. onClick reads the adapter's
 * selection and sends its description through WorksApi when type is 0 or CommentApi when type is
 * 1. It then shows a toast and closes.
 */
package com.brirelio.worksmodule.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.share.ReportBean;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.commentmodule.api.CommentApi;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.adapter.WorksReportAdapter;
import com.brirelio.worksmodule.api.WorksApi;

import java.util.ArrayList;
import java.util.List;

@Route(path = RouterUrls.WorksModuleUrls.WORKS_REPORTER_FRAGMENT)
public class ReportFragment extends TitleBarFragment<BaseActivity> {

    protected String mId;
    /**
     * 0 reports a post, 1 reports a comment; any other value sends nothing on submit.
     */
    protected int type;

    /**
     * The adapter gets this same instance, so the list must be changed in place, not reassigned.
     */
    protected List<ReportBean> mList = new ArrayList<>();
    protected WorksReportAdapter mAdapter;

    protected AppCompatButton mSubmitBtn;

    protected RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_report;
    }

    @Override
    protected void initView() {
        mSubmitBtn = (AppCompatButton) findViewById(R.id.btn_submit);
        // Nothing is selected yet, so submit starts disabled.
        mSubmitBtn.setEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAttachActivity()));

        mAdapter = new WorksReportAdapter(mList);
        // Any item click enables submit; which item is selected is tracked inside the adapter.
        mAdapter.setOnItemClickListener((adapter, view, position) -> mSubmitBtn.setEnabled(true));
        mRecyclerView.setAdapter(mAdapter);

        setOnClickListener(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        mId = getString("key_id");
        type = getInt("key_type");
        // Without an id there is nothing to report, so the host activity is closed.
        if (TextUtils.isEmpty(mId)) {
            getAttachActivity().finish();
            return;
        }
        // Clearing before adding keeps the adapter's reference valid and avoids duplicates if
        // initData runs again.
        mList.clear();
        mList.addAll(createList());
        mAdapter.notifyDataSetChanged();
    }

    private List<ReportBean> createList() {
        // Insertion order is display order; the chosen bean's description text, not its position,
        // is what gets sent.
        List<ReportBean> list = new ArrayList<>();
        list.add(new ReportBean("色情低俗"));
        list.add(new ReportBean("违法诈骗"));
        list.add(new ReportBean("低差广告"));
        list.add(new ReportBean("虚假不实"));
        list.add(new ReportBean("搬运抄袭"));
        list.add(new ReportBean("谩骂攻击"));
        list.add(new ReportBean("青少年不宜"));
        list.add(new ReportBean("引人不适"));
        return list;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // Guards a click that arrives before initView has created the adapter.
            if (mAdapter == null) {
                return;
            }
            ReportBean bean = mAdapter.getSelected();
            // With no selection the tap does nothing.
            if (bean == null) {
                return;
            }
            // One callback serves both report endpoints. Success and error are handled the same
            // way: they show the same string resource and close the fragment.
            SimpleCallback<String> callback = new SimpleCallback<String>(String.class) {

                @Override
                public void onSuccess(PageResponse<String> response) {
                    super.onSuccess(response);
                    ReportFragment.this.showToast(R.string.common_operate_report_success_tips);
                    ReportFragment.this.finish();
                }

                @Override
                public void onError(int errorType, String error) {
                    super.onError(errorType, error);
                    ReportFragment.this.showToast(R.string.common_operate_report_success_tips);
                    ReportFragment.this.finish();
                }
            };
            if (type == 0) {
                WorksApi.create(this).postsReport(mId, bean.getDescription(), callback);
            } else if (type == 1) {
                CommentApi.create(this).commentReport(mId, bean.getDescription(), callback);
            }

        }
    }
}
