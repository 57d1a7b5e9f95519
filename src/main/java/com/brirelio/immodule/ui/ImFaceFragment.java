/*
 * Shows an emoji panel in place of the soft keyboard: a ViewPager of grid pages with an indicator,
 * a delete key, and a tab strip with a built-in emoji tab plus one tab per custom face group.
 * onAttach creates the recent-emoji store, onCreate loads the emoji and saved recent lists,
 * initView sizes and wires the views, and initData builds the first pager and the tabs. Switching
 * tabs sets mCurrentGroupIndex and then rebuilds the pager with that group's grid. That index
 * decides whether pages reserve a delete slot and whether taps reach onEmojiClick or
 * onCustomFaceClick.
 */
package com.brirelio.immodule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.immodule.R;
import com.brirelio.immodule.adapter.ImFaceGridAdapter;
import com.brirelio.immodule.adapter.ImFacePagerAdapter;
import com.brirelio.immodule.widget.ImGridSpaceDecoration;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuicore.util.SoftKeyBoardUtil;
import com.tencent.qcloud.tuikit.tuichat.component.face.Emoji;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceGroup;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceManager;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.face.EmojiIndicatorView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.face.FaceGroupIcon;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.face.RecentEmojiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImFaceFragment extends BaseImInputFragment {
    ViewPager faceViewPager;
    EmojiIndicatorView faceIndicator;
    ImageButton faceDeleteButton;
    FaceGroupIcon faceFirstSetTv;
    LinearLayout faceGroup;

    private RecentEmojiManager recentManager;
    ArrayList<View> ViewPagerItems = new ArrayList<>();
    /**
     * Zero means the built-in emoji tab; any other value is the selected custom group's id, which
     * drops the delete slot from page sizing and routes taps to onCustomFaceClick.
     */
    private int mCurrentGroupIndex =0;
    FaceGroupIcon mCurrentSelected;
    private OnEmojiClickListener listener;
    ArrayList<Emoji> emojiList;
    ArrayList<Emoji> recentlyEmojiList;
    ArrayList<FaceGroup> customFaces;

    /**
     * Grid size of the pages on screen; initViewPager overwrites these before building pages, so
     * the 7 by 3 defaults are replaced on the first build.
     */
    private int columns = 7;
    private int rows = 3;
    private int vMargin = 0;

    public static ImFaceFragment Instance() {
        Bundle args = new Bundle();
        ImFaceFragment fragment = new ImFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_face;
    }

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        // An activity implementing the listener is picked up here; a later setListener call
        // replaces it.
        if(activity instanceof OnEmojiClickListener){
            listener = (OnEmojiClickListener) activity;
        }
        // The store has to exist now because onCreate, which runs after onAttach, reads the saved
        // recent list from it.
        recentManager = RecentEmojiManager.make(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            emojiList = FaceManager.getEmojiList();
            if (recentManager.getCollection("recentFace") != null) {
                recentlyEmojiList = (ArrayList<Emoji>) recentManager.getCollection("recentFace");
            } else {
                recentlyEmojiList =  new ArrayList<>();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The panel takes the soft keyboard's height so it fills the space the keyboard uses.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = SoftKeyBoardUtil.getSoftKeyBoardHeight();
        rootView.setLayoutParams(layoutParams);
        faceViewPager = findViewById(R.id.face_viewPager);
        faceIndicator = findViewById(R.id.face_indicator);
        faceFirstSetTv = findViewById(R.id.face_first_set);
        faceGroup = findViewById(R.id.face_view_group);
        faceDeleteButton = findViewById(R.id.face_delete);
        // Deletion is only forwarded to the listener; with no listener set the key does nothing.
        ViewUtils.setViewLongTouchEvent(faceDeleteButton,new ViewUtils.ViewLongTouchListener(){
            @Override
            public void onEvent() {
                if (listener != null) {
                    listener.onEmojiDelete();
                }
            }
        });

    }

    @Override
    protected void initData() {

        initViewPager(emojiList, 8, 5);
        mCurrentSelected = faceFirstSetTv;
        mCurrentSelected.setSelected(true);
        faceFirstSetTv.setOnClickListener(this);
        customFaces = FaceManager.getCustomFaceList();
        mCurrentGroupIndex = 0;
        // Each custom group gets a 70dp-wide, full-height tab, added in list order after the
        // built-in tab.
        int groupIconWidth = ScreenUtil.getPxByDp(70);
        for (int i = 0; i < customFaces.size(); i++) {
            final FaceGroup group = customFaces.get(i);
            FaceGroupIcon groupIcon = new FaceGroupIcon(getActivity());
            groupIcon.setFaceTabIcon(group.getGroupIcon());
            groupIcon.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the already selected tab does nothing. The group id is stored before
                    // initViewPager because page count and slicing read mCurrentGroupIndex.
                    if (mCurrentSelected != view) {
                        mCurrentGroupIndex = group.getGroupId();
                        ArrayList<Emoji> emojis = group.getFaces();
                        mCurrentSelected.setSelected(false);
                        initViewPager(emojis, group.getPageColumnCount(), group.getPageRowCount());
                        mCurrentSelected = (FaceGroupIcon) view;
                        mCurrentSelected.setSelected(true);
                    }
                }
            });
            LinearLayout.LayoutParams groupIconParams = new LinearLayout.LayoutParams(groupIconWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            faceGroup.addView(groupIcon, groupIconParams);
        }
    }


    private void initViewPager(ArrayList<Emoji> sources, int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // The size check keeps an empty group from reading the first emoji's height.
        if (sources.size() > 0) {
            vMargin = (SoftKeyBoardUtil.getSoftKeyBoardHeight() -
                (ScreenUtil.getPxByDp(60) + rows * sources.get(0).getHeight())) / 4;
        }
        // The indicator is sized after columns and rows are stored, so it counts the same pages as
        // the pager.
        intiIndicator(sources);
        ViewPagerItems.clear();
        int count = getPagerCount(sources);
        for (int i = 0; i < count; i++) {
            ViewPagerItems.add(getViewPagerItem(i, sources));
        }
        ImFacePagerAdapter viewPagerAdapter = new ImFacePagerAdapter(ViewPagerItems);
        faceViewPager.setAdapter(viewPagerAdapter);
        // Listeners from earlier rebuilds are removed so only the current one drives the indicator.
        faceViewPager.clearOnPageChangeListeners();
        faceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Restarts at 0 on every rebuild, matching the new adapter's first page, so the
            // indicator animates from the right page.
            int oldPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                faceIndicator.playBy(oldPosition, position);
                oldPosition = position;
            }
        });
    }

    private void intiIndicator(ArrayList<Emoji> sources) {
        faceIndicator.init(getPagerCount(sources));
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the built-in tab is handled here, because custom tabs have their own listeners. The
        // index is reset to 0 before rebuilding so the 8 by 5 pages reserve the delete slot again.
        if (viewId == R.id.face_first_set) {
            if (mCurrentSelected != view) {
                mCurrentGroupIndex = 0;
                mCurrentSelected.setSelected(false);
                mCurrentSelected = (FaceGroupIcon) view;
                initViewPager(emojiList, 8, 5);
                mCurrentSelected.setSelected(true);
            }
        }

    }

    /**
     * Returns the ceiling of count divided by the page size. For example, 100 emojis on an 8 by 5
     * built-in grid give a page size of 39; 100 % 39 is 22, so 100 / 39 = 2 plus 1 gives 3 pages.
     * An empty list gives 0 pages.
     */
    private int getPagerCount(ArrayList<Emoji> sources) {
        int count = sources.size();
        //删除按钮占一个位置
        int removeDeleteBtnCount = 1;
        //自定义表情需要再加一个位置
        if (mCurrentGroupIndex > 0) {
            removeDeleteBtnCount = 0;
        }
        return count % (columns * rows - removeDeleteBtnCount) == 0
                ? count / (columns * rows - removeDeleteBtnCount)
                : count / (columns * rows - removeDeleteBtnCount) + 1;
    }




    private View getViewPagerItem(int position, ArrayList<Emoji> sources) {
        View view = LayoutInflater.from(getAttachActivity()).inflate(R.layout.im_page_item_face, null);//表情布局
        RecyclerView recyclerView = view.findViewById(R.id.face_recycler);

        // Slices use the same delete-adjusted page size as getPagerCount, so page counts and
        // slice bounds agree.
        int pageSize = columns * rows - (mCurrentGroupIndex > 0 ? 0 : 1);
        // Page position covers indices pageSize*position up to the next page's start or the list
        // end; with page size 39 and 100 emojis, page 2 holds 78 to 99. The slice is copied so the
        // click handler indexes this page alone.
        List<Emoji> emojis = new ArrayList<>(sources.subList(pageSize * position, Math.min(pageSize * (position + 1), sources.size())));
        ImFaceGridAdapter adapter = new ImFaceGridAdapter(emojis);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), columns));
        recyclerView.addItemDecoration(new ImGridSpaceDecoration(DisplayUtils.dp2px(7), DisplayUtils.dp2px(6)));
        // indexInPage is a position within this page's slice. Built-in emojis are also moved to
        // the front of the recent list. Any exception from the listener or the recent update is
        // swallowed.
        adapter.setOnItemClickListener((gridAdapter, itemView, indexInPage)->{
            if (mCurrentGroupIndex > 0 ) {
                listener.onCustomFaceClick(mCurrentGroupIndex, emojis.get(indexInPage));
            } else if (listener != null){
                try {
                    listener.onEmojiClick(emojis.get(indexInPage));
                    insertToRecentList(emojis.get(indexInPage));
                }catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Keeps recent emojis newest first. A repeated emoji swaps places with the current first item
     * rather than shifting the rest, so [A, B, C] becomes [C, B, A] after tapping C. When the list
     * already holds rows*columns-1 items, the last one is removed before the new one is inserted,
     * which keeps an 8 by 5 grid's list at 39.
     */
    private void insertToRecentList(Emoji e){
        if (e == null) {
            return;
        }
        if (recentlyEmojiList.contains(e)){
            int index = recentlyEmojiList.indexOf(e);
            Emoji item = recentlyEmojiList.get(0);
            recentlyEmojiList.set(index, item);
            recentlyEmojiList.set(0,e);
        } else {
            if (recentlyEmojiList.size() == rows * columns - 1) {
                recentlyEmojiList.remove(rows * columns - 2);
            }
            recentlyEmojiList.add(0, e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The list is written back under the key onCreate reads, each time the view is
            // destroyed; a write failure is only printed.
            recentManager.putCollection("recentFace", recentlyEmojiList);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the delete key, built-in emoji taps, and custom face taps together with the
     * selected group's id.
     */
    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

}
