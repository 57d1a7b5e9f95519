package com.cy.tablayoutniubility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TabLayoutNiubility's BaseContainerPageAdapterVp2 (library not served): a
 * ViewPager2 adapter (attached to the given pager) whose pages are plain views made by
 * createPageView, one per item added; V is the tab holder type of the paired tabs.
 */
public abstract class BaseContainerPageAdapterVp2<T, V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> list = new ArrayList<>();

    public BaseContainerPageAdapterVp2(ViewPager2 viewPager2) {
        viewPager2.setAdapter(this);
    }

    public abstract View createPageView(ViewGroup container, int position, T bean);

    public void add(List<T> data) {
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FrameLayout page = (FrameLayout) holder.itemView;
        page.removeAllViews();
        page.addView(createPageView(page, position, list.get(position)));
    }
}
