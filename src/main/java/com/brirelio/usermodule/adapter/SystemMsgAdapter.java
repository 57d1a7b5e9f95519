/*
 * Renders system messages as rows of time and content, where the content is passed through a chain
 * of IMsgConvert transformers before display.
 */
package com.brirelio.usermodule.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.basemodule.bean.users.MsgBean;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.convert.IMsgConvert;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgAdapter extends BaseLoadMoreAdapter<MsgBean> {
    /**
     * Starts empty, so content is shown unchanged until converters are added; list order is the
     * order in which they are applied.
     */
    protected List<IMsgConvert> converts = new ArrayList<>();

    public SystemMsgAdapter(List<MsgBean> data) {
        super(R.layout.user_item_sys_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_time = helper.getView(R.id.tv_time);
        // createdAt is shown as stored, without the TimeHelper formatting used by the follow
        // adapters.
        tv_time.setText(item.getCreatedAt());
        tv_content.setText(getContent(helper.itemView.getContext(), item.getContent()));
    }


    /**
     * Feeds each converter the previous converter's output, so later converters see earlier
     * changes; with no converters the raw string is returned.
     */
    protected CharSequence getContent(Context context, String content) {
        CharSequence ret = content;
        for (IMsgConvert convert : converts) {
            ret = convert.convert(context, ret);
        }
        return ret;
    }
}
