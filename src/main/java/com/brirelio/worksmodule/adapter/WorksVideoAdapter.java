/*
 * Binds full-screen video work pages. Each row holds a player container, an author avatar and
 * nickname, a more-or-share icon, expandable title and content text, like, collect and comment
 * counts, a follow button and an optional buy button. Full binding sets all of these and loads the
 * cover thumbnail. Payload binding refreshes only the like, collect, comment and follow parts. The
 * constructor registers the child views that report clicks. Each new holder's spacer view gets the
 * status height passed to the constructor.
 */
package com.brirelio.worksmodule.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.MoeDrawableUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.bean.works.CoverBean;
import com.brirelio.basemodule.bean.works.WorksDetailBean;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.widget.text.ExpandableTextView;
import com.brirelio.video.QePrepareView;
import com.brirelio.worksmodule.R;

import java.util.List;

public class WorksVideoAdapter extends BaseAdapter<WorksDetailBean> {

    /**
     * Height given to each holder's fake_view spacer. It is read when holders are created.
     */
    protected int statusHeight;
    /**
     * The logged-in profile id is captured once at construction. changeFollow compares against it,
     * so a later login change isn't seen by this instance.
     */
    protected String mSelfId;
    protected int headerSize;
    protected int contentWidth;
    protected final int COLOR_WHITE = Color.parseColor("#FFFFFF");

    public WorksVideoAdapter(int statusHeight, List<WorksDetailBean> list) {
        super(R.layout.works_item_player_container, list);

        this.statusHeight = statusHeight;

        mSelfId = LoginManager.getInstance().getProfileId();

        // Avatar size of 40 dp converted to pixels, passed to the avatar loader.
        headerSize = DisplayUtils.dp2px(40);

        contentWidth = ScreenUtils.getScreenWidth() - DisplayUtils.dp2px(42);

        // Clicks on these child ids go through the base adapter's child click mechanism, not
        // through item clicks.
        addChildClickViewIds(
                R.id.player_container,
                R.id.iv_back,
                R.id.iv_more,
                R.id.tv_send_content,
                R.id.ll_bottom_like,
                R.id.ll_bottom_collect,
                R.id.ll_bottom_comment,
                R.id.iv_header,
                R.id.tv_follow,
                R.id.iv_i_want
        );
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // The spacer is sized once per holder, not in convert, because its height doesn't depend
        // on the item.
        BaseViewHolder viewHolder = super.createBaseViewHolder(view);

        setFakeViewHeight(viewHolder.getView(R.id.fake_view));
        return viewHolder;
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksDetailBean item, List<?> payloads) {
        // After the base payload binding, only the counts, the like and collect selection and the
        // follow state are refreshed. Text and thumbnail are set only in the full convert.
        super.convert(holder, item, payloads);
        changeLike(holder, item);
        changeComment(holder, item);
        changeFollow(holder, item);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksDetailBean item) {

        // The player container is tagged with the row position as a string, so row 3 gets "3" and
        // the position can be read back from the view.
        holder.getView(R.id.player_container).setTag(String.valueOf(holder.getLayoutPosition()));

        ImageView ivHeader = holder.getView(R.id.iv_header);
        TextView tvNickname = holder.getView(R.id.tv_nickname);
        ImageView ivMore = holder.getView(R.id.iv_more);

        ImageView ivWant = holder.getView(R.id.iv_i_want);
        // Visibility follows the item flag, but the image is loaded at 98 by 87 dp on every bind.
        ivWant.setVisibility(item.isShowBuyButton() ? View.VISIBLE : View.GONE);
        OssImageLoader.loadResImage(ivWant, R.drawable.works_img_consult_i_want, DisplayUtils.dp2px(98), DisplayUtils.dp2px(87));


        // Without a profile, only the share icon is set here, and the nickname and avatar aren't
        // touched.
        if (item.getProfile() != null) {
            tvNickname.setText(item.getProfile().getNickname());
            OssImageLoader.loadAvatarImage(ivHeader, item.getProfile().getAvatarUrl(),
                    headerSize, R.color.white);
            // The author's own works get the more icon, and others get the share icon; both are
            // tinted white.
            if (LoginManager.getInstance().isSelf(item.getProfile().getId())) {
                ivMore.setImageDrawable(MoeDrawableUtils.tint(
                        AppCompatResources.getDrawable(getContext(), R.drawable.base_ic_right_more),
                        COLOR_WHITE));
            } else {
                ivMore.setImageDrawable(MoeDrawableUtils.tint(
                        AppCompatResources.getDrawable(getContext(), R.drawable.ic_share_light),
                        COLOR_WHITE));
            }
        } else {
            ivMore.setImageDrawable(MoeDrawableUtils.tint(
                    AppCompatResources.getDrawable(getContext(), R.drawable.ic_share_light),
                    COLOR_WHITE));
        }

        setContent(holder, item);

        changeComment(holder, item);

        changeLike(holder, item);

        changeFollow(holder, item);

        ImageView thumb = ((QePrepareView) holder.getView(R.id.prepare_view)).getThumb();
        if (item.getCover() != null) {
            CoverBean cover = item.getCover();
            String url = cover.getUrl();
            // The cover aspect is width over height. Below 9/15 = 0.6 the crop loader is used:
            // 720x1280 gives 0.5625 and crops, while 1080x1350 gives 0.8 and fits. A zero height
            // yields Infinity or NaN, and both fail the comparison and use the fit loader.
            float scale = cover.getWidth() * 1.0F / cover.getHeight();
            if (scale < (9 * 1.0F / 15)) {
                OssImageLoader.loadVideoCropImage(thumb, url,
                        ScreenUtils.getScreenWidth());
            } else {
                OssImageLoader.loadVideoFitImage(thumb, url,
                        ScreenUtils.getScreenWidth());
            }
        } else {
            // With no cover, the video URL itself is handed to the fit loader for the thumbnail.
            OssImageLoader.loadVideoFitImage(thumb, item.getVideoUrl(),
                    ScreenUtils.getScreenWidth());
        }
    }

