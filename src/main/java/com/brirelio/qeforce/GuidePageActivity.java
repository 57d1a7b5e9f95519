/*
 * Shows a full-screen onboarding pager of four drawable pages. Each page's first display is
 * reported once per activity instance. The enter button appears only on the last page; tapping it
 * reports a click, closes this screen and opens MainActivity. The back button is ignored, so that
 * button is the only exit in this code.
 */
package com.brirelio.qeforce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirelio.baselib.adapter.BaseAdapter;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.loader.OssImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity {
    protected ViewPager2 mViewPager;
    protected ImageView mEnterView;
    protected GuideAdapter mAdapter;
    /**
     * Maps page position to whether its show event has been sent. initView seeds positions 0 to 3
     * with false.
     */
    protected ArrayMap<Integer, Boolean> mReport = new ArrayMap<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GuidePageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Hides both the status bar and the navigation bar so the guide images fill the screen.
        ViewCompat.getWindowInsetsController(getContentView()).hide(WindowInsetsCompat.Type.systemBars());
        mReport.put(0, false);
        mReport.put(1, false);
        mReport.put(2, false);
        mReport.put(3, false);
        mViewPager = findViewById(R.id.view_pager);
        mEnterView = findViewById(R.id.iv_enter);
        // The click is reported before finish, so the event is queued while this screen is still
        // alive.
        mEnterView.setOnClickListener(view -> {
            reportClick();
            finish();
            MainActivity.start(GuidePageActivity.this);
        });
        // The adapter is built in this deferred task, and the pager's width and height read at
        // that moment become the size every guide image is loaded at.
        post(new Runnable() {
            @Override
            public void run() {
                List<Integer> list = new ArrayList<>();
                list.add(R.drawable.bg_guide_one);
                list.add(R.drawable.bg_guide_two);
                list.add(R.drawable.bg_guide_three);
                list.add(R.drawable.bg_guide_four);
                mAdapter = new GuideAdapter(list, mViewPager.getWidth(), mViewPager.getHeight());
                mViewPager.setAdapter(mAdapter);
                // With four pages, a limit of 3 keeps every other page retained from any position
                // once it has been built.
                mViewPager.setOffscreenPageLimit(3);
                mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        reportPage(position);
                        // For four items this is position 3. Scrolling back from the last page
                        // hides the button again.
                        if (position == mAdapter.getItemCount() - 1) {
                            mEnterView.setVisibility(View.VISIBLE);
                        } else {
                            mEnterView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private void reportPage(int position) {
        // A missing entry is treated the same as false, so the page is still reported.
        Boolean reported = mReport.get(position);
        if ((reported != null) && reported) {
            return;
        }
        // The page is marked before sending, so a repeat selection of this position returns early.
        mReport.put(position, true);
        MoeReporter.INSTANCE.putOpType("show-introduction-page")
                .putContent(String.valueOf(position))
                .report();
    }

    private void reportClick() {
        MoeReporter.INSTANCE.putOpType("click-introduction-page")
                .report();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        //引导页禁止回退
    }

    /**
     * Each item is a drawable resource id. Layout id 0 is passed because view holders are built in
     * code rather than inflated.
     */
    static class GuideAdapter extends BaseAdapter<Integer> {
        int width, height;

        public GuideAdapter(List<Integer> data, int width, int height) {
            super(0, data);
            this.width = width;
            this.height = height;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return createBaseViewHolder(imageView);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Integer item) {
            // Loads the resource into the item's ImageView at the pager size captured when the
            // adapter was created.
            OssImageLoader.loadResImage((ImageView) baseViewHolder.itemView, item, width, height);
        }
    }
}
