/*
 * Item provider over MsgBean for an adapter; it reports view type 0 and layout id 0, and its
 * convert leaves the view holder untouched.
 */
package com.brirelio.usermodule.adapter.item;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.basemodule.bean.users.MsgBean;

public class LikeWorksProvider extends BaseItemProvider<MsgBean> {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void convert(BaseViewHolder helper, MsgBean data) {

    }
}
