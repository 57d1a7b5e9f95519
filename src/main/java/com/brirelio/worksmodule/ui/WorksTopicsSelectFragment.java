/*
 * Two-column topic picker: categories on the left, and the topics of the selected category on the
 * right. initData loads shared base data, drops the category with id "0", and selects the category
 * whose id matches "key_category_id". If none matches, it selects the first category. Each adapter
 * wraps a list owned by the fragment, so updates change those lists in place and then notify.
 * Tapping a topic returns the selected category and the topic to the host activity with RESULT_OK
 * and closes the screen.
 */
package com.brirelio.worksmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.bean.TopicBean;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.worksmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题
 */
public class WorksTopicsSelectFragment extends TitleBarFragment<BaseActivity> {

    protected RecyclerView mCategoryRecycler;
    protected SelectCategoryAdapter categoryAdapter;
    protected RecyclerView mTopicRecycler;
    protected SelectTopicAdapter topicAdapter;

    /**
     * The same instance backs categoryAdapter, so it must be mutated, never reassigned.
     */
    protected List<CategoryBean> mCategoryBeans = new ArrayList<>();
    /**
     * Backs topicAdapter and is cleared and refilled whenever another category is chosen.
     */
    protected List<TopicBean> mTopicBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_topic_select;
    }

    @Override
    protected void initView() {
        mCategoryRecycler = findViewById(R.id.recycler_view_category);
        mCategoryRecycler.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        categoryAdapter = new SelectCategoryAdapter(mCategoryBeans);
        // Marks the tapped category and swaps the right column to its topics; a category without
        // topics leaves the column empty.
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            CategoryBean categoryBean = mCategoryBeans.get(position);
            categoryAdapter.setSelect(categoryBean);

            // Cleared first so topics from the previous category never remain.
            mTopicBeans.clear();
            if (categoryBean.getTopics() != null && categoryBean.getTopics().size() > 0) {
                mTopicBeans.addAll(categoryBean.getTopics());
            }
            topicAdapter.notifyDataSetChanged();
        });
        mCategoryRecycler.setAdapter(categoryAdapter);

        mTopicRecycler = findViewById(R.id.recycler_view_topic);
        mTopicRecycler.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        topicAdapter = new SelectTopicAdapter(mTopicBeans);
        topicAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            // The category is read from the selection flags, so it is whichever category was last
            // marked.
            intent.putExtra("key_category_bean", categoryAdapter.getSelected());
            intent.putExtra("key_topic_bean", topicAdapter.getItem(position));
            getAttachActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });
        mTopicRecycler.setAdapter(topicAdapter);
    }

    @Override
    protected void initData() {
        String categoryId = getString("key_category_id");

        // Everything below runs in the callback once the base data is available.
        BaseDataManager.INSTANCE.getBaseData(this, baseData -> {
            if (baseData.getCategories() == null || baseData.getCategories().size() <= 0) {
                return;
            }

            List<CategoryBean> categories = baseData.getCategories();
            // Removes the category with id "0", which is then not offered for selection.
            BaseDataManager.INSTANCE.removeCategory(categories, "0");

            // Stops if removing it left no categories.
            if (categories.size() == 0) {
                return;
            }

            mCategoryBeans.addAll(categories);
            categoryAdapter.notifyDataSetChanged();

            CategoryBean selectCategory = null;

            // Takes the first category whose id equals the requested id; TextUtils.equals also
            // tolerates null on either side.
            for (CategoryBean categoryBean : categories) {
                if (TextUtils.equals(categoryId, categoryBean.getId())) {
                    selectCategory = categoryBean;
                    break;
                }
            }

            if (selectCategory == null) {
                // No match: falls back to the first entry of the base data's category list.
                selectCategory = baseData.getCategories().get(0);
            }

            categoryAdapter.setSelect(selectCategory);

            // The topic column is filled only for the preselected category; later changes go
            // through the category click listener.
            if (selectCategory.getTopics() != null && selectCategory.getTopics().size() > 0) {
                mTopicBeans.addAll(selectCategory.getTopics());
                topicAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps the selection as a flag on each CategoryBean, so the data objects hold the selection
     * state.
     */
    static class SelectCategoryAdapter extends BaseAdapter<CategoryBean> {

        public SelectCategoryAdapter(List<CategoryBean> mInitList) {
            super(R.layout.works_item_category_select, mInitList);
        }

        /**
         * Matches by id rather than by reference, clears every other flag, and redraws the whole
         * list.
         */
        public void setSelect(CategoryBean categoryBean) {
            for (CategoryBean cb : getData()) {
                if (TextUtils.equals(cb.getId(), categoryBean.getId())) {
                    cb.setChooseSelect(true);
                } else {
                    cb.setChooseSelect(false);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the first flagged category, or null if none has been marked.
         */
        public CategoryBean getSelected() {
            for (CategoryBean categoryBean : getData()) {
                if (categoryBean.isChooseSelect()) {
                    return categoryBean;
                }
            }
            return null;
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryBean item) {
            TextView tvCategoryName = helper.getView(R.id.tv_category_name);
            tvCategoryName.setText(item.getName());

            // Both branches set the selected state and typeface, because recycled views keep
            // whatever the previous row set.
            if (item.isChooseSelect()) {
                tvCategoryName.setSelected(true);
                tvCategoryName.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tvCategoryName.setSelected(false);
                tvCategoryName.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * Numbered topic list where the first three rows get accent colours.
     */
    static class SelectTopicAdapter extends BaseAdapter<TopicBean> {

        public SelectTopicAdapter(List<TopicBean> mInitList) {
            super(R.layout.works_item_topic_select, mInitList);
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicBean item) {
            TextView tvIndex = helper.getView(R.id.tv_index);
            TextView tvTopicName = helper.getView(R.id.tv_topic_name);

            // The layout position sets the rank, so numbering follows row order, not any field of
            // the topic.
            processIndex(tvIndex, helper.getLayoutPosition());

            tvTopicName.setText(item.getName());
        }

        /**
         * Turns a zero-based position into a two-digit rank. Position 0 gives "01" in the first
         * accent colour. Position 4 gives index 5 and prints "05" in grey. Position 11 gives "12".
         */
        private void processIndex(TextView tvIndex, int position) {
            switch (position + 1) {
                case 1:
                    tvIndex.setText("01");
                    tvIndex.setTextColor(Color.parseColor("#FC4C75"));
                    break;
                case 2:
                    tvIndex.setText("02");
                    tvIndex.setTextColor(Color.parseColor("#FA6400"));
                    break;
                case 3:
                    tvIndex.setText("03");
                    tvIndex.setTextColor(Color.parseColor("#F7B500"));
                    break;
                default:
                    int index = position + 1;
                    // Pads one-digit ranks with a leading zero, which keeps them as wide as "10"
                    // and above.
                    if (index < 10) {
                        tvIndex.setText("0" + String.valueOf(index));
                    } else {
                        tvIndex.setText(String.valueOf(index));
                    }
                    tvIndex.setTextColor(Color.parseColor("#999999"));
                    break;
            }
        }
    }
}
