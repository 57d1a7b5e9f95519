/*
 * Lets the user replace their profile-space background image: the screen shows the current
 * background, and tapping the change button starts a chain that ends in uploading a new image.
 * chooseImage wraps chooseImageWithPermission in AjcClosure3 and passes it to CheckBannedAspect,
 * and chooseImageWithPermission wraps doChooseImage in AjcClosure1 and passes it to
 * PermissionsAspect. Each aspect receives the matching annotation, read from chooseImage and
 * cached in a static field. doChooseImage opens a single-photo picker and sends the first picked
 * photo to a crop screen under REQUEST_CODE. onActivityResult takes the cropped file, uploads it,
 * sets it as the background through UserApi, and then closes the activity.
 */
package com.brirelio.usermodule.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirelio.baselib.aop.Permissions;
import com.brirelio.baselib.aop.PermissionsAspect;
import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.WaitDialog;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.activity.SingleFragmentActivity;
import com.brirelio.basemodule.aop.CheckBanned;
import com.brirelio.basemodule.aop.CheckBannedAspect;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.uploads.FileBean;
import com.brirelio.basemodule.bean.users.ProfileBean;
import com.brirelio.basemodule.event.MsgEvent;
import com.brirelio.basemodule.fragment.TitleBarFragment;
import com.brirelio.basemodule.fragment.crop.ImageCropRatio;
import com.brirelio.basemodule.fragment.crop.SimpleImageCropFragment;
import com.brirelio.basemodule.helper.FileUploadHelper;
import com.brirelio.basemodule.helper.PhotosHelper;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.basemodule.loader.OssImageLoader;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.other.BundleBuilder;
import com.brirelio.network.entity.PageResponse;
import com.brirelio.usermodule.R;
import com.brirelio.usermodule.api.UserApi;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 更换主页背景
 */
public class EditUserSpaceBackgroundFragment extends TitleBarFragment<BaseActivity> {

    /**
     * Null until chooseImageWithPermission first reads the Permissions annotation from
     * chooseImage; every later call reuses it.
     */
    private static Annotation permissionsAnnotation;
    private static Annotation checkBannedAnnotation;
    /**
     * Describes the execution of chooseImage and is the template for each join point made in
     * chooseImage, so it must be set before that method first runs.
     */
    private static JoinPoint.StaticPart chooseImageStaticPart = null;

    ImageView mImageView;
    BaseDialog loadingDialog;
    /**
     * Computed once per instance from the screen width and 375 and 170; entries 0 and 1 are passed
     * to both background loads, the initial one and the delayed reload after a change.
     */
    public final int[] size = SizeHelper.resize(SCREEN_WIDTH, 375, 170);
    UserApi mApi = UserApi.create(this);

    /**
     * Used when launching the crop screen and again to filter onActivityResult, so only crop
     * results are handled there.
     */
    public static final int REQUEST_CODE = 104;

