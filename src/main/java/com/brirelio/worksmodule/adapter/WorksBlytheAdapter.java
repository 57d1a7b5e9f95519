/*
 * Binds each WorksContact's name into the works_item_contact row. The base selector adapter's
 * convert runs first for every item.
 */
package com.brirelio.worksmodule.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseSelectorAdapter;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.bean.WorksContact;

import java.util.List;

public class WorksBlytheAdapter extends BaseSelectorAdapter<WorksContact> {

    public WorksBlytheAdapter(List<WorksContact> data) {
        super(R.layout.works_item_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorksContact item) {
        // The base selector adapter gets its turn before the name text is set.
        super.convert(helper, item);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
    }
}
