/*
 * Multi-type adapter over chat messages in which every position reports item type 0, so all
 * messages share one view type.
 */
package com.brirelio.immodule.adapter;

import com.brirelio.baselib.adapter.BaseMultiAdapter;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;

import java.util.List;

public class ImMessageAdapter extends BaseMultiAdapter<MessageInfo> {

    @Override
    protected int getItemType(List<? extends MessageInfo> data, int position) {
        return 0;
    }
}
