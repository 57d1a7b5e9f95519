/*
 * Shows the logged-in user's profile page: a blurred header background, avatar, nickname,
 * signature and an unread-message badge, plus rows that open editing, messages, web pages, a chat,
 * about and settings screens. initData fetches the profile and unread count, and onResume fetches
 * them again while isLoading() is true; clickToRefresh and the login and refresh events fetch the
 * profile again. The profile request fills the views and stores the result in LoginManager, while
 * the unread count is posted as an event that comes back through onMsgEvent to the badge. Logout
 * clears the views and hides the badge.
 */
package com.brirelio.usermodule.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.ViewUtils;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.DataChangeEvent;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.brirelio.basemodule.fragment.listener.RefreshFragmentListener;
import com.brirelio.basemodule.fragment.web.FullScreenH5WebFragment;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.BaseDataManager;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IAppConfigService;
import com.brirelio.basemodule.service.IImService;
import com.brirelio.basemodule.widget.text.CommonTextView;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.helper.MessageHelper;

public class MineV2Fragment extends BaseFragment<BaseActivity> implements RefreshFragmentListener {
    public final static String TAG = "mineFragment";
    protected ImageView mHeaderView;
    protected TextView mBriefView;
    protected CommonTextView mNickName;
    protected ImageView mHeadBackground;
    protected TextView mBadgeView;
    UserApi mApi = UserApi.create(this);
    /**
     * Computed once for the class from the screen width. Entry 0 is used as width and entry 1 as
     * height, both when sizing the background view and when loading its blurred image, so the view
     * and the image share one size.
     */
    protected final static int BACKGROUND_SIZE[] = SizeHelper.resize(SCREEN_WIDTH, 375, 237);


