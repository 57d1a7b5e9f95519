/*
 * Pins down shared helpers under Robolectric: AES round trips, app foreground and background
 * events, shortened number strings, signed day differences, item spacing in grid and linear lists,
 * and how an image span rewrites a line's font metrics. The list helper lays real views out at a
 * fixed size so the decorations see positioned children.
 */
package com.brirelio.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirelio.baselib.recycler.GridSpaceDecoration;
import com.brirelio.baselib.recycler.SpaceItemDecoration;
import com.brirelio.baselib.utils.AESCrypt;
import com.brirelio.baselib.utils.CalendarUtils;
import com.brirelio.baselib.utils.NumberUtils;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.baselib.widget.text.span.AlignImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** The rules of baselib's helpers that other code relies on. */
@RunWith(RobolectricTestRunner.class)
public class BaselibRulesTest {

    @Test
    public void aesEncryptsWithTheSharedKeyAndDecryptsBack() throws Exception {
        // One plaintext throughout: the cipher must be non-empty, differ from the input, decrypt
        // back, and repeat exactly on a second encryption, so encryption is deterministic for a
        // given input.
        String cipher = AESCrypt.encrypt("1700000000device-1");
        assertNotEquals("", cipher);
        assertNotEquals("1700000000device-1", cipher);
        assertEquals("1700000000device-1", AESCrypt.decrypt(cipher));
        assertEquals(cipher, AESCrypt.encrypt("1700000000device-1"));
    }

    @Test
    public void appGoesToTheBackgroundWhenItsRotatedActivityStops() {
        List<String> events = new ArrayList<>();
        Utils.getActivityLifecycle().addOnAppStatusChangedListener(events, new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                events.add("foreground");
            }

            @Override
            public void onBackground() {
                events.add("background");
            }
        });
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Recreating the activity must not count as leaving the app: only the later stop produces
        // the single background event.
        screen.recreate();
        screen.pause().stop();
        assertEquals(List.of("background"), events);
        screen.start().resume();
        assertEquals(List.of("background", "foreground"), events);
    }

    @Test
    public void numbersAreShortenedForDisplay() {
        assertEquals("-", NumberUtils.format(0));
        assertEquals("9999", NumberUtils.format(9999));
        assertEquals("1万", NumberUtils.format(10000));
        assertEquals("1.2万", NumberUtils.format(12345));
        // 99999600 is just below one hundred million, yet the result is 1亿, not a ten-thousand
        // value, so rounding carries over into the larger unit.
        assertEquals("1亿", NumberUtils.format(99999600L));
        assertEquals("2.5亿", NumberUtils.format(250000000L));
        // A string that is not a number falls back to the given default.
        assertEquals("x", NumberUtils.format("abc", "x"));
        assertEquals("1,234", NumberUtils.formatWithComma(1234, "0"));
        assertEquals("1.5K", NumberUtils.formatByEng(1500, "0"));
        assertEquals("120W", NumberUtils.formatStr(1200000));
        assertEquals("一万名外", NumberUtils.formatSponsor(10000, "-"));
    }

    @Test
    public void daysBetweenDatesCountLeapYears() {
        // GregorianCalendar months are zero-based, so this is 27 February to 1 March 2024; the
        // leap day makes it 3.
        assertEquals(3, CalendarUtils.getBetweenDay(new GregorianCalendar(2024, 1, 27).getTime(),
                new GregorianCalendar(2024, 2, 1).getTime()));
        // One day of 2023 plus all 366 days of 2024 gives 367.
        assertEquals(367, CalendarUtils.getBetweenDay(new GregorianCalendar(2023, 11, 31).getTime(),
                new GregorianCalendar(2025, 0, 1).getTime()));
        // Dates in reverse order give a negative count, not an absolute one.
        assertEquals(-1, CalendarUtils.getBetweenDay(new GregorianCalendar(2025, 0, 1).getTime(),
                new GregorianCalendar(2024, 11, 31).getTime()));
    }

    @Test
    public void itemDecorationsSpaceItemsByLayout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = list(activity, new GridLayoutManager(activity, 3), 6);
        Rect first = new Rect();
        new SpaceItemDecoration(30).getItemOffsets(first, grid.getChildAt(0), grid, new RecyclerView.State());
        // First cell of three columns: the full 30 on the outer left, top and bottom, 10 on its
        // inner right.
        assertEquals(new Rect(30, 30, 10, 30), first);
        Rect last = new Rect();
        new SpaceItemDecoration(30).getItemOffsets(last, grid.getChildAt(5), grid, new RecyclerView.State());
        // Item 5 is the right column of the second row: 10 left, the full 30 on the outer right
        // and bottom, nothing on top.
        assertEquals(new Rect(10, 0, 30, 30), last);
        Rect gridRect = new Rect();
        new GridSpaceDecoration(30, 20).getItemOffsets(gridRect, grid.getChildAt(4), grid, new RecyclerView.State());
        // With arguments 30 and 20, the middle cell of the second row gets 10 on each side, 20 on
        // top and nothing below.
        assertEquals(new Rect(10, 20, 10, 0), gridRect);

        RecyclerView linear = list(activity, new LinearLayoutManager(activity), 3);
        Rect top = new Rect();
        new SpaceItemDecoration(30).getItemOffsets(top, linear.getChildAt(0), linear, new RecyclerView.State());
        // In a vertical list the 30 is split between neighbours: the first item gets only 15
        // below, the second 15 above and below.
        assertEquals(new Rect(0, 0, 0, 15), top);
        Rect second = new Rect();
        new SpaceItemDecoration(30).getItemOffsets(second, linear.getChildAt(1), linear, new RecyclerView.State());
        assertEquals(new Rect(0, 15, 0, 15), second);
    }

    @Test
    public void alignImageSpanCentresTheImageOnTheTextAndCountsItsMargins() {
        ColorDrawable drawable = new ColorDrawable();
        drawable.setBounds(0, 0, 40, 40);
        Paint paint = new Paint();
        paint.setTextSize(30);
        Paint.FontMetrics text = paint.getFontMetrics();
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // The drawable is 40 by 40; getSize returns its width and rewrites fm around the image.
        AlignImageSpan centre = new AlignImageSpan(drawable, AlignImageSpan.ALIGN_CENTER);
        assertEquals(40, centre.getSize(paint, "x", 0, 1, fm));
        // Middle of the text between ascent and descent; the image's 40 pixels are split 20 above
        // and 20 below it.
        float middle = text.descent - (text.descent - text.ascent) / 2;
        assertEquals((int) (middle - 20), fm.ascent);
        assertEquals((int) (middle + 20), fm.descent);

        Paint.FontMetricsInt topFm = new Paint.FontMetricsInt();
        new AlignImageSpan(drawable, AlignImageSpan.ALIGN_TOP).getSize(paint, "x", 0, 1, topFm);
        // Top alignment starts the image at the text's ascent, so its bottom lies 40 pixels below
        // that.
        assertEquals((int) (40 + text.ascent), topFm.descent);
    }

    /**
     * Builds count views 50 pixels high and lays them out at exactly 300 by 1000, so every child
     * exists and getChildAt(i) is position i when offsets are computed.
     */
    private static RecyclerView list(Activity activity, RecyclerView.LayoutManager manager, int count) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
        return list;
    }
}
