package com.github.iielse.imageviewer.moe

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brirelio.baselib.adapter.RecyclerPagerAdapter
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.github.iielse.imageviewer.R
import com.github.iielse.imageviewer.core.Transformer
import com.github.iielse.imageviewer.core.ViewerCallback

object MoeTransitionHelper {
    fun show(
        activity: FragmentActivity,
        viewPager: ViewPager,
        clickedData: MoeImageData,
        myData: List<MoeImageData>
    ) {
        val provider = provideViewerDataProvider(datas = { myData })
        val imageLoader = MoeImageLoader()
        val transformer = object : Transformer {
            override fun getView(key: Long): ImageView? {
                // The pager's adapter must be a RecyclerPagerAdapter; the non-null cast throws on
                // any other adapter or on null.
                val adapter = viewPager.adapter as RecyclerPagerAdapter
                val primaryItem = adapter.primaryItem
                // The view is rebuilt from whatever page the pager shows at the moment of the
                // call, so it reflects the latest onPageSelected sync.
                return fakeStartView(primaryItem)
            }
        }
        // The key is clickedData.id, so the viewer opens on the item with that id.
        val builder = ImageViewerBuilder(activity, imageLoader, provider, transformer, key = clickedData.id).apply {
            MoeViewerCustomizer().process(activity, this)
            setViewerCallback(object : ViewerCallback{
                override fun onPageSelected(position: Int, viewHolder: RecyclerView.ViewHolder) {
                    super.onPageSelected(position, viewHolder)
                    // keep the underlying pager in sync with the viewer page
                    if((viewPager.adapter?.count ?: 0) > position){
                        viewPager.currentItem = position
                    }
                }
            })
        }
        builder.show()
    }

    fun show(
        activity: FragmentActivity,
        view: ImageView,
        clickedData: MoeImageData,
        myData: List<MoeImageData>
    ) {
        val provider = provideViewerDataProvider(datas = { myData })
        val imageLoader = MoeImageLoader()
        val transformer = object : Transformer {
            override fun getView(key: Long): ImageView? {
                return view
            }
        }
        val builder = ImageViewerBuilder(activity, imageLoader, provider, transformer, key = clickedData.id).apply {
            MoeViewerCustomizer().process(activity, this)
        }
        builder.show()
    }

    fun show(
        activity: FragmentActivity,
        view: ImageView,
        clickedData: MoeImageData,
        myData: List<MoeImageData>,
        isOrigin: Boolean //是否原始图
    ) {
        val provider = provideViewerDataProvider(datas = { myData })
        val imageLoader = MoeImageLoader()
        val transformer = object : Transformer {
            override fun getView(key: Long): ImageView? {
                return view
            }
        }

        val builder = ImageViewerBuilder(activity, imageLoader, provider, transformer, key = clickedData.id).apply {
            MoeViewerCustomizer().process(activity, this)
        }
        builder.show()
    }

    /**
     * Builds a placeholder ImageView matching the size and screen location of the given view,
     * used as the start view of the viewer transition.
     */
    private fun fakeStartView(view: View) : ImageView {
        val width = view.width
        val height = view.height
        val pos = IntArray(2).also {
            view.getLocationOnScreen(it)
        }
        return ImageView(view.context).apply {
            // Setting the bounds directly lets width and height report the source size without the
            // view being laid out or attached.
            left = 0
            right = width
            top = 0
            bottom = height
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The screen x and y from getLocationOnScreen are stored as tags under the viewer's
            // location ids.
            setTag(R.id.viewer_start_view_location_0, pos[0])
            setTag(R.id.viewer_start_view_location_1, pos[1])
        }
    }
}
