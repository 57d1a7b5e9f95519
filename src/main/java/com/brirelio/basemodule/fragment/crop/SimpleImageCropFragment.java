/*
 * Crops a local image file in a uCrop view and returns the result to the host activity. initData
 * reads the source path, ratio and crop type from the fragment arguments and finishes the activity
 * if the path or type is empty. Otherwise it shows a loading dialog, styles the overlay and loads
 * the image with a new cache file as the crop destination. The dialog closes when the view reports
 * that loading completed or failed. Confirm crops and saves the image, then passes its path, width
 * and height back as RESULT_OK extras; cancel goes through the activity's back handling.
 */
package com.brirelio.basemodule.fragment.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.brirelio.baselib.aop.SingleClick;
import com.brirelio.baselib.dialog.BaseDialog;
import com.brirelio.baselib.dialog.WaitDialog;
import com.brirelio.baselib.utils.DisplayUtils;
import com.brirelio.baselib.utils.FileUtils;
import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.activity.BaseActivity;
import com.brirelio.basemodule.fragment.BaseFragment;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

public class SimpleImageCropFragment extends BaseFragment<BaseActivity> {

    public static final String TAG = "SimpleImageCropFragment";

    /**
     * 默认压缩格式
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public static final int DEFAULT_COMPRESS_QUALITY = 100;
    /**
     * Subfolder under the activity cache directory where cropped files are written.
     */
    public static final String CACHE_PATH = "images";
    /**
     * One padding for all four sides of the overlay, converted from 20dp to pixels once, when the
     * class loads.
     */
    public static final int OVERLAY_PADDING = DisplayUtils.dp2px(20);


    protected BaseDialog loadingDialog;
    /**
     * initData replaces this unconditionally with the key_type argument, so the square default
     * only holds until then.
     */
    protected String imageCropType = ImageCropType.TYPE_SQUARE;
    protected ImageCropRatio imageCropRatio = ImageCropRatio.RATIO_DEFAULT;
    protected String mFromPath;
    /**
     * Set in each initData run under getCacheDir and named by hashing a device id plus the current
     * milliseconds, so repeated crops get distinct files.
     */
    protected File mSaveFile;

    // 裁剪控件对象声明
    protected UCropView uCropView;

    @Override
    protected int getLayoutId() {
        return R.layout.base_fragment_image_crop;
    }

    @Override
    protected void initView() {
        // 获取裁剪控件对象
        uCropView = findViewById(R.id.ucrop_view);
        setOnClickListener(R.id.tv_cancel, R.id.tv_confirm);
    }

