/*
 * Scrolling behavior for a view under an AppBarLayout. On each ACTION_DOWN at or above the child's
 * top edge on screen, it finds the first RecyclerView inside the child, caches it, and stops its
 * nested scroll and fling. The parent behavior then handles interception as usual.
 */
package com.brirelio.baselib.widget.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class RecyclerViewBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.ScrollingViewBehavior(context, attrs) {
    private var recyclerView: RecyclerView? = null

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (!onTouchedSelf(child, ev)) {
                // Once found, the cached view is reused on later touches.
                var recyclerView = this.recyclerView
                if (recyclerView == null) {
                    recyclerView = getNestedScrollingChild(child)
                }
                if (recyclerView != null) {
                    recyclerView.stopNestedScroll()
                    recyclerView.stopScroll()
                    this.recyclerView = recyclerView
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

    private fun onTouchedSelf(view: View, ev: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Only the top edge is compared, so any touch lower on screen counts as on the child.
        return ev.rawY > location[1]
    }

    private fun getNestedScrollingChild(parentView: View?): RecyclerView? {
        if (parentView is RecyclerView) {
            return parentView
        }
        if (parentView is ViewGroup) {
            var index = 0
            val size = parentView.childCount
            while (index < size) {
                // Children that are not ViewGroups become null through as? and yield nothing; the
                // search is depth-first and returns the first match.
                val nestedScrollingChild = getNestedScrollingChild(parentView.getChildAt(index++) as? ViewGroup)
                if (nestedScrollingChild is RecyclerView) {
                    return nestedScrollingChild
                }
            }
        }
        return null
    }
}
