/*
 * Sets item spacing for a RecyclerView by picking a rule from its layout manager: staggered grid,
 * grid, linear, or the same space on all four sides for anything else. GridLayoutManager is tested
 * before LinearLayoutManager because it is a subclass of it. In both grid rules, an item
 * containing a view with id recycler_header_view returns early and gets no offsets from this
 * class. getSpanCount serves both grid rules.
 */
package com.brirelio.baselib.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brirelio.baselib.R
import com.brirelio.baselib.utils.ScreenUtils

class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    var screenWidth: Int = ScreenUtils.getScreenWidth()
    /**
     * When above 0, the staggered rule adds this to the outer edge of the first and last span
     * columns.
     */
    var margin = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            setOutRectByStaggered(outRect, view, parent)
        } else if (layoutManager is GridLayoutManager) {
            setOutRectByGrid(outRect, view, parent)
        } else if (layoutManager is LinearLayoutManager) {
            setOutRectByLinear(outRect, view, parent)
        } else {
            outRect[space, space, space] = space
        }
    }

    private fun setOutRectByGrid(rect: Rect, view: View, parent: RecyclerView) {
        if (view.findViewById<View?>(R.id.recycler_header_view) != null) {
            return
        }

        val childPosition = parent.getChildAdapterPosition(view)
        val spanCount = getSpanCount(parent)
        val column = childPosition % spanCount
        val left = spanCount - column
        val row = childPosition / spanCount
        /* 让第一行顶部带有间距 */
        val scale = space * 1f / spanCount
        // Example: space 30 and spanCount 3 give scale 10. Column 0 gets left 30 and right 10,
        // column 1 gets left 20 and right 20, and column 2 gets left 10 and right 30. So every gap
        // and both outer edges total 30. toInt truncates, so uneven divisions can lose a pixel.
        rect.left = (left * scale).toInt()
        rect.top = if (row == 0) space else 0
        rect.right = ((column + 1) * scale).toInt()
        rect.bottom = space
    }

    private fun setOutRectByStaggered(rect: Rect, view: View, parent: RecyclerView) {
        if (view.findViewById<View?>(R.id.recycler_header_view) != null) {
            return
        }
        val spacing = space / 2

        if (margin > 0) {
            rect[spacing, spacing, spacing] = spacing

            val spanCount = getSpanCount(parent)
            if (spanCount != 1) {
                val layoutParams =
                    view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                // spanIndex 0 gives left == spanCount (the first column), and the last column
                // gives left == 1; spanCount 1 is skipped above because both checks would match.
                val left = spanCount - layoutParams.spanIndex

                if (left == spanCount) {
                    rect.left = spacing + margin
                } else if (left == 1) {
                    rect.right = spacing + margin
                }
            }
        } else {
            rect[spacing, spacing, spacing] = spacing
        }
    }

    private fun setOutRectByLinear(rect: Rect, view: View, parent: RecyclerView) {
        val position = parent.getChildLayoutPosition(view)
        val orientation = getLinearLayoutOrientation(parent)
        val isFirst = position == 0
        if (orientation == RecyclerView.VERTICAL) {
            rect.right = 0
            // Each gap is twice space / 2, e.g. space 15 gives 7 + 7 = 14, and the first item gets
            // no leading offset.
            rect.bottom = space / 2
            rect.left = 0
            rect.top = if (isFirst) 0 else space / 2
        } else {
            rect.right = space / 2
            rect.bottom = 0
            rect.left = if (isFirst) 0 else space / 2
            rect.top = 0
        }
    }

    private fun getSpanCount(recyclerView: RecyclerView): Int {
        var spanCount = 1
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }

    private fun getLinearLayoutOrientation(parent: RecyclerView): Int {
        val manager = parent.layoutManager
        return (manager as LinearLayoutManager?)!!.orientation
    }
}