    public static MineV2Fragment newInstance() {
        return new MineV2Fragment();
    }


    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        getStatusBarConfig().statusBarDarkFont(true).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_v2mine;
    }

    @Override
    protected void initView() {
        mHeadBackground = findViewById(R.id.iv_header_background);
        ViewUtils.setViewParams(mHeadBackground, BACKGROUND_SIZE[0], BACKGROUND_SIZE[1]);

        mHeaderView = findViewById(R.id.iv_mine_header);
        mNickName = findViewById(R.id.tv_nickname);
        mBriefView = findViewById(R.id.tv_mine_brief_introduction);
        mBadgeView = findViewById(R.id.tv_msg_badge);

        // The lottery flag picks which rows show. When it is on, the wallet and winning-record
        // rows are visible and ll_top_item is hidden; when it is off, the reverse holds. With no
        // config service routed, all three keep their layout visibility.
        IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
        if (appConfigService != null) {
            findViewById(R.id.sbn_winning_record).setVisibility(appConfigService.hasLotteryOpen() ? View.VISIBLE : View.GONE);
            findViewById(R.id.sbn_wallet).setVisibility(appConfigService.hasLotteryOpen() ? View.VISIBLE : View.GONE);

            findViewById(R.id.ll_top_item).setVisibility(!appConfigService.hasLotteryOpen() ? View.VISIBLE : View.GONE);
        }

        // Each id registered here has its own branch in onClick.
        setOnClickListener(R.id.tv_mine_edit_info, R.id.fl_mine_msg);
        setOnClickListener(R.id.ll_cabinet, R.id.iv_prop_card, R.id.ll_coupon);
        setOnClickListener(R.id.sbn_wallet, R.id.sbn_winning_record, R.id.sbn_help, R.id.sbn_about, R.id.sbn_setting);
    }

    @Override
    protected void initData() {
        getUserInfo();
        getUnreadMessage();
        // The URLs that onClick looks up by key through findUrls come from this base data.
        BaseDataManager.INSTANCE.getBaseData(this, null);
    }

    @Override
    public void onResume() {
        // Both fetches run before the base onResume, and only while isLoading() reports true.
        if (isLoading()) {
            getUserInfo();
            getUnreadMessage();
        }

        super.onResume();
    }

    /**
     * Returns without a request when no one is logged in. On success the views are filled before
     * the profile is stored in LoginManager. On error the server message is shown as a toast and
     * the views keep their last content.
     */
    private void getUserInfo() {
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }

        mApi.getUserInfo(LoginManager.getInstance().getProfileId(), new SimpleCallback<ProfileBean>(this, ProfileBean.class) {
            @Override
            public void onSuccess(PageResponse<ProfileBean> response) {
                super.onSuccess(response);
                setUserInfo(response.getData());
                LoginManager.getInstance().setProfile(response.getData());

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast(msg);
            }
        });
    }

    private void getUnreadMessage() {
        // The count is not written to the badge here. It is posted as a type_user_message
        // DataChangeEvent, and the DataChangeEvent branch of onMsgEvent applies it through
        // setMsgBadge.
        MessageHelper.INSTANCE.getMsgCount(UserApi.create(this), true, bean ->
                DataChangeEvent.create("type_user_message", "", MessageHelper.INSTANCE.getUnViewedTotalCount(bean)).post());
    }

    /**
     * The avatar is requested at 75dp in pixels. Both images fall back to the placeholder
     * resources passed here.
     */
    private void setUserInfo(ProfileBean profileBean) {
        int avatarSize = DisplayUtils.dp2px(75);
        OssImageLoader.loadImageBlurBackground(mHeadBackground, profileBean.getBgImgUrl(),
                BACKGROUND_SIZE[0], BACKGROUND_SIZE[1], R.drawable.user_bg_space_header);
        OssImageLoader.loadAvatarImage(mHeaderView, profileBean.getAvatarUrl(), avatarSize, R.color.transparent);
        mNickName.setText(profileBean.getNickname());
        mBriefView.setText(profileBean.getSignature());
    }


    /**
     * Resets the header for the logged-out state: an empty avatar URL, empty nickname and
     * signature, and no compound drawables on the nickname. The background image is left as it
     * was.
     */
    private void setVoidInfo() {
        int avatarSize = DisplayUtils.dp2px(108);

        OssImageLoader.loadAvatarImage(mHeaderView, "", avatarSize, R.color.transparent);
        mNickName.setText("");
        mNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mBriefView.setText("");
    }

    @NeedLogin
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mine_edit_info) {
            RouterHelper.getUserRouter().goEditUserInfoFragment(getAttachActivity());
        } else if (v.getId() == R.id.fl_mine_msg) {
            SingleFragmentActivity.startActivity(this, MessageHomeFragment.class, null);
        } else if (v.getId() == R.id.ll_coupon) {
            // Web pages open with a URL looked up by key in BaseDataManager and an empty second
            // argument.
            FullScreenH5WebFragment.startActivity(this, BaseDataManager.INSTANCE.findUrls("myCards"), "");
        } else if (v.getId() == R.id.iv_prop_card) {
            // the prop card entry has no target
        } else if (v.getId() == R.id.ll_cabinet) {
            FullScreenH5WebFragment.startActivity(this, BaseDataManager.INSTANCE.findUrls("myPickups"), "");
        } else if (v.getId() == R.id.sbn_wallet) {
            FullScreenH5WebFragment.startActivity(this, BaseDataManager.INSTANCE.findUrls("myBalanceUrl"), "");
        } else if (v.getId() == R.id.sbn_winning_record) {
            FullScreenH5WebFragment.startActivity(this, BaseDataManager.INSTANCE.findUrls("myLotteryLogs"), "");
        } else if (v.getId() == R.id.sbn_about) {
            RouterHelper.getAppRouter().goAboutFragment(getAttachActivity());
        } else if (v.getId() == R.id.sbn_help) {
            IImService imService = RouterHelper.getImRouter().getImService();
            if (imService != null) {
                // The chat opens only when an IM service is routed; otherwise the tap has no
                // effect.
                imService.startDefaultC2CActivity("5473", "客服");
            }
        } else if (v.getId() == R.id.sbn_setting) {
            RouterHelper.getUserRouter().goUserSettingFragment(getAttachActivity());
        }
    }

    /**
     * Hides the badge for zero or negative counts, shows the exact number up to 99 and caps larger
     * ones. For example, 0 hides it, 42 shows "42" and 150 shows "99+".
     */
    private void setMsgBadge(long count) {
        if (count <= 0) {
            mBadgeView.setVisibility(View.GONE);
        } else if (count <= 99) {
            mBadgeView.setVisibility(View.VISIBLE);
            mBadgeView.setText(String.valueOf(count));
        } else {
            mBadgeView.setVisibility(View.VISIBLE);
            mBadgeView.setText("99+");
        }
    }

    @Override
    public void onMsgEvent(MsgEvent event) {
        super.onMsgEvent(event);

        // Named events are matched before the DataChangeEvent type test. A DataChangeEvent is read
        // for its type only when its event name matches none of the strings above.
        if (event.getEvent().equals("login_event_login")) {
            getUserInfo();
        } else if (event.getEvent().equals("login_event_logout")) {
            setVoidInfo();
            setMsgBadge(0);
        } else if (event.getEvent().equals("user_event_refresh")) {
            getUserInfo();
        } else if (event.getEvent().equals("push_system_event")) {
            // system pushes are ignored here
        } else if (event instanceof DataChangeEvent) {
            DataChangeEvent msgEvent = (DataChangeEvent) event;
            if (TextUtils.equals(((DataChangeEvent) event).getType(), "type_user_message")) {
                setMsgBadge(msgEvent.getCount());
            }
        }
    }

    private void resizeHeaderLayout() {


    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void clickToRefresh() {
        // Only the profile is fetched again here, not the unread count.
        getUserInfo();
    }
}
