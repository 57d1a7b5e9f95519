/*
 * Keeps fragments and their titles in two parallel lists that are always appended together, so
 * index i in one matches index i in the other. The framework adapter reads them through getItem,
 * getCount and getPageTitle, and every change calls notifyDataSetChanged so the pager refreshes.
 * setPrimaryItem records the page the pager is showing, and getShowFragment returns it; the value
 * is null until the pager first sets a primary item.
 */
package com.brirelio.baselib.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a list of fragments with optional page titles; only the shown page is
 * resumed.
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> fragments = new ArrayList<>();
    private final List<CharSequence> titles = new ArrayList<>();
    private F showFragment;

    public FragmentPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public FragmentPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    public FragmentPagerAdapter(FragmentManager manager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, offscreen pages stop at STARTED, so only the
        // shown page reaches onResume.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    /**
     * A null fragment (a route that resolves to nothing) adds no page.
     */
    public void addFragment(F fragment, CharSequence title) {
        if (fragment == null) {
            return;
        }
        fragments.add(fragment);
        // A null title is stored as well, which keeps both lists the same length.
        titles.add(title);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setPageTitle(int position, CharSequence title) {
        // An out-of-range position is ignored instead of throwing.
        if (position >= 0 && position < titles.size()) {
            titles.set(position, title);
            notifyDataSetChanged();
        }
    }

    /**
     * The index of the first page of that class, -1 when there is none.
     */
    public int getFragmentIndex(Class<? extends Fragment> cls) {
        for (int i = 0; i < fragments.size(); i++) {
            // Class names must match exactly, so a subclass of cls does not count.
            if (cls.getName().equals(fragments.get(i).getClass().getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        showFragment = (F) object;
    }

    public F getShowFragment() {
        return showFragment;
    }
}
