/*
 * Renders a paged list of topics. Each row shows an optional rank, the topic name, view and
 * participant counts, and a badge. The row at layout position 0 always gets the text badge and has
 * its bean's tag overwritten to 99. Every other row shows an image badge chosen from its bean's
 * tag. Tapping a row opens the topic detail fragment in a single-fragment activity, with the
 * clicked topic placed in the bundle.
 */
package com.brirelio.worksmodule.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseLoadMoreAdapter;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.ui.WorksTopicsDetailFragment;

import java.util.List;

public class WorksTopicListAdapter extends BaseLoadMoreAdapter<TopicBean> implements OnItemClickListener {

    /**
     * Fixed by the constructor; when false, every row hides its rank number.
     */
    protected boolean showIndex = true;

    public WorksTopicListAdapter(List<TopicBean> list, boolean showIndex) {
        super(R.layout.works_item_topic, list);
        this.showIndex = showIndex;

        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicBean bean) {

        TextView tvIndex = holder.getView(R.id.tv_index);
        TextView tvTopicName = holder.getView(R.id.tv_topic_name);
        TextView tvTopicViews = holder.getView(R.id.tv_topic_views);
        TextView tvTopping = holder.getView(R.id.tv_topping);
        ImageView ivTopping = holder.getView(R.id.iv_topping);

        if (showIndex) {
            tvIndex.setVisibility(View.VISIBLE);
            // The rank comes from the row's layout position, not from the bean, so position 0
            // shows 01 whichever topic sits there.
            processIndex(tvIndex, holder.getLayoutPosition());
        } else {
            tvIndex.setVisibility(View.GONE);
        }
        tvTopicName.setText(bean.getName());
        // Both counts pass through NumberUtils.format with "0" as the second argument, and the
        // template reads as "N views" followed by "N participants".
        tvTopicViews.setText(String.format("%s次浏览        %s人参与",
                NumberUtils.format(bean.getViews(), "0"),
                NumberUtils.format(bean.getPostCount(), "0")));

        // Both badges are hidden and the image cleared first because recycled rows may still show
        // the badge of an earlier topic.
        tvTopping.setVisibility(View.GONE);
        ivTopping.setVisibility(View.GONE);
        ivTopping.setImageDrawable(null);

        // Position 0 gets the text badge and no image. All other positions get the image badge,
        // which may stay blank.
        if (holder.getLayoutPosition() == 0) {
            tvTopping.setVisibility(View.VISIBLE);

            // The first row's bean is tagged 99, so if it moves to a later position, neither image
            // branch applies and the badge shows no image.
            bean.setTag(99);
        } else {
            ivTopping.setVisibility(View.VISIBLE);
            // Tag 1 selects the "new" badge and tag 2 the "hot" badge; any other tag shows no
            // image.
            if (bean.getTag() != 0) {
                if (bean.getTag() == 1) {
                    ivTopping.setImageResource(R.drawable.works_ic_topic_new);
                } else if (bean.getTag() == 2) {
                    ivTopping.setImageResource(R.drawable.works_ic_topic_hot);
                }
            }
        }
    }

    /**
     * Ranks 1 to 3 get fixed two-digit labels, each with its own colour. Later ranks are grey and
     * zero-padded only below 10. For example, index 4 gives rank 5 and "05", index 11 gives rank
     * 12 and "12", and rank 100 prints as "100".
     */
    private void processIndex(TextView view, int index) {
        int rank = index + 1;
        switch (rank) {
            case 1:
                view.setText("01");
                view.setTextColor(Color.parseColor("#FC4C75"));
                break;
            case 2:
                view.setText("02");
                view.setTextColor(Color.parseColor("#FA6400"));
                break;
            case 3:
                view.setText("03");
                view.setTextColor(Color.parseColor("#F7B500"));
                break;
            default:
                view.setText(rank < 10 ? "0" + rank : String.valueOf(rank));
                view.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The clicked topic is passed as a Serializable under the key "key_topic_bean" to the
        // detail fragment.
        TopicBean topic = getItem(position);
        SingleFragmentActivity.startActivity(view.getContext(),
                WorksTopicsDetailFragment.class,
                BundleBuilder.create()
                        .putSerializable("key_topic_bean", topic)
                        .get());
    }
}
