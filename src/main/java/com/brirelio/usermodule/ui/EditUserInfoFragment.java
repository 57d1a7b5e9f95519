/*
 * Shows the logged-in member's profile as rows filled from LoginManager and lets each row be
 * edited. Nickname and birthday are edited in place, through a popup or a date dialog, and sent
 * straight to UserApi. Gender and signature open their own fragment screens; when one returns
 * RESULT_OK, this screen re-reads the values from LoginManager. Avatar and background go through
 * photo selection, then a crop screen, then an image upload, and finally an API call that passes
 * the uploaded file name. Every direct API update uses a callback from getSimpleCallback, which
 * posts a refresh event and reloads the avatar.
 */
package com.brirelio.usermodule.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brirelio.baselib.aop.Permissions;
import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.DateDialog;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.widget.SettingBar;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.CheckBanned;
import com.brirelio.basemodule.aop.NeedLogin;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.uploads.FileBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.fragment.crop.ImageCropRatio;
import com.brirelio.basemodule.fragment.crop.SimpleImageCropFragment;
import com.brirelio.basemodule.helper.FileUploadHelper;
import com.brirelio.basemodule.helper.PhotosHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.basemodule.router.RouterUrls;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.brirelio.usermodule.ui.popup.EditUserNamePopup;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Route(path = RouterUrls.UserModuleUrls.USER_EDIT_USER_INFO_FRAGMENT)
public class EditUserInfoFragment extends TitleBarFragment<BaseActivity> {

    ImageView         ivEditHeader;
    SettingBar        sbNickName;
    SettingBar        sbSex;
    SettingBar        sbBirthday;
    SettingBar        sbSignature;
    SettingBar        sbBackground;

    /**
     * Request codes tell onActivityResult which child screen returned. Gender and signature
     * screens are SingleFragmentActivity hosts, and avatar and background both come back from the
     * crop screen.
     */
    public static final int REQUEST_CODE_EDIT_GENDER = 100;
    public static final int REQUEST_CODE_EDIT_SIGNATURE = 101;
    public static final int REQUEST_CODE_EDIT_AVATAR = 102;
    public static final int REQUEST_CODE_EDIT_BACKGROUND = 103;

