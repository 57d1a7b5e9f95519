package com.brandongogetap.stickyheaders;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Stand-in for StickyHeaders' StickyLayoutManager (library not served): a vertical
 * LinearLayoutManager. Header rows are not pinned (no app item implements a sticky header), so
 * the handler is accepted but not consulted.
 */
public class StickyLayoutManager extends LinearLayoutManager {

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
    }
}
