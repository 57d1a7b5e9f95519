/*
 * Installs a VHCustomizer on the given ImageViewerBuilder. Whenever a photo page's view holder is
 * initialized, it inflates ItemPhotoCustomLayoutBinding into the holder's root view, attached,
 * using the activity's inflater.
 */
package com.github.iielse.imageviewer.moe

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.github.iielse.imageviewer.adapter.ItemType
import com.github.iielse.imageviewer.core.VHCustomizer
import com.github.iielse.imageviewer.databinding.ItemPhotoCustomLayoutBinding

/**
 * The app's look for the viewer: each picture page gets a loading spinner over it.
 */
class MoeViewerCustomizer {
    fun process(activity: FragmentActivity, builder: ImageViewerBuilder) {
        builder.setVHCustomizer(object : VHCustomizer {
            override fun initialize(type: Int, viewHolder: RecyclerView.ViewHolder) {
                // Only PHOTO pages get the overlay with the loadingView that MoeImageLoader hides;
                // video pages are left as they are.
                if (type == ItemType.PHOTO) {
                    ItemPhotoCustomLayoutBinding.inflate(LayoutInflater.from(activity), viewHolder.itemView as ViewGroup, true)
                }
            }
        })
    }
}
