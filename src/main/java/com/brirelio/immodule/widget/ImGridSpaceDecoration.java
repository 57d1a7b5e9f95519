/*
 * Gives grid items evenly split horizontal gaps and a vertical gap above every row except the
 * first. Offsets are computed per child from its adapter position and the grid's span count. Both
 * draw hooks are empty, so the decoration only adds spacing and paints nothing.
 */
package com.brirelio.immodule.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ImGridSpaceDecoration extends RecyclerView.ItemDecoration{

    protected final int spaceHor;
    protected final int spaceVer;

    public ImGridSpaceDecoration(int spaceHor, int spaceVer) {
        this.spaceHor = spaceHor;
        this.spaceVer = spaceVer;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        // Row and column come from the position alone, so each item is treated as taking exactly
        // one span.
        int rowPosition = itemPosition / spanCount;
        int columnPosition = itemPosition % spanCount;
        // Example with spanCount 3 and spaceHor 30: column 1 gets left 0 and right 20, column 2
        // gets 10 and 10, column 3 gets 20 and 0. Each gap between neighbours sums to 30, and
        // every item gives up the same 20 pixels of width.
        int column = columnPosition + 1;

        outRect.top = rowPosition == 0 ? 0 : spaceVer;
        outRect.bottom = 0;
            /*
                       spaceHor
              1       2       3
            ↓◁  ▷↓ ↓◁  ▷↓ ↓◁  ▷↓
             0   1   2   3   4   5 ....
             */
        outRect.left = spaceHor * (column - 1) / spanCount;
        outRect.right = spaceHor * (spanCount - column) / spanCount;
    }

    /**
     * Any layout manager that is not a GridLayoutManager falls back to a span of 1, so each item
     * forms its own row with zero left and right offsets.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        return spanCount;
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }
}
