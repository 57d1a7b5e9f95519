/*
 * Builds the works home screen: a toolbar with search, calendar and publish buttons above a tab
 * strip and a pager whose pages come from the base category data. initView binds the views and
 * click targets, and initData asks BaseDataManager for categories; its callback rebuilds
 * mCategories and the pager adapter in the same loop, so entry i of mCategories belongs to page i.
 * Later, a DataChangeEvent of type "type_push_post_category" moves the pager to the page whose
 * category id matches, 500 ms after the event. clickToRefresh passes the tap on to the page now
 * shown if that page also implements RefreshFragmentListener.
 */
package com.brirelio.worksmodule.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.baselib.aop.Permissions;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.BaseSearchActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.CheckBanned;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.bean.BaseDataBean;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MoeReporter;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.worksmodule.R;
import com.brirelio.worksmodule.helper.PublishHelper;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: WorksHomeFragment
 * @Description: 作品首页 Fragment
 */
public class WorksHomeFragment extends BaseFragment<BaseActivity> implements RefreshFragmentListener {

    public static final String TAG = "worksHomeFragment";

    protected LinearLayout mToolbar;
    protected XTabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * Stays null until the first non-empty base data response, which is why clickToRefresh and
     * pushPostCategory test it first.
     */
    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;
    /**
     * Only categories that got a page, in pager order, so pushPostCategory can use a list index as
     * a page index.
     */
    protected List<CategoryBean> mCategories = new ArrayList<>();

    public WorksHomeFragment() {
    }

    public static WorksHomeFragment newInstance() {
        return new WorksHomeFragment();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //增加toolbar高度
        ImmersionBar.setTitleBar(this, mToolbar);
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // Runs on every resume, whatever the value of first, so the dark status bar font is set
        // again each time the fragment comes back into view.
        getStatusBarConfig().statusBarDarkFont(true).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_home;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.ll_tool_bar);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_home_pager);
        // Each of these ids is routed to onClick below, which handles exactly these three.
        setOnClickListener(R.id.tv_search, R.id.iv_shop_calendar, R.id.iv_enter_publish);

    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_shop_calendar) {
            RouterHelper.getShopRouter().goShopHomeFragment(getAttachActivity());
            //埋点：帖子频道页点击进入日程表
            MoeReporter.INSTANCE.putFromModule("post_index")
                    .putToModule("calendar_index")
                    .putSubModule("calendar_entrance")
                    .putOpType("click")
                    .report();
        } else if (viewId == R.id.tv_search) {
            BaseSearchActivity.startActivity(getAttachActivity(), 1);
        } else if (viewId == R.id.iv_enter_publish) {
            publish();
        }
    }


    /**
     * Opens WorksPublishFragment in a SingleFragmentActivity with key_type set to
     * PublishHelper.TYPE_PUBLISH; the annotations list the storage and camera permissions and the
     * ban and login checks attached to this call.
     */
    @Permissions({
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    })
    @CheckBanned
    @NeedLogin
    private void publish() {
        SingleFragmentActivity.startActivity(getAttachActivity(), WorksPublishFragment.class,
                BundleBuilder.create().putInt("key_type", PublishHelper.TYPE_PUBLISH).get(), false);
    }


    @Override
    protected void initData() {
        //读取基础分类
        BaseDataManager.INSTANCE.getBaseData(this, new BaseDataManager.onResponseListener() {
            @Override
            public void onSuccess(BaseDataBean bean) {
                // Missing or empty category data returns before the clear, so the pager and
                // mCategories keep whatever they held before.
                if (bean == null || bean.getCategories() == null || bean.getCategories().size() == 0) {
                    return;
                }
                // Cleared and the adapter rebuilt from scratch, so a repeated response does not
                // append a second copy of the pages.
                mCategories.clear();
                //分类信息
                List<CategoryBean> categories = bean.getCategories();
                //分类数据
                mPagerAdapter = new FragmentPagerAdapter<>(WorksHomeFragment.this);
                for (CategoryBean categoryBean : categories) {
                    // Null entries and entries with isShowInPosts false get neither a page nor a
                    // list slot, which keeps both in step; for example [A shown, B hidden, C
                    // shown] gives page 0 = A and page 1 = C.
                    if (categoryBean != null && categoryBean.isShowInPosts()) {
                        //设置分类页数据
                        mCategories.add(categoryBean);
                        WorksCommonFragment postFragment = WorksCommonFragment.newInstance("home", categoryBean.getId(), categoryBean);
                        mPagerAdapter.addFragment(postFragment, categoryBean.getName());
                    }
                }
                mViewPager.setAdapter(mPagerAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                fixBold(mTabLayout);
            }
        });

    }


    @Override
    public void clickToRefresh() {
        // Before the categories have loaded there is no adapter, and the tap is ignored.
        if (mPagerAdapter != null) {
            BaseFragment<?> fragment = mPagerAdapter.getShowFragment();
            if (fragment instanceof RefreshFragmentListener) {
                ((RefreshFragmentListener) fragment).clickToRefresh();
            }
        }
    }


    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);
        if (event instanceof DataChangeEvent) {
            DataChangeEvent dataEvent = (DataChangeEvent) event;
            // The switch is posted 500 ms later instead of running here; dataEvent is a local so
            // the lambda can capture it.
            postDelayed(() -> pushPostCategory(dataEvent), 500);
        }
    }


    /**
     * 切换到事件指定的分类页
     *
     * @param event 数据改变事件
     */
    private void pushPostCategory(@NonNull DataChangeEvent event) {
        // Leaves unless the event asks for a category switch and at least one page exists.
        if (!TextUtils.equals(event.getType(), "type_push_post_category")
                || mViewPager == null || mPagerAdapter == null || mPagerAdapter.getCount() == 0) {
            return;
        }
        // Starts at 0, so an id that matches no category selects the first page; an id equal to
        // mCategories.get(2).getId() selects page 2.
        int position = 0;
        for (int i = 0; i < mCategories.size(); i++) {
            CategoryBean bean = mCategories.get(i);
            if (bean != null && TextUtils.equals(event.getId(), bean.getId())) {
                position = i;
                break;
            }
        }
        // Guards setCurrentItem against an index beyond the adapter's page count.
        if (position < mPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(position);
        }
    }

}