    static {
        // Runs once at class load, which guarantees chooseImageStaticPart is ready before any
        // click can reach chooseImage.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("EditUserSpaceBackgroundFragment.java", EditUserSpaceBackgroundFragment.class);
        // Signature of a method named chooseImage in this class with no parameters and a void
        // return; it must agree with the getDeclaredMethod("chooseImage") lookups below.
        chooseImageStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "chooseImage",
                        "com.brirelio.usermodule.ui.EditUserSpaceBackgroundFragment", "", "", "", "void"), 87);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_edit_user_background;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getStatusBarConfig().statusBarDarkFont(false).init();
    }

    @Override
    protected void initView() {
        mImageView = findViewById(R.id.iv_image);

        // Routes clicks on tv_change to this fragment's onClick, which is the only caller of
        // chooseImage.
        setOnClickListener(R.id.tv_change);
    }

    @Override
    protected void initData() {
        // Shows the background stored in LoginManager, with user_bg_space_header passed as the
        // drawable for the loader to fall back on.
        OssImageLoader.loadImageBackground(mImageView, LoginManager.getInstance().getBackground(),
                size[0], size[1], R.drawable.user_bg_space_header);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_change) {
            chooseImage();
        }
    }

    // Runs the ban check first, then the permission request, then the photo picker
    @Permissions({Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    @CheckBanned
    private void chooseImage() {
        try {
            // The fragment is passed as both the executing object and the target of the join
            // point.
            JoinPoint joinPoint = Factory.makeJP(chooseImageStaticPart, this, this);
            CheckBannedAspect aspect = CheckBannedAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // AjcClosure3.run casts state[0] to the fragment and state[1] to the join point, so
            // the order of this array must not change.
            ProceedingJoinPoint proceedingJoinPoint = new EditUserSpaceBackgroundFragment$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = checkBannedAnnotation;
            // On the first call the annotation is read by reflection from chooseImage; later calls
            // use the static cache.
            if (annotation == null) {
                annotation = EditUserSpaceBackgroundFragment.class.getDeclaredMethod("chooseImage")
                        .getAnnotation(CheckBanned.class);
                checkBannedAnnotation = annotation;
            }
            // If the aspect proceeds, AjcClosure3 runs chooseImageWithPermission; if it does not,
            // the chain stops here and no picker opens.
            aspect.aroundJoinPoint(proceedingJoinPoint, (CheckBanned) annotation);
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged, including checked ones such as NoSuchMethodException
            // from getDeclaredMethod, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    static final void doChooseImage(EditUserSpaceBackgroundFragment fragment, JoinPoint joinPoint) {
        PhotosHelper.chooseSinglePhotoWithCamera(fragment, new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                // A null or empty selection ends the flow without opening the crop screen; only
                // the first photo is ever used.
                if (photos == null || photos.size() == 0) {
                    return;
                }
                // Starts the crop screen for a result with a rect crop at RATIO_335_237;
                // onActivityResult accepts only the reply that carries REQUEST_CODE.
                SingleFragmentActivity.startActivityForResult(fragment, SimpleImageCropFragment.class, BundleBuilder.create().
                                putString("key_url", photos.get(0).path)
                                .putString("key_type", "rect")
                                .putSerializable("key_crop_type", ImageCropRatio.RATIO_335_237)
                                .get()
                        , REQUEST_CODE);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The second link in the chain: it builds the same {fragment, joinPoint} state for
     * AjcClosure1, whose run calls doChooseImage.
     */
    static final void chooseImageWithPermission(EditUserSpaceBackgroundFragment fragment, JoinPoint joinPoint) {
        try {
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            Object[] state = {fragment, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EditUserSpaceBackgroundFragment$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionsAnnotation;
            if (annotation == null) {
                annotation = EditUserSpaceBackgroundFragment.class.getDeclaredMethod("chooseImage")
                        .getAnnotation(Permissions.class);
                permissionsAnnotation = annotation;
            }
            // Proceeding here runs doChooseImage; the permissions passed in are those listed on
            // chooseImage.
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must hold; a cancelled crop, another request code or a null intent is
        // dropped without any message.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Without key_url there is no file to upload, so no dialog is shown.
            if (data.hasExtra("key_url")) {
                // 更换背景
                loadingDialog = new WaitDialog.Builder(getAttachActivity())
                        .setMessage("更换背景中")
                        .create();
                loadingDialog.show();
                String filePath = data.getStringExtra("key_url");
                // A missing size extra falls back to 100; for example, an intent with key_width
                // 670 but no key_height uploads as 670 by 100.
                int width = data.getIntExtra("key_width", 100);
                int height = data.getIntExtra("key_height", 100);
                List<FileBean> list = new ArrayList<>();
                FileBean bean = new FileBean(0);
                bean.setFilePath(filePath);
                bean.setWidth(width);
                bean.setHeight(height);
                // A single-entry list, so files.get(0) in the success callback is the cropped
                // image.
                list.add(bean);
                FileUploadHelper.getHelper()
                        .uploadImage(getAttachActivity(), this, list, new FileUploadHelper.Callback() {
                            @Override
                            public void onUploadSuccess(List<FileBean> files) {
                                // Upload callbacks can arrive after the activity is gone, and this
                                // check keeps UI calls off a dead activity.
                                if (activityIsDied()) {
                                    return;
                                }
                                // The server is sent the uploaded file name, not the local path.
                                mApi.updateUserBackground(files.get(0).getUploadFileName(), new SimpleCallback<ProfileBean>(ProfileBean.class) {
                                    @Override
                                    public void onSuccess(PageResponse<ProfileBean> response) {
                                        super.onSuccess(response);
                                        if (activityIsDied()) {
                                            return;
                                        }
                                        showToast("更换成功~");
                                        // The dialog is also dismissed on the error path and when
                                        // the upload fails.
                                        loadingDialog.dismiss();
                                        MsgEvent.create("user_event_refresh").post();
                                        // The image reloads from LoginManager's stored background
                                        // after 1000 ms, not from the uploaded file, while the
                                        // next line finishes the activity.
                                        postDelayed(() -> OssImageLoader.loadImageBackground(mImageView, LoginManager.getInstance().getBackground(),
                                                size[0], size[1], R.drawable.user_bg_space_header), 1000);
                                        getAttachActivity().finish();
                                    }

                                    @Override
                                    public void onError(int code, String erro) {
                                        super.onError(code, erro);
                                        // Shows the server's error text; unlike the success path,
                                        // this callback has no activityIsDied check.
                                        showToast(erro);
                                        loadingDialog.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                                if (activityIsDied()) {
                                    return;
                                }
                                loadingDialog.dismiss();
                                showToast("上传失败");
                            }
                        });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
