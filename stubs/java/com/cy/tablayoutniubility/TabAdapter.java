package com.cy.tablayoutniubility;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Stand-in for TabLayoutNiubility's TabAdapter (library not served): the tabs of a
 * TabLayoutScroll, one per item added, inflated and bound by the page adapter's tab methods; a
 * tapped tab is reported to the mediator, which turns the pager.
 */
public class TabAdapter<T> extends RecyclerView.Adapter<TabViewHolder> {

    private final ITabPageAdapterVp2<T> tabBinder;
    private final IntConsumer onTabClick;
    private final List<T> list = new ArrayList<>();
    private int selected;

    TabAdapter(ITabPageAdapterVp2<T> tabBinder, IntConsumer onTabClick) {
        this.tabBinder = tabBinder;
        this.onTabClick = onTabClick;
    }

    public void add(List<T> data) {
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    void setSelected(int position) {
        int old = selected;
        selected = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return tabBinder.getTabLayoutID(position, list.get(position));
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        tabBinder.bindDataToTab(holder, position, list.get(position), position == selected);
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (p != RecyclerView.NO_POSITION) onTabClick.accept(p);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
