/*
 * Pages through a list of prebuilt views. The view at each position is added to the container when
 * its page is created and removed when the page is destroyed. The page count is the list size.
 */
package com.brirelio.immodule.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImFacePagerAdapter extends PagerAdapter {

    /**
     * Held as passed rather than copied, so views added to this list change getCount once
     * notifyDataSetChanged is called.
     */
    List<View> mViews;

    public ImFacePagerAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        // The view itself serves as the page key, which isViewFromObject compares by identity.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
