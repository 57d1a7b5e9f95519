/*
 * Binds each category to a row in a selectable list; the base adapter's own binding runs first,
 * then the row's name text is filled from the category.
 */
package com.brirelio.worksmodule.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseSelectorAdapter;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.worksmodule.R;

import java.util.List;

public class WorksPublishCategoryAdapter extends BaseSelectorAdapter<CategoryBean> {

    public WorksPublishCategoryAdapter(List<CategoryBean> list) {
        super(R.layout.works_item_publish_category_select, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryBean item) {
        // Runs before the name is set, so anything the base class does to the row is applied
        // first.
        super.convert(holder, item);

        TextView tvName = holder.getView(R.id.tv_category_name);
        tvName.setText(item.getName());
    }
}
