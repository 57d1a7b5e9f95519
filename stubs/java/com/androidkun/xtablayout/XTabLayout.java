package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidkun's XTabLayout (library not served): a scrollable strip of TextView tabs
 * built from a ViewPager's page titles, kept in sync with the pager both ways. The selected tab
 * gets the selected colour (bold if asked) and an indicator line under it. Styling attributes
 * (xTabTextColor, xTabSelectedTextColor, xTabTextSize, xTabSelectedTextSize, xTabTextBold,
 * xTabTextSelectedBold, xTabIndicatorColor, xTabIndicatorHeight, xTabIndicatorWidth, xTabMode)
 * are read only if the app's resources declare attrs with these names.
 */
public class XTabLayout extends HorizontalScrollView {

    private static final String[] ATTRS = {"xTabTextColor", "xTabSelectedTextColor", "xTabTextSize",
            "xTabSelectedTextSize", "xTabTextBold", "xTabTextSelectedBold", "xTabIndicatorColor",
            "xTabIndicatorHeight", "xTabIndicatorWidth", "xTabMode"};

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFF333333;
    private float mTextSize;
    private float mSelectedTextSize;
    private boolean mTextBold;
    private boolean mSelectedBold = true;
    private int mIndicatorHeight;
    private int mIndicatorWidth;
    private boolean mFixedMode = true;

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private Tab mSelected;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromAdapter();
        }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < mTabs.size()) {
                selectTab(mTabs.get(position), false);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mIndicatorHeight = Math.round(2 * density);
        mIndicatorPaint.setColor(0xFF333333);
        readAttrs(context, attrs);
        if (mSelectedTextSize <= 0) mSelectedTextSize = mTextSize;
        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawIndicator(canvas);
            }
        };
        mStrip.setWillNotDraw(false);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(mFixedMode);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        String pkg = context.getPackageName();
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = getResources().getIdentifier(ATTRS[i], "attr", pkg);
        }
        // obtainStyledAttributes needs ascending ids; undeclared names (id 0) are left out.
        int[] sorted = java.util.Arrays.stream(ids).filter(id -> id != 0).sorted().toArray();
        if (sorted.length == 0) return;
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        for (int i = 0; i < ATTRS.length; i++) {
            int index = java.util.Arrays.binarySearch(sorted, ids[i]);
            if (ids[i] == 0 || !a.hasValue(index)) continue;
            switch (i) {
                case 0: mTextColor = a.getColor(index, mTextColor); break;
                case 1: mSelectedTextColor = a.getColor(index, mSelectedTextColor); break;
                case 2: mTextSize = a.getDimension(index, mTextSize); break;
                case 3: mSelectedTextSize = a.getDimension(index, 0); break;
                case 4: mTextBold = a.getBoolean(index, false); break;
                case 5: mSelectedBold = a.getBoolean(index, true); break;
                case 6: mIndicatorPaint.setColor(a.getColor(index, 0)); break;
                case 7: mIndicatorHeight = a.getDimensionPixelSize(index, mIndicatorHeight); break;
                case 8: mIndicatorWidth = a.getDimensionPixelSize(index, 0); break;
                case 9: mFixedMode = a.getInt(index, 1) != 0; break;
            }
        }
        a.recycle();
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mViewPager = viewPager;
        mAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populateFromAdapter();
    }

    private void populateFromAdapter() {
        mTabs.clear();
        mStrip.removeAllViews();
        mSelected = null;
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Tab tab = new Tab(i, mAdapter.getPageTitle(i));
            mTabs.add(tab);
            LinearLayout.LayoutParams lp = mFixedMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mStrip.addView(tab.mView, lp);
        }
        if (!mTabs.isEmpty()) {
            int current = Math.min(Math.max(mViewPager.getCurrentItem(), 0), mTabs.size() - 1);
            selectTab(mTabs.get(current), false);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    /**
     * No tab-selected listeners exist here, while the real layout notifies its
     * OnTabSelectedListeners on every change of selection.
     */
    private void selectTab(Tab tab, boolean updatePager) {
        mSelected = tab;
        for (Tab t : mTabs) {
            t.applyStyle(t == tab);
        }
        if (updatePager && mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        post(() -> {
            View v = tab.mView;
            smoothScrollTo(Math.max(0, v.getLeft() + v.getWidth() / 2 - getWidth() / 2), 0);
        });
        mStrip.invalidate();
    }

    private void drawIndicator(Canvas canvas) {
        if (mSelected == null || mIndicatorHeight <= 0) return;
        View v = mSelected.mView;
        int width = mIndicatorWidth > 0 ? mIndicatorWidth : v.getWidth();
        int left = v.getLeft() + (v.getWidth() - width) / 2;
        canvas.drawRect(left, mStrip.getHeight() - mIndicatorHeight, left + width, mStrip.getHeight(), mIndicatorPaint);
    }

    /** One tab of the strip. */
    public class Tab {
        private final int mPosition;
        private final TextView mView;

        Tab(int position, CharSequence text) {
            mPosition = position;
            mView = new TextView(getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setSingleLine();
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            mView.setPadding(pad, 0, pad, 0);
            mView.setText(text);
            mView.setOnClickListener(v -> select());
            applyStyle(false);
        }

        void applyStyle(boolean selected) {
            mView.setSelected(selected);
            mView.setTextColor(selected ? mSelectedTextColor : mTextColor);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectedTextSize : mTextSize);
            mView.setTypeface(selected ? (mSelectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                    : (mTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT));
        }

        public void select() {
            selectTab(this, true);
        }

        public boolean isSelected() {
            return mSelected == this;
        }

        public int getPosition() {
            return mPosition;
        }

        public CharSequence getText() {
            return mView.getText();
        }
    }
}
