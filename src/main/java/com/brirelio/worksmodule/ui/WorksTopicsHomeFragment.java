/*
 * Topic home screen: a header image scaled to the screen width above a tab strip, with one
 * WorksTopicsListFragment page for each base category except the one with id "0". initView sizes
 * the header and sets the centre container's top margin from it; initData loads categories through
 * BaseDataManager, builds the adapter, and selects the tab whose id equals the key_category_id
 * argument.
 */
package com.brirelio.worksmodule.ui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidkun.xtablayout.XTabLayout;
import com.brirelio.baselib.adapter.FragmentPagerAdapter;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.bean.BaseDataBean;
import com.brirelio.basemodule.bean.CategoryBean;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.worksmodule.R;

import java.util.List;

/**
 * @ClassName: WorksTopicsHomeFragment
 * @Description: 话题 Fragment
 */
@Route(path = RouterUrls.WorksModuleUrls.WORKS_TOPICS_HOME_FRAGMENT)
public class WorksTopicsHomeFragment extends TitleBarFragment<BaseActivity> {

    protected XTabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected FragmentPagerAdapter<BaseFragment<?>> mPagerAdapter;
    protected ImageView mHeaderImage;


    @Override
    protected int getLayoutId() {
        return R.layout.works_fragment_topic_home;
    }


    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_home_pager);
        mHeaderImage = findViewById(R.id.iv_header_bg);
        mHeaderImage.getLayoutParams().width = ScreenUtils.getScreenWidth();
        // Keeps a 375 by 254 aspect ratio; a 1080 px wide screen gives 1080 * 254 / 375 = 731.52,
        // cut to 731 px.
        mHeaderImage.getLayoutParams().height = (int) (1f * ScreenUtils.getScreenWidth() * 254 / 375);
        LinearLayout centerContainer = findViewById(R.id.ll_center_container);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerContainer.getLayoutParams();
        // The centre container starts 39 dp above the header's bottom edge, so the two overlap by
        // that much; with the 731 px header it starts at 731 px minus 39 dp.
        layoutParams.topMargin = mHeaderImage.getLayoutParams().height - DisplayUtils.dp2px(39);
        // Setting the header's params again makes the view apply the changed width and height.
        mHeaderImage.setLayoutParams(mHeaderImage.getLayoutParams());

    }


    @Override
    protected void initData() {

        //读取基础分类
        String cid = getString("key_category_id");
        BaseDataManager.INSTANCE.getBaseData(this, new BaseDataManager.onResponseListener() {
            @Override
            public void onSuccess(BaseDataBean bean) {
                // Empty or missing data returns before any adapter is made, so the pager stays
                // without pages.
                if (bean == null || bean.getCategories() == null || bean.getCategories().size() == 0) {
                    return;
                }
                //分类信息
                List<CategoryBean> categories = bean.getCategories();
                //去除id为0的分类
                BaseDataManager.INSTANCE.removeCategory(categories, "0");
                //分类数据
                mPagerAdapter = new FragmentPagerAdapter<>(WorksTopicsHomeFragment.this);
                int index = 0;
                // Every remaining category gets a page, so list index i is also tab index i.
                for (int i = 0; i < categories.size(); i++) {
                    CategoryBean categoryBean = categories.get(i);
                    // The last matching category wins; when nothing matches, index stays 0 and the
                    // first tab is shown.
                    if (TextUtils.equals(cid, categoryBean.getId())) {
                        index = i;
                    }
                    WorksTopicsListFragment postFragment = WorksTopicsListFragment.newInstance(categoryBean);
                    mPagerAdapter.addFragment(postFragment, categoryBean.getName());
                }
                mViewPager.setAdapter(mPagerAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
                fixBold(mTabLayout);
                // Selected only after the tabs are attached, so the strip follows the chosen page.
                mViewPager.setCurrentItem(index);
            }
        });


    }


}
