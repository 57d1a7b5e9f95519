package com.cy.tablayoutniubility;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for TabLayoutNiubility's TabViewHolder (library not served): holds one tab view of a
 * TabLayoutScroll.
 */
public class TabViewHolder extends RecyclerView.ViewHolder {

    public TabViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }
}
