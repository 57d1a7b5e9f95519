/*
 * Spaces the items of a grid RecyclerView by setting offsets for each item rather than drawing
 * anything. Every row after the first gets a vertical gap on top. The horizontal gap is split
 * between neighbouring items so that every column loses the same width. The span count comes from
 * the GridLayoutManager, and any other layout manager is treated as one column.
 */
package com.brirelio.baselib.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    protected final int spaceHor;
    protected final int spaceVer;

    public GridSpaceDecoration(int spaceHor, int spaceVer) {
        this.spaceHor = spaceHor;
        this.spaceVer = spaceVer;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        // Row and column come straight from the adapter position, so each item is taken to fill
        // exactly one span; column is 1-based.
        int row = itemPosition / spanCount;
        int column = itemPosition % spanCount + 1;

        // Only rows after the first get a top gap, and bottom is always zero, so gaps appear
        // between rows but not above the first row or below the last.
        outRect.top = row == 0 ? 0 : spaceVer;
        outRect.bottom = 0;
        // With spanCount 3 and spaceHor 30, the columns get left/right of 0/20, 10/10 and 20/0;
        // each column gives up 20 and every gap between neighbours adds up to 30.
        outRect.left = spaceHor * (column - 1) / spanCount;
        outRect.right = spaceHor * (spanCount - column) / spanCount;

    }

    private int getSpanCount(RecyclerView parent) {
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        return spanCount;
    }
}
