/*
 * Shows report reasons as a selectable list, one row per report item displaying its description.
 * The constructor registers the adapter as its own item click listener.
 */
package com.brirelio.worksmodule.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseSelectorAdapter;
import com.brirelio.basemodule.bean.share.ReportBean;
import com.brirelio.worksmodule.R;

import java.util.List;

public class WorksReportAdapter extends BaseSelectorAdapter<ReportBean> implements OnItemClickListener {

    public WorksReportAdapter(List<ReportBean> list) {
        super(R.layout.works_item_report, list);
        // The listener is attached during construction, so it is in place before any row is bound.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReportBean item) {
        // The base binding runs first; only the description text is set here.
        super.convert(holder, item);

        TextView mTextView = holder.getView(R.id.text_view);
        mTextView.setText(item.getDescription());
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

    }
}
