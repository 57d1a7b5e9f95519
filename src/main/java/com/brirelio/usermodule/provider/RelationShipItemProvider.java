/*
 * Lets each relationship adapter share the same row binding by implementing this interface.
 * commonConvert binds avatar and nickname and then calls commonChangeFollow, which can also be
 * called alone to redraw just the follow button after its state changes. The button's text and
 * selected state come from the profile's relation flags.
 */
package com.brirelio.usermodule.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.bean.users.RelationShipBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.usermodule.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The row binding shared by the relationship lists: avatar, nickname and the follow button
 * (user_item_relationship and user_item_message_follow have these ids).
 */
public interface RelationShipItemProvider {

    default void commonConvert(BaseViewHolder helper, RelationShipBean item) {
        ProfileBean profile = item.getProfile();
        // Without a profile, the avatar and nickname are left unbound; the follow button is still
        // handled below.
        if (profile != null) {
            ImageView header = helper.getView(R.id.iv_header);
            // The avatar is loaded at 50 dp with white as the placeholder color.
            OssImageLoader.loadAvatarImage(header, profile.getAvatarUrl(), DisplayUtils.dp2px(50), R.color.white);
            helper.setText(R.id.tv_nickname, profile.getNickname());
        }
        commonChangeFollow(helper, item);
    }

    /**
     * Hidden on your own row; otherwise mutual, follow back (they follow you), following, or
     * follow.
     */
    default void commonChangeFollow(BaseViewHolder helper, RelationShipBean item) {
        TextView follow = helper.getView(R.id.tv_follow);
        ProfileBean profile = item.getProfile();
        // A missing profile is treated like your own row, so in both cases the button is hidden.
        if (profile == null || LoginManager.getInstance().isSelf(profile.getId())) {
            // INVISIBLE keeps the button's space, so the row layout does not shift.
            follow.setVisibility(View.INVISIBLE);
            return;
        }
        follow.setVisibility(View.VISIBLE);
        // The checks run in order: mutual first, then following, then followed. A profile flagged
        // both mutual and following shows "互相关注", and selected is true only when you follow them.
        if (profile.isMutual()) {
            follow.setSelected(true);
            follow.setText("互相关注");
        } else if (profile.isFollowing()) {
            follow.setSelected(true);
            follow.setText("已关注");
        } else if (profile.isFollowed()) {
            follow.setSelected(false);
            follow.setText("回粉");
        } else {
            follow.setSelected(false);
            follow.setText("关注");
        }
    }
}
