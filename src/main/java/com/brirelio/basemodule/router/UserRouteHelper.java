/*
 * Maps user screens to route strings from UserModuleUrls. Each go method hosts its fragment
 * through startSingleFragmentActivity, passing ids in a BundleBuilder bundle.
 * getUserSearchFragment returns the search fragment for a caller to embed.
 */
package com.brirelio.basemodule.router;

import android.content.Context;
import android.os.Bundle;

import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.other.BundleBuilder;

public class UserRouteHelper extends BaseRouterHelper {


    /**
     * 根据 ID 打开用户详情
     */
    @SingleClick
    public void goUserInfoFragment(Context context, String id) {
        // This is the only method in the class that carries @SingleClick. The profile id goes
        // under key_profile_id, the same key that goUserFollowListFragment uses.
        startSingleFragmentActivity(context, RouterUrls.UserModuleUrls.USER_USER_INFO_FRAGMENT,
                BundleBuilder.create()
                        .putString("key_profile_id", id)
                        .get());
    }

    /**
     * 编辑用户信息
     */
    public void goEditUserInfoFragment(Context context) {
        startSingleFragmentActivity(context, RouterUrls.UserModuleUrls.USER_EDIT_USER_INFO_FRAGMENT);
    }


    /**
     * 打开用户设置
     */
    public void goUserSettingFragment(Context context) {
        startSingleFragmentActivity(context, RouterUrls.UserModuleUrls.USER_SETTING_FRAGMENT);
    }

    /**
     * 打开消息列表
     */
    public void goUserMessageListFragment(Context context) {
        startSingleFragmentActivity(context, RouterUrls.UserModuleUrls.USER_MESSAGE_LIST_FRAGMENT);
    }

    /**
     * 打开用户粉丝、关注界面
     */
    public void goUserFollowListFragment(Context context, String type, String profileId) {
        // type goes under key_type and profileId under key_profile_id, with no check on either
        // value.
        startSingleFragmentActivity(context, RouterUrls.UserModuleUrls.USER_RELATIONSHIP_LIST_FRAGMENT,
                BundleBuilder.create()
                        .putString("key_type", type)
                        .putString("key_profile_id", profileId)
                        .get());
    }

    /**
     * The caller's bundle is passed straight to getFragment, so the caller decides which keys the
     * search fragment receives.
     */
    public BaseFragment<BaseActivity> getUserSearchFragment(Bundle bundle) {
        return getFragment(RouterUrls.UserModuleUrls.USER_SEARCH_LIST_FRAGMENT, bundle);
    }
}