    @Override
    protected void initData() {
        // Without arguments nothing is set up: no dialog and no image, and the activity stays
        // open.
        if (getBundle() == null) return;
        mFromPath = getBundle().getString("key_url");
        // If "key_crop_type" is missing, the default ratio is kept, because checkParamsValid
        // does not check the ratio.
        ImageCropRatio cropRatio = (ImageCropRatio) getSerializable("key_crop_type");
        if (cropRatio != null) imageCropRatio = cropRatio;
        imageCropType = getString("key_type");
        // A missing path or type closes the whole host activity, not only this fragment.
        if (!checkParamsValid()) {
            getAttachActivity().finish();
            return;
        }
        loadingDialog = new WaitDialog.Builder(getAttachActivity())
                .setMessage("加载中")
                .create();
        // Because the dialog is cancelable, a back press closes the spinner without waiting for
        // the load callbacks.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // Both setups read imageCropType and imageCropRatio, so they must run after the arguments
        // are parsed above.
        initCropView();
        initOverView();
        try {
            // Example: a GUID "abc" and time 42 give "abc42", which is then hashed; ".jpg" is
            // added when the file is built below.
            String fileName = String.format("%s%s", DeviceID.getGUID(getAttachActivity()), System.currentTimeMillis());
            fileName = StringUtils.computeMD5(fileName);
            String dirPath = getCacheDir();
            final File dirFile = new File(dirPath);
            // If the cache folder can't be created there is nowhere to write the crop, so the
            // dialog closes and the screen finishes.
            if (!FileUtils.createOrExistsDir(dirFile)) {
                loadingDialog.dismiss();
                showToast("加载失败，请重试");
                finish();
                return;
            }
            mSaveFile = new File(dirPath, fileName + ".jpg");
            GestureCropImageView gestureCropImageView = uCropView.getCropImageView();
            // Only load completion and failure act here; rotation and scale events are ignored.
            gestureCropImageView.setTransformImageListener(new TransformImageView.TransformImageListener() {
                @Override
                public void onRotate(float currentAngle) {

                }

                @Override
                public void onScale(float currentScale) {

                }

                @Override
                public void onLoadComplete() {
                    loadingDialog.dismiss();
                }

                @Override
                public void onLoadFailure(@NonNull Exception e) {
                    // A failed load closes the dialog and ends the screen, as a failed folder
                    // creation does.
                    loadingDialog.dismiss();
                    showToast("加载失败，请重试");
                    finish();
                }
            });
            // 指定裁剪图片的Source为@param1 ，Destination 为 @param2，第二个参数意味着裁剪后图片会存为新的文件，而不是覆盖原文件
            gestureCropImageView.setImageUri(Uri.fromFile(new File(mFromPath)), Uri.fromFile(mSaveFile));

        } catch (Exception e) {
            // Any exception while the destination is prepared or the image URIs are set ends the
            // screen with the same message.
            showToast("加载失败，请重试");
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 检测外部传参是否有效
     */
    private boolean checkParamsValid() {
        // Only the path and the type are required; a non-empty type that matches no constant still
        // passes and gets the rectangle overlay.
        if (TextUtils.isEmpty(mFromPath)) {
            return false;
        }
        if (TextUtils.isEmpty(imageCropType)) {
            return false;
        }
        return true;
    }


    /**
     * 初始化裁剪控件
     */
    private void initCropView() {
        // Rotation gestures are turned off, so saved crops keep the source orientation.
        GestureCropImageView gestureCropImageView = uCropView.getCropImageView();
        // 设置是否可旋转图片
        gestureCropImageView.setRotateEnabled(false);
    }


    private void initOverView() {

        OverlayView overlayView = uCropView.getOverlayView();

        // Circle gets a dimmed circular mask with no frame or grid; square gets a plain mask with
        // no frame; any other type only hides the grid. Every branch applies the same padding and
        // the chosen ratio, so the type alone does not force a 1:1 area.
        if (TextUtils.equals(ImageCropType.TYPE_CIRCLE, imageCropType)) {
            overlayView.setPadding(OVERLAY_PADDING, OVERLAY_PADDING, OVERLAY_PADDING, OVERLAY_PADDING);
            overlayView.setCircleDimmedLayer(true);
            // 是否显示裁剪区域 border
            overlayView.setShowCropFrame(false);
            //是否显示裁剪区域网格
            overlayView.setShowCropGrid(false);
            // 设置用于裁剪的图片的长宽比（例如：1:1 1:2 或者 3:4 等）
            overlayView.setTargetAspectRatio(imageCropRatio.getCropRatio());
        } else if (TextUtils.equals(ImageCropType.TYPE_SQUARE, imageCropType)) {
            overlayView.setPadding(OVERLAY_PADDING, OVERLAY_PADDING, OVERLAY_PADDING, OVERLAY_PADDING);
            overlayView.setCircleDimmedLayer(false);
            // 是否显示裁剪区域 border
            overlayView.setShowCropFrame(false);
            // 设置用于裁剪的图片的长宽比（例如：1:1 1:2 或者 3:4 等）
            overlayView.setTargetAspectRatio(imageCropRatio.getCropRatio());
        } else {
            overlayView.setPadding(OVERLAY_PADDING, OVERLAY_PADDING, OVERLAY_PADDING, OVERLAY_PADDING);
            //是否显示裁剪区域网格
            overlayView.setShowCropGrid(false);
            // 设置用于裁剪的图片的长宽比（例如：1:1 1:2 或者 3:4 等）
            overlayView.setTargetAspectRatio(imageCropRatio.getCropRatio());
        }
    }


    protected String getCacheDir() {
        if (activityIsDied()) return "";
        // Gives an empty path when the host activity is gone; otherwise the activity cache dir
        // followed by the images folder.
        return getAttachActivity().getCacheDir() + File.separator + CACHE_PATH;
    }

    @Override
    @SingleClick
    public void onClick(@NonNull View view) {
        final int id = view.getId();
        if (id == R.id.tv_cancel) {
            // Cancel goes through the activity's back handling instead of finishing directly, so
            // any back behavior in the host still applies.
            getAttachActivity().onBackPressed();
        } else if (id == R.id.tv_confirm) {
            saveImage();
        }
    }

    /**
     * 保存图片
     */
    protected void saveImage() {
        // Stops a crop request after the activity is gone or before initView has bound the view.
        if (activityIsDied()) return;
        if (uCropView == null) return;
        // cropAndSaveImage writes to the destination URI given to setImageUri in initData, that is
        // mSaveFile.
        uCropView.getCropImageView().cropAndSaveImage(DEFAULT_COMPRESS_FORMAT, DEFAULT_COMPRESS_QUALITY, new BitmapCropCallback() {
            @Override
            public void onCropFailure(@NonNull Throwable t) {
            }

            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                // The callback may arrive after the activity is gone, so this is checked again
                // before setting the result.
                if (activityIsDied()) return;
                Intent intent = new Intent();
                // The result reuses key_url, the key that carried the source path in, now holding
                // the cropped file's path; width and height are the cropped image size from the
                // callback.
                intent.putExtra("key_url", resultUri.getPath());
                intent.putExtra("key_width", imageWidth);
                intent.putExtra("key_height", imageHeight);
                getAttachActivity().setResult(Activity.RESULT_OK, intent);
                getAttachActivity().finish();
            }
        });
    }
}
