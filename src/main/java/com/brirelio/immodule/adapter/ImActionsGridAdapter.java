/*
 * Binds each input-more action to one cell of the im_item_input_more layout, showing the action's
 * icon on iv_action and its title on tv_action. The pager adapter that creates this adapter
 * attaches the click handling.
 */
package com.brirelio.immodule.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.immodule.R;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;

import java.util.List;

public class ImActionsGridAdapter extends BaseAdapter<InputMoreActionUnit> {

    public ImActionsGridAdapter(List<InputMoreActionUnit> data) {
        super(R.layout.im_item_input_more, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputMoreActionUnit item) {
        ImageView iconImg = helper.getView(R.id.iv_action);
        TextView textView = helper.getView(R.id.tv_action);
        iconImg.setImageResource(item.getIconResId());
        // getTitleId is an int, so setText treats it as a string resource id.
        textView.setText(item.getTitleId());
    }
}
