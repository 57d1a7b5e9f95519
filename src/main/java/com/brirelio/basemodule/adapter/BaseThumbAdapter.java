package com.brirelio.basemodule.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.basemodule.R;
import com.brirelio.basemodule.bean.shop.ThumbnailBean;
import com.brirelio.basemodule.loader.OssImageLoader;

import java.util.List;

/**
 * The pages of a product's picture pager: one picture each, fitted to the pager's width.
 */
public class BaseThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final ViewPager mViewPager;
    protected final List<ThumbnailBean> mThumbnails;

    public BaseThumbAdapter(ViewPager viewPager, List<ThumbnailBean> thumbnails) {
        mViewPager = viewPager;
        mThumbnails = thumbnails;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(imageView) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OssImageLoader.loadImageDetailImage((ImageView) holder.itemView, mThumbnails.get(position).getUrl(),
                mViewPager.getWidth(), R.color.common_window_background_color);
    }

    @Override
    public int getItemCount() {
        return mThumbnails == null ? 0 : mThumbnails.size();
    }
}
