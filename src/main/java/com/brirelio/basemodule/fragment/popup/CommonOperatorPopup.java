/*
 * Bottom sheet showing an optional title over a vertical list of text actions, reporting which one
 * was tapped. Callers chain setTitle, setTitleSize, addItems and setItemClickListener, then call
 * showThis. Setters store values in fields, so they work before onCreate builds the views;
 * onCreate applies them, and setters called later also update the live views. addItems changes
 * mList in place and notifies the adapter that onCreate built over that list. Each tap on a row
 * calls the listener with the row's text and position, then dismisses the popup.
 */
package com.brirelio.basemodule.fragment.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.basemodule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class CommonOperatorPopup extends BottomPopupView {

    protected TextView mTitleView;
    protected CommonTextAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected String mTitle;
    protected int mTitleSize;

    protected List<ItemBean> mList = new ArrayList<>();
    protected OnOperateClickListener mItemClickListener;


    public void showThis(Context context) {
        // Each call wraps this same instance in a new XPopup builder, so the title, items and
        // listener already set carry over.
        new XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .isViewMode(false)
                .asCustom(CommonOperatorPopup.this)
                .show();
    }


    public CommonOperatorPopup setTitle(String title) {
        mTitle = title;
        // An empty title changes nothing on screen; it never hides a title shown earlier. Before
        // onCreate only the field is stored.
        if (!TextUtils.isEmpty(mTitle)) {
            if (mTitleView != null) {
                mTitleView.setVisibility(VISIBLE);
                mTitleView.setText(mTitle);
            }
        }
        return this;
    }

    public CommonOperatorPopup setTitleSize(int size) {
        mTitleSize = size;
        // Sizes of zero or below are stored but not applied; TextView.setTextSize reads the value
        // as sp.
        if (size > 0) {
            if (mTitleView != null) {
                mTitleView.setTextSize(size);
            }
        }
        return this;
    }

    public CommonOperatorPopup setItemClickListener(OnOperateClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public CommonOperatorPopup addItems(ItemBean... beans) {
        // Despite the name this replaces: the old items are cleared first, so after two calls only
        // the second set remains.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        mList.addAll(CollectionsKt.arrayListOf(beans));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public CommonOperatorPopup addItems(List<ItemBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        // addAll copies the elements into mList, so later changes to the caller's list do not
        // reach the popup.
        mList.addAll(list);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_popup_operate;
    }

    public CommonOperatorPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTitleView = findViewById(R.id.tv_title);
        // Hidden first, then shown only if a non-empty title was set before creation.
        mTitleView.setVisibility(GONE);

        if (TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(GONE);
        } else {
            mTitleView.setVisibility(VISIBLE);
            mTitleView.setText(mTitle);
        }

        // A size set before creation is applied here; one set afterwards is applied directly by
        // setTitleSize.
        if (mTitleSize > 0) {
            mTitleView.setTextSize(mTitleSize);
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over mList, which addItems later changes in place before calling
        // notifyDataSetChanged.
        mAdapter = new CommonTextAdapter(mList);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The size check skips a position past the list end, and a null item reports an empty
            // string. The popup closes on every tap, with or without a listener.
            if (mItemClickListener != null && position < mList.size()) {
                ItemBean item = mList.get(position);
                mItemClickListener.onItemClick(item == null ? "" : item.getContent(), position);
            }
            dismiss();
        });
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    protected int getMaxHeight() {
        // 最大高度为默认最大高度的 70%
        return (int) (super.getMaxHeight() * 0.7f);
    }

    /**
     * One row: its text plus an optional color string. create(content) stores an empty color,
     * which the adapter treats as the default.
     */
    public static class ItemBean implements Serializable {
        String content;
        String color;

        public static ItemBean create(String content, String color) {
            return new ItemBean(content, color);
        }

        public static ItemBean create(String content) {
            return new ItemBean(content, "");
        }

        private ItemBean(String content, String color) {
            this.content = content;
            this.color = color;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    static class CommonTextAdapter extends BaseAdapter<ItemBean> {

        public CommonTextAdapter(List<ItemBean> data) {
            super(R.layout.common_popup_operate_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ItemBean item) {
            TextView textView = helper.getView(R.id.tv_content);
            textView.setText(item.getContent());
            // A null or empty color falls back to a fixed default; any other value must be a form
            // Color.parseColor accepts, such as "#RRGGBB", or that call throws.
            if (TextUtils.isEmpty(item.getColor())) {
                textView.setTextColor(Color.parseColor("#333300"));
            } else {
                textView.setTextColor(Color.parseColor(item.getColor()));
            }
        }
    }

    /**
     * Receives the tapped row's text, or "" for a null item, and its zero-based position.
     */
    public interface OnOperateClickListener {
        void onItemClick(String text, int position);
    }
}
