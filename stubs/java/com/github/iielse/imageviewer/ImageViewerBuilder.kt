package com.github.iielse.imageviewer

import androidx.fragment.app.FragmentActivity
import com.github.iielse.imageviewer.core.DataProvider
import com.github.iielse.imageviewer.core.ImageLoader
import com.github.iielse.imageviewer.core.OverlayCustomizer
import com.github.iielse.imageviewer.core.Transformer
import com.github.iielse.imageviewer.core.VHCustomizer
import com.github.iielse.imageviewer.core.ViewerCallback

/**
 * Stand-in for iielse ImageViewer's ImageViewerBuilder (library not served; Kotlin because callers pass
 * `key =` by name): collects the viewer's parts and shows the full-screen viewer opened on the item
 * whose id is [key].
 */
open class ImageViewerBuilder(
    private val context: FragmentActivity,
    private val imageLoader: ImageLoader,
    private val dataProvider: DataProvider,
    private val transformer: Transformer,
    private val key: Long
) {
    private var viewerCallback: ViewerCallback? = null
    private var overlayCustomizer: OverlayCustomizer? = null
    private var vhCustomizer: VHCustomizer? = null

    fun setViewerCallback(callback: ViewerCallback?): ImageViewerBuilder = apply { viewerCallback = callback }

    fun setOverlayCustomizer(customizer: OverlayCustomizer?): ImageViewerBuilder = apply { overlayCustomizer = customizer }

    fun setVHCustomizer(customizer: VHCustomizer?): ImageViewerBuilder = apply { vhCustomizer = customizer }

    fun show() {
        val fragment = ImageViewerDialogFragment()
        fragment.setup(imageLoader, dataProvider, transformer, key, viewerCallback, overlayCustomizer, vhCustomizer)
        fragment.show(context.supportFragmentManager, ImageViewerDialogFragment::class.java.simpleName)
    }
}
