/*
 * ItemTouchHelper callback that lets grid tiles be dragged in any of four directions, with swiping
 * turned off. Items of ADD_TYPE can neither be dragged nor used as a drop target. Accepted moves
 * are handed to the adapter's itemMove.
 */
package com.brirelio.worksmodule.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.basemodule.bean.uploads.FileBean;

public class WorksImageGridAdapterDragCallback extends ItemTouchHelper.Callback {

    private WorksImageGridAdapter mAdapter;

    private boolean mEdit;

    public WorksImageGridAdapterDragCallback(WorksImageGridAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getLayoutPosition();
        FileBean bean = mAdapter.getItem(pos);
        // Zero movement flags mean the add tile cannot be picked up.
        if (bean.getType() == ADD_TYPE) {
            return 0;
        }
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are 0, so onSwiped is not triggered by swipes.
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * Matches the add-tile branch in WorksImageGridAdapter.convert, which covers any type other
     * than 0 or 1.
     */
    static final int ADD_TYPE = 2;

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        FileBean bean = mAdapter.getItem(toPosition);
        // Refusing a drop onto the add tile keeps it in place, since it can never be moved itself.
        if (bean.getType() == ADD_TYPE) {
            return false;
        }
        mAdapter.itemMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
