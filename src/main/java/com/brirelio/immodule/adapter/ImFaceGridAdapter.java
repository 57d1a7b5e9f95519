/*
 * Binds each emoji to a cell of the im_item_face layout by setting the emoji's bitmap on
 * face_image.
 */
package com.brirelio.immodule.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.immodule.R;
import com.tencent.qcloud.tuikit.tuichat.component.face.Emoji;

import java.util.List;

public class ImFaceGridAdapter extends BaseAdapter<Emoji> {

    public ImFaceGridAdapter(List<Emoji> data) {
        super(R.layout.im_item_face, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Emoji item) {
        ImageView faceImg = helper.getView(R.id.face_image);

        // For a null entry the view is fetched but no image is set on it.
        if (item == null) {
            return;
        }
        //设置emoction图片
        faceImg.setImageBitmap(item.getIcon());

    }
}
