/*
 * Gives each grid cell its spacing in a RecyclerView and draws nothing. The adapter position is
 * counted from 1 and split into a row and column using the span count of a GridLayoutManager, or 1
 * for any other layout manager. Items in the first row get no top gap. Horizontal space is shared
 * across columns so that each cell's left plus right stays constant. Any side that works out to
 * zero is given margin instead. Views that contain the header id get no offsets.
 */
package com.brirelio.shopmodule.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.shopmodule.R;
import com.orhanobut.logger.Logger;

public class LotteryGridSpaceDecoration extends RecyclerView.ItemDecoration {

    protected final int spaceHor;
    protected final int spaceVer;
    protected final int margin;

    public LotteryGridSpaceDecoration(int margin, int spaceHor, int spaceVer) {
        this.spaceHor = spaceHor;
        this.spaceVer = spaceVer;
        this.margin = margin;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (view.findViewById(R.id.recycler_header_view) != null) {
            return;
        }
        // A view with no adapter position returns -1 here. It becomes 0 below and is treated as
        // row 0, column 1.
        int position = parent.getChildAdapterPosition(view);

        position = position + 1;//从1开始

        int spanCount = getSpanCount(parent);
        // Example with spanCount 3, spaceHor 30 and margin 8. Adapter position 2 becomes position
        // 3, which is row 1, column 1: left 0, replaced by 8, and right 20. Position 4 gives
        // column 2, with left 10 and right 10. Position 5 gives column 3, with left 20 and right
        // 0, replaced by 8.
        int row = position / spanCount;
        int column = position % spanCount + 1;
        outRect.top = row == 0 ? 0 : spaceVer;
        outRect.bottom = 0;
        outRect.left = (column - 1) * spaceHor / spanCount;
        outRect.right = (spanCount - column) * spaceHor / spanCount;
        // When spanCount is 1 or spaceHor is 0, both sides compute to 0, so both become margin.
        if (outRect.left == 0) {
            outRect.left = margin;
        }
        if (outRect.right == 0) {
            outRect.right = margin;
        }
        Logger.i("left=" + outRect.left + ", right=" + outRect.right);
    }

    private int getSpanCount(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        return 1;
    }
}
