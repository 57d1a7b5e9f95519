/*
 * Loads a viewer page's picture with Glide, falling back to ic_default_header on failure, then
 * hides that page's loadingView. Items that are not MoeImageData are skipped, so nothing loads and
 * their spinner stays. The ?. lets a page without a loadingView pass without error.
 */
package com.github.iielse.imageviewer.moe

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brirelio.basemodule.R
import com.bumptech.glide.Glide
import com.github.iielse.imageviewer.core.ImageLoader
import com.github.iielse.imageviewer.core.Photo

/**
 * Loads the viewer's pictures with Glide; the page's loading spinner (MoeViewerCustomizer) goes
 * when the picture is set.
 */
class MoeImageLoader : ImageLoader {
    override fun load(view: ImageView, data: Photo, viewHolder: RecyclerView.ViewHolder) {
        val url = (data as? MoeImageData)?.url ?: return
        Glide.with(view).load(url).error(R.drawable.ic_default_header).into(view)
        viewHolder.itemView.findViewById<android.view.View>(R.id.loadingView)?.visibility = android.view.View.GONE
    }
}
