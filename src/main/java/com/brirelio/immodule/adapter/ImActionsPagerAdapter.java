/*
 * Splits the "more" input actions across ViewPager pages, eight per page in a four-column grid.
 * Each page is built fresh in instantiateItem as a FrameLayout holding a RecyclerView. That
 * RecyclerView uses an ImActionsGridAdapter over the page's slice of the action list, and tapping
 * a cell runs that action's click listener. The constructor copies the list, so later changes to
 * the caller's list do not alter the pages.
 */
package com.brirelio.immodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.baselib.utils.DisplayUtils;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;

import java.util.ArrayList;
import java.util.List;

public class ImActionsPagerAdapter extends PagerAdapter {

    private final List<InputMoreActionUnit> mInputMoreList;
    private final int mGridViewCount;
    private final Context mContext;
    private final ViewPager mViewPager;
    private final int leftMargin;
    private final int topMargin;
    private int actionWidth;
    private int actionHeight;
    private static final int COLUMN_COUNT = 4;
    private static final int ITEM_COUNT_PER_GRID_VIEW = COLUMN_COUNT * 2;

    public ImActionsPagerAdapter(ViewPager viewPager, List<InputMoreActionUnit> data) {
        mContext = viewPager.getContext();
        mInputMoreList = new ArrayList<>(data);
        mViewPager = viewPager;
        // Ceiling division: 9 actions give (9 + 7) / 8 = 2 pages, 8 give 1, and an empty list
        // gives 0.
        mGridViewCount = (data.size() + ITEM_COUNT_PER_GRID_VIEW - 1) / ITEM_COUNT_PER_GRID_VIEW;
        leftMargin = DisplayUtils.dp2px(30f);
        topMargin = DisplayUtils.dp2px(20f);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // get subList
        final List<InputMoreActionUnit> itemList;
        // For page 1 with 9 actions, start = 8 and stop = min(16, 9) = 9, so that page holds only
        // the ninth action; subList is a view of the copied list.
        int start = position * ITEM_COUNT_PER_GRID_VIEW;
        int stop = Math.min((position + 1) * ITEM_COUNT_PER_GRID_VIEW, mInputMoreList.size());
        itemList = mInputMoreList.subList(start, stop);

        //放置在ViewPager中GridView容器
        FrameLayout layout = new FrameLayout(mContext);
        RecyclerView recyclerView = new RecyclerView(mContext);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Insets the grid 30dp on the left and right and 20dp on the top and bottom inside its
        // page.
        marginLayoutParams.setMargins(leftMargin, topMargin, leftMargin, topMargin);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, COLUMN_COUNT));
        ImActionsGridAdapter adapter = new ImActionsGridAdapter(itemList);
        adapter.setOnItemClickListener((gridAdapter, view, indexInPage) -> {
            // indexInPage is relative to this page's sublist, not to the whole action list.
            itemList.get(indexInPage).getOnClickListener().onClick();
        });
        recyclerView.setAdapter(adapter);
        layout.addView(recyclerView, marginLayoutParams);

        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return mGridViewCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged
        // and rebuild it.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The FrameLayout returned by instantiateItem is itself the page key.
        return view == o;
    }
}
