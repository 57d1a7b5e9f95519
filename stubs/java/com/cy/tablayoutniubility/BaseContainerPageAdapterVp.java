package com.cy.tablayoutniubility;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TabLayoutNiubility's BaseContainerPageAdapterVp (library not served): a ViewPager
 * adapter (attached to the given pager) whose pages are plain views made by createPageView, one
 * per item added; V is the tab holder type of the paired tabs.
 */
public abstract class BaseContainerPageAdapterVp<T, V> extends PagerAdapter {

    private final List<T> list = new ArrayList<>();

    public BaseContainerPageAdapterVp(ViewPager viewPager) {
        viewPager.setAdapter(this);
    }

    public abstract View createPageView(ViewGroup container, int position, T bean);

    public void add(List<T> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = createPageView(container, position, list.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