    protected void setContent(BaseViewHolder holder, WorksDetailBean item) {
        ExpandableTextView tvContent = holder.getView(R.id.tv_content);

        // A null or empty content shows the title alone. Otherwise the title and the content are
        // joined by a newline.
        if (TextUtils.isEmpty(item.getContent())) {
            tvContent.setOriginText(new ExpandableTextView.DefaultTextBuilder(item.getTitle()));
        } else {
            tvContent.setOriginText(new ExpandableTextView.DefaultTextBuilder(String.format("%s\n%s", item.getTitle(), item.getContent())));
        }
    }

    protected void changeFollow(BaseViewHolder holder, WorksDetailBean item) {
        TextView tvFollow = holder.getView(R.id.tv_follow);

        // The button is hidden first and shown unless the author is the current user. A missing
        // profile still shows it.
        tvFollow.setVisibility(View.GONE);

        if (item.getProfile() == null || !TextUtils.equals(item.getProfile().getId(), mSelfId)) {
            tvFollow.setVisibility(View.VISIBLE);
            if (item.isFollowing()) {
                tvFollow.setText(R.string.works_user_followed);
                tvFollow.setSelected(true);
            } else {
                tvFollow.setText(R.string.works_user_follow);
                tvFollow.setSelected(false);
            }
        }
    }

    protected void changeComment(BaseViewHolder holder, WorksDetailBean item) {
        TextView tvComment = holder.getView(R.id.tv_bottom_comment);
        // The count goes through NumberUtils.format, with the word for comment as the second
        // argument.
        tvComment.setText(NumberUtils.format(item.getCommentCount(), "评论"));
    }

    protected void changeLike(BaseViewHolder holder, WorksDetailBean item) {
        TextView tvLike = holder.getView(R.id.tv_bottom_like);
        LinearLayout llLike = holder.getView(R.id.ll_bottom_like);

        TextView tvCollect = holder.getView(R.id.tv_bottom_collect);
        LinearLayout llCollect = holder.getView(R.id.ll_bottom_collect);

        tvLike.setText(NumberUtils.format(item.getLikeCount(), "喜欢"));
        // The text and its container share the like flag's selected state; the collect pair below
        // does the same with the star flag.
        tvLike.setSelected(item.isLike());
        llLike.setSelected(item.isLike());

        tvCollect.setText(NumberUtils.format(item.getStarCount(), "收藏"));
        tvCollect.setSelected(item.isStar());
        llCollect.setSelected(item.isStar());
    }


    /**
     * Overwrites the spacer's height with statusHeight and reapplies the params. getLayoutParams
     * must return non-null, so the view needs params from its inflated layout.
     */
    private void setFakeViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = statusHeight;
        view.setLayoutParams(params);
    }
}
