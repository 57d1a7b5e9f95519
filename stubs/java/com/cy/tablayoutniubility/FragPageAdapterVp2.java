package com.cy.tablayoutniubility;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TabLayoutNiubility's FragPageAdapterVp2 (library not served): a ViewPager2
 * fragment adapter over a list of items (one page per item, made by createFragment) that also
 * describes the tabs TabMediatorVp2 builds for it.
 */
public abstract class FragPageAdapterVp2<T> extends FragmentStateAdapter implements ITabPageAdapterVp2<T> {

    private final List<T> list = new ArrayList<>();

    public FragPageAdapterVp2(@NonNull FragmentActivity activity) {
        super(activity);
    }

    public FragPageAdapterVp2(@NonNull Fragment fragment) {
        super(fragment);
    }

    public abstract Fragment createFragment(T bean, int position);

    public void add(List<T> data) {
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return createFragment(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <W extends RecyclerView.Adapter> W getPageAdapter() {
        return (W) this;
    }
}
