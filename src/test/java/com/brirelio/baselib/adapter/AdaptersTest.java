/*
 * Exercises the selector and paging adapters through a real RecyclerView: small subclasses fill in
 * what each base class leaves open, show attaches the adapter to a laid-out list, and click taps a
 * child then lays the list out again so the adapter's changes reach the views. Selection tests
 * record what the click listener sees at each tap; the paging test records which pages the
 * load-more callback asks for.
 */
package com.brirelio.baselib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The selector adapters (selection before the caller's listener) and load-more paging. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    static class Selector extends BaseSelectorAdapter<String> {
        Selector(List<String> data) {
            super(android.R.layout.simple_list_item_1, data);
        }
    }

    static class LoadMoreSelector extends BaseLoadMoreSelectorAdapter<String> {
        boolean intercept;

        LoadMoreSelector(List<String> data) {
            super(android.R.layout.simple_list_item_1, data);
        }

        /**
         * When intercept is true the base adapter is told to skip its own selection handling; the
         * final click checks that the listener still runs with the old selection.
         */
        @Override
        protected boolean interceptorDefaultSelector() {
            return intercept;
        }
    }

    static class Pages extends BaseLoadMoreAdapter<String> {
        Pages() {
            super(android.R.layout.simple_list_item_1, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        relayout(list);
        return list;
    }

    /**
     * Measures and lays out at a fixed 480 by 2000, then idles the main looper so work posted by
     * the adapter, such as load-more callbacks, runs before the test looks.
     */
    private static void relayout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(RecyclerView list, int index) {
        list.getChildAt(index).performClick();
        relayout(list);
    }

    @Test
    public void singleAndMultiSelectionRunBeforeTheCallersListener() {
        Selector single = new Selector(new ArrayList<>(List.of("a", "b", "c")));
        List<String> seen = new ArrayList<>();
        // The listener reads getSelected at click time, so seeing b then c shows the selection
        // changes before the listener runs.
        single.setOnItemClickListener((a, v, position) -> seen.add(single.getSelected()));
        RecyclerView list = show(single);
        click(list, 1);
        click(list, 2);
        assertEquals(List.of("b", "c"), seen);
        assertEquals(List.of("c"), single.getSelectedList());
        single.setSelectMode(BaseSelectorAdapter.SelectMode.MULTI);
        click(list, 0);
        click(list, 2);
        // Switching to MULTI keeps the earlier c: tapping a adds it and tapping c toggles it off,
        // leaving only a.
        assertEquals(List.of("a"), single.getSelectedList());

        LoadMoreSelector multi = new LoadMoreSelector(new ArrayList<>(List.of("a", "b", "c")));
        multi.setSelectMode(BaseLoadMoreSelectorAdapter.SelectMode.MULTI);
        List<List<String>> selections = new ArrayList<>();
        // A copy is stored so each entry keeps the selection of that moment even if later clicks
        // change the adapter's list.
        multi.setOnItemClickListener((a, v, position) -> selections.add(new ArrayList<>(multi.getSelectedList())));
        list = show(multi);
        click(list, 0);
        click(list, 2);
        click(list, 0);
        assertEquals(List.of(List.of("a"), List.of("a", "c"), List.of("c")), selections);
        // The selection is also mirrored in the row's selected view state.
        assertTrue(list.getChildAt(2).isSelected());

        multi.intercept = true;
        click(list, 1);
        assertEquals(List.of("c"), selections.get(3));
    }

    @Test
    public void loadMorePagesThroughTheDataUntilTheEnd() {
        Pages pages = new Pages();
        List<Integer> requested = new ArrayList<>();
        pages.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // The first load-more call asks for page 2, since page 1 was set directly; page 3 is
            // the last.
            int page = requested.size() + 2;
            requested.add(page);
            pages.addData(List.of("p" + page + "a", "p" + page + "b"));
            if (page == 3) {
                pages.getLoadMoreModule().loadMoreEnd();
            } else {
                pages.getLoadMoreModule().loadMoreComplete();
            }
        });
        pages.setList(List.of("p1a", "p1b"));
        RecyclerView list = show(pages);
        for (int i = 0; i < 5; i++) {
            relayout(list);
        }
        // Five layouts would allow more calls, but after loadMoreEnd no further page is requested.
        assertEquals(List.of(2, 3), requested);
        assertEquals(List.of("p1a", "p1b", "p2a", "p2b", "p3a", "p3b"), pages.getData());
    }
}