    UserApi mApi = UserApi.create(this);

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_edit_user_info;
    }

    @Override
    protected void initView() {
        ivEditHeader = findViewById(R.id.iv_edit_header);
        sbNickName = findViewById(R.id.sb_nickname);
        sbSex = findViewById(R.id.sb_sex);
        sbBirthday = findViewById(R.id.sb_birthday);
        sbSignature = findViewById(R.id.sb_signature);
        sbBackground = findViewById(R.id.sb_background);
        setOnClickListener(ivEditHeader, sbNickName, sbSex, sbBirthday, sbSignature, sbBackground);
    }

    @Override
    protected void initData() {
        // Rows are filled from the cached member profile, not from a network call. If there is no
        // profile, the rows keep their layout defaults.
        final ProfileBean profile = LoginManager.getInstance().getMemberInfo().getProfile();
        if (profile == null)
            return;
        // headSize is a field initializer, so it is already set when this runs. It is the pixel
        // size of 108 dp.
        OssImageLoader.loadAvatarImage(ivEditHeader, profile.getAvatarUrl(), headSize,R.color.white);
        // A null nickname shows a fixed default label, while a null birthday or signature shows an
        // empty string.
        sbNickName.setRightText(profile.getNickname() == null ? "小萌羊" : profile.getNickname());
        sbSex.setRightText(getSex(profile.getGender()));
        sbBirthday.setRightText(profile.getBirthday() == null ? "" : profile.getBirthday());
        sbSignature.setRightText(profile.getSignature() == null ? "" : profile.getSignature());
    }

    @Override
    @CheckBanned
    @NeedLogin
    public void onClick(View v) {
        // Dispatch is by the identity of the clicked view, so each field must have been assigned
        // in initView and registered with setOnClickListener.
        if (v == ivEditHeader) {
            chooseImage(false);
        } else if (v == sbNickName) {
            EditUserNamePopup.showPopup(getAttachActivity(), view -> {
                if (view instanceof EditText) {
                    // The row text changes before the request completes. A failed request only
                    // shows a toast, so the new text stays on screen.
                    final String nickName = ((EditText) view).getText().toString();
                    sbNickName.setRightText(nickName);
                    mApi.updateUserNickName(nickName, getSimpleCallback());
                }
            });
        } else if (v == sbBirthday) {
            new DateDialog.Builder(getAttachActivity())
                    .setTitle(getString(R.string.common_select_date))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setListener(new DateDialog.OnListener() {

                        @Override
                        public void onSelected(BaseDialog dialog, int year, int month, int day) {
                            // Only the date fields are overwritten. The time of day left from
                            // getInstance does not matter because the format has no time part.
                            Calendar instance = Calendar.getInstance();
                            instance.set(Calendar.YEAR, year);
                            // Calendar.MONTH is zero-based, so the dialog's month is shifted down
                            // by one. For example, 1990, 3, 7 sets MONTH 2 and formats as
                            // 1990-03-07.
                            instance.set(Calendar.MONTH, month - 1);
                            instance.set(Calendar.DAY_OF_MONTH, day);
                            String birthday = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                            sbBirthday.setRightText(birthday);
                            mApi.updateUserBirthday(birthday, getSimpleCallback());
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    })
                    .show();
        } else if (v == sbSex) {
            // No result data is read back. On RESULT_OK the gender and signature values are taken
            // from LoginManager instead.
            SingleFragmentActivity.startActivityForResult(this, EditUserGenderFragment.class, null, REQUEST_CODE_EDIT_GENDER);
        } else if (v == sbSignature) {
            SingleFragmentActivity.startActivityForResult(this, EditUserSignatureFragment.class, null, REQUEST_CODE_EDIT_SIGNATURE);
        } else if (v == sbBackground) {
            chooseImage(true);
        }

    }

    /**
     * isBackground picks the crop shape and the request code. Background uses a rect at
     * RATIO_335_237 and returns under REQUEST_CODE_EDIT_BACKGROUND. Avatar uses a circle at
     * RATIO_1_1 and returns under REQUEST_CODE_EDIT_AVATAR.
     */
    @Permissions({Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    private void chooseImage(final boolean isBackground) {
        PhotosHelper.chooseSinglePhotoWithCamera(this, new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                // An empty or null selection ends the flow without opening the crop screen.
                // Otherwise only the first photo's path is passed on.
                if (photos == null || photos.size() == 0)
                    return;
                if (isBackground) {
                    SingleFragmentActivity.startActivityForResult(EditUserInfoFragment.this, SimpleImageCropFragment.class,
                            BundleBuilder.create()
                                    .putString("key_url", photos.get(0).path)
                                    .putString("key_type", "rect")
                                    .putSerializable("key_crop_type", ImageCropRatio.RATIO_335_237)
                                    .get(), REQUEST_CODE_EDIT_BACKGROUND);
                } else {
                    SingleFragmentActivity.startActivityForResult(EditUserInfoFragment.this, SimpleImageCropFragment.class,
                            BundleBuilder.create()
                                    .putString("key_url", photos.get(0).path)
                                    .putString("key_type", "circle")
                                    .putSerializable("key_crop_type", ImageCropRatio.RATIO_1_1)
                                    .get(), REQUEST_CODE_EDIT_AVATAR);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onLeftClick(View view) {
        getAttachActivity().onBackPressed();
    }

    /**
     * Avatar size in pixels, shared by initData and the delayed reload in getSimpleCallback.
     */
    int headSize = DisplayUtils.dp2px(108);


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gender result refreshes both the nickname and gender rows from LoginManager.
        if (requestCode == REQUEST_CODE_EDIT_GENDER && resultCode == Activity.RESULT_OK) {
            sbNickName.setRightText(LoginManager.getInstance().getNickName());
            sbSex.setRightText(getSex(LoginManager.getInstance().getGender()));
        } else if (requestCode == REQUEST_CODE_EDIT_SIGNATURE && resultCode == Activity.RESULT_OK) {
            sbSignature.setRightText(LoginManager.getInstance().getSignature());
        } else if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CODE_EDIT_AVATAR || requestCode == REQUEST_CODE_EDIT_BACKGROUND)) {
            // The crop screen must return the cropped file path under key_url. Without it nothing
            // is uploaded.
            if (data == null || !data.hasExtra("key_url")) return;
            String url = data.getStringExtra("key_url");
            // Missing size extras fall back to 100, so a result with only key_url uploads as a 100
            // by 100 image.
            final int width = data.getIntExtra("key_width", 100);
            final int height = data.getIntExtra("key_height", 100);

            final List<FileBean> fileBeans = new ArrayList<>();
            FileBean fileBean = new FileBean(0);
            fileBean.setFilePath(url);
            fileBean.setWidth(width);
            fileBean.setHeight(height);
            fileBeans.add(fileBean);
            // The cropped file is uploaded first. The profile is only changed in onUploadSuccess,
            // using the name the upload assigned.
            FileUploadHelper.getHelper().uploadImage(getAttachActivity(), this, fileBeans
                    , new FileUploadHelper.Callback() {
                        @Override
                        public void onUploadSuccess(List<FileBean> fileBeans) {
                            // The upload completes asynchronously. If the activity is gone by
                            // then, the profile update is skipped.
                            if (activityIsDied())
                                return;
                            // requestCode is captured from the enclosing call, so the same upload
                            // path serves both avatar and background.
                            if (requestCode == REQUEST_CODE_EDIT_AVATAR) {
                                mApi.updateUserAvatar(fileBeans.get(0).getUploadFileName(), getSimpleCallback());
                            } else {
                                mApi.updateUserBackground(fileBeans.get(0).getUploadFileName(), getSimpleCallback());
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        }
    }

    /**
     * A new callback is built for every request. It is shared by the nickname, birthday, avatar
     * and background updates.
     */
    final SimpleCallback<ProfileBean> getSimpleCallback() {
        return new SimpleCallback<ProfileBean>(ProfileBean.class) {
            @Override
            public void onSuccess(PageResponse<ProfileBean> response) {
                super.onSuccess(response);
                // Posts the same refresh event that the signature screen posts, so listeners
                // elsewhere reload the profile.
                MsgEvent.create("user_event_refresh").post();
                // The avatar is reloaded from LoginManager one second after success, whichever
                // field was changed.
                postDelayed(() -> OssImageLoader.loadAvatarImage(ivEditHeader, LoginManager.getInstance().getAvatar(),
                        headSize,R.color.white), 1000);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Errors are only shown as a toast. Rows already updated in place are not
                // reverted.
                showToast(msg);
            }
        };
    }

    /**
     * Gender code 1 and 2 each map to a fixed label. Any other value, including 0, maps to the
     * default label.
     */
    private String getSex(int sex) {
        switch (sex) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "未知";
        }
    }
}
