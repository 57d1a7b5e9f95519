/*
 * Binds one chat row. The sender decides the row's alignment, and the message type decides whether
 * the text or the image view is shown. A custom face is resolved against the locally loaded face
 * groups and drawn from its bitmap, and an image message is loaded from its local file. Every
 * other kind shows its extra text with emoji expanded.
 */
package com.brirelio.immodule.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.immodule.R;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;
import com.tencent.qcloud.tuikit.tuichat.component.face.Emoji;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceGroup;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * A chat message row of ImMessageAdapter (item type 0): text with its emoji, a picture, a custom
 * face, or the placeholder text of other kinds; own messages on the right.
 */
public class ImMessageProvider extends BaseItemProvider<MessageInfo> {

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_item_message;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageInfo item) {
        TextView text = helper.getView(R.id.tv_message);
        ImageView image = helper.getView(R.id.iv_message);
        V2TIMMessage msg = item.getTimMessage();
        ((LinearLayout) helper.itemView).setGravity(msg != null && msg.isSelf() ? Gravity.END : Gravity.START);
        // The lookup runs only for custom-face messages. A face that cannot be found locally stays
        // null and falls through to the text branch.
        Emoji face = item.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM_FACE ? customFace(msg) : null;
        boolean picture = item.getMsgType() == MessageInfo.MSG_TYPE_IMAGE || face != null;
        text.setVisibility(picture ? View.GONE : View.VISIBLE);
        image.setVisibility(picture ? View.VISIBLE : View.GONE);
        if (face != null) {
            // Rows are recycled, so an earlier Glide load may still be pending on this ImageView.
            // Clearing it keeps that load from replacing the face bitmap.
            Glide.with(image).clear(image);
            image.setImageBitmap(face.getIcon());
        } else if (picture) {
            // Limits the decoded size to 150 dp, which keeps large photos from being decoded at
            // full resolution.
            Glide.with(image).load(new File(item.getDataPath())).override(DisplayUtils.dp2px(150)).into(image);
        } else {
            // Non-picture messages show their extra text, with emoji codes turned into images.
            FaceManager.handlerEmojiText(text, item.getExtra(), false);
        }
    }

    private static Emoji customFace(V2TIMMessage msg) {
        V2TIMFaceElem elem = msg == null ? null : msg.getFaceElem();
        if (elem == null || elem.getData() == null) {
            return null;
        }
        // The face's data bytes, read as UTF-8, are the filter name compared against each emoji.
        String filter = new String(elem.getData(), StandardCharsets.UTF_8);
        for (FaceGroup group : FaceManager.getCustomFaceList()) {
            // The face element's index selects the group by id. Within that group the first emoji
            // with an equal filter is returned, and with no match the method returns null.
            if (group.getGroupId() == elem.getIndex()) {
                for (Emoji emoji : group.getFaces()) {
                    if (emoji.getFilter().equals(filter)) {
                        return emoji;
                    }
                }
            }
        }
        return null;
    }
}
