/*
 * Base adapter for image pages. Each subclass only supplies getUrl for its item type. Every page
 * is a full-size ImageView that is recreated per view holder. Binding loads the item's URL through
 * OssImageLoader, passing the pager's current width and a background colour.
 */
package com.brirelio.basemodule.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.basemodule.R;
import com.brirelio.basemodule.loader.OssImageLoader;

import java.util.List;

/**
 * The pages of an image pager: one image each, fitted to the pager's width.
 */
abstract class PagerImageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final ViewPager mViewPager;
    /**
     * The list is kept by reference, not copied. Changing it afterwards needs the usual adapter
     * notify calls.
     */
    protected final List<T> mItems;

    PagerImageAdapter(ViewPager viewPager, List<T> items) {
        mViewPager = viewPager;
        mItems = items;
    }

    protected abstract String getUrl(T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the ImageView.
        return new RecyclerView.ViewHolder(imageView) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The width is read at bind time. Pages bound before the pager has been laid out get
        // whatever getWidth returns then.
        OssImageLoader.loadImageDetailImage((ImageView) holder.itemView, getUrl(mItems.get(position)),
                mViewPager.getWidth(), R.color.common_window_background_color);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages instead of failing.
        return mItems == null ? 0 : mItems.size();
    }
}
