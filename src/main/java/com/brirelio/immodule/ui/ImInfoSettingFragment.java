/*
 * Shows chat settings for one other user, whose id comes from the "key_profile_id" argument.
 * initData loads that user's profile to fill the avatar, name, title and follow button, and
 * separately reads the IM blacklist to set the shield switch. Clicks lead to a follow toggle,
 * blacklist add or remove, reporting, opening the user page, or clearing the one-to-one message
 * history. All of these use profileId, and following also needs mProfileBean, which is set once
 * the profile has loaded.
 */
package com.brirelio.immodule.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.widget.SwitchButton;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.immodule.R;
import com.brirelio.immodule.manager.ConversationManager;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.helper.UserHelper;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class ImInfoSettingFragment extends TitleBarFragment<BaseActivity>  {

    protected ImageView mHeaderImage;
    protected TextView mNickName;
    protected TextView mFollowView;
    protected SwitchButton mShieldButton;

    protected UserApi api = UserApi.create(this);

    protected ProfileBean mProfileBean;

    protected String profileId;

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_info_setting;
    }

    @Override
    protected void initView() {
        mHeaderImage = findViewById(R.id.iv_header);
        mNickName = findViewById(R.id.tv_name);
        mFollowView = findViewById(R.id.tv_follow);
        mShieldButton = findViewById(R.id.sb_shield);
        int onColor = getResources().getColor(R.color.common_primary_color);
        int offColor = getResources().getColor(R.color.common_text_bbb_color);
        mShieldButton.setColor(onColor,onColor,offColor,offColor);
        // All five clickable views report to onClick below.
        setOnClickListener(R.id.iv_header,R.id.tv_follow,R.id.ll_clear_im,R.id.ll_report,R.id.sb_shield);
    }

    @Override
    protected void initData() {
        // Without arguments nothing is loaded and profileId stays null.
        if(getBundle() == null){
            return;
        }
        profileId = getBundle().getString("key_profile_id");
        // Profile details and blacklist state are requested separately, and each callback updates
        // only its own views.
        api.getUserInfo(profileId,new SimpleCallback<ProfileBean>(ProfileBean.class){
            @Override
            public void onSuccess(PageResponse<ProfileBean> response) {
                super.onSuccess(response);
                setUserInfo(response.getData());
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        });

        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                // The switch is only changed when the blacklist has entries; a linear search by
                // user ID decides whether it is checked.
                if(v2TIMFriendInfos == null || v2TIMFriendInfos.size() == 0){
                    return;
                }
                boolean isBlack = false;
                for(V2TIMFriendInfo blackInfo : v2TIMFriendInfos){
                    if(TextUtils.equals(profileId,blackInfo.getUserID())){
                        isBlack = true;
                        break;
                    }
                }
                mShieldButton.setChecked(isBlack);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }
    /**
     * Stores the profile for follow() and fills the avatar, name and title bar. For the logged-in
     * user the follow button is hidden and its state is left unset. Otherwise its text and
     * selected state show whether the user is followed.
     */
    private void setUserInfo(ProfileBean bean){
        mProfileBean = bean;
        OssImageLoader.loadAvatarImage(mHeaderImage,bean.getAvatarUrl(), DisplayUtils.dp2px(50), R.color.white);
        mNickName.setText(bean.getNickname());
        if(getTitleBar()!=null){
            getTitleBar().setTitle(bean.getNickname());
        }
        if(LoginManager.getInstance().isSelf(bean)){
            mFollowView.setVisibility(View.GONE);
            return;
        }
        if(bean.isFollowing()){
            mFollowView.setText(R.string.user_followed);
            mFollowView.setSelected(true);
        }else{
            mFollowView.setText(R.string.user_follow);
            mFollowView.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.tv_follow){
            follow();
        }else if(viewId == R.id.sb_shield){
            shield();
        }else if(viewId == R.id.ll_report){
            report();
        }else if(viewId == R.id.iv_header){
            RouterHelper.getUserRouter().goUserInfoFragment(getAttachActivity(),profileId);
        } else if (viewId == R.id.ll_clear_im) {
            // After the history is cleared, the conversation list is reloaded and an
            // "im_event_clear_message" event is posted so other screens can react. Failures give
            // no feedback.
            V2TIMManager.getMessageManager().clearC2CHistoryMessage(profileId, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    showToast("清除成功！");
                    ConversationManager.instance.getConversationList();
                    MsgEvent.create("im_event_clear_message")
                        .post();
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    private void report(){
        UserHelper.INSTANCE.doReport(getAttachActivity(),api,profileId);
    }

    /**
     * The switch's checked state at click time is taken as the wanted state: checked adds the user
     * to the IM blacklist, unchecked removes them. On failure a toast is shown and the switch is
     * set back, so it again shows the state from before the click.
     */
    private void shield(){
        if(mShieldButton.isChecked()) {
            V2TIMManager.getFriendshipManager().addToBlackList(CollectionsKt.listOf(profileId), new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                    ToastUtils.show("拉黑成功");
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtils.show("拉黑失败，请稍后再试");
                    mShieldButton.setChecked(false);
                }
            });
        }else {
            V2TIMManager.getFriendshipManager().deleteFromBlackList(CollectionsKt.listOf(profileId), new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                    ToastUtils.show("解除拉黑");
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtils.show("解除拉黑失败，请稍后再试");
                    mShieldButton.setChecked(true);
                }
            });
        }
    }

    private void follow(){
        if(mProfileBean == null){
            return;
        }
        api.follow(profileId,new SimpleCallback<String>(this,String.class){
            @Override
            public void onSuccess(PageResponse<String> response) {
                super.onSuccess(response);
                // The follow state is flipped on the client after a successful call, assuming the
                // endpoint toggles. The request is only sent once the profile has loaded.
                mProfileBean.setFollowing(!mProfileBean.isFollowing());
                if(mProfileBean.isFollowing()){
                    mFollowView.setText(R.string.user_followed);
                    mFollowView.setSelected(true);
                    showToast(R.string.user_follow_tips_ok);
                }else{
                    mFollowView.setText(R.string.user_follow);
                    mFollowView.setSelected(false);
                }
                // The event carries the profile id, the new follow state and the following count
                // as loaded with the profile; this code does not adjust the count.
                DataChangeEvent.create("type_user_follow", profileId,mProfileBean.isFollowing(), mProfileBean.getFollowingCount())
                    .post();
            }

            @Override
            public void onError(int code, String message) {
                // After the base class handles the error, the server's message is shown to the
                // user.
                super.onError(code, message);
                showToast(message);
            }
        });

    }
}
