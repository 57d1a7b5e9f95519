package com.tencent.qcloud.tuikit.tuichat.component.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for TUIKit's CameraActivity. The camera is a host: on start it "captures" a blank frame
 * and, for camera_type 258 (video), an empty video file of length 0, passes the result to mCallBack
 * (an Intent with camera_image_path, camera_video_path, image_width, image_height, video_time for a
 * video; the picture path for a photo) and finishes.
 */
public class CameraActivity extends Activity {
    public static final int TYPE_VIDEO = 258;
    public static IUIKitCallback mCallBack;

    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IUIKitCallback callback = mCallBack;
        // The picture is always a solid black 720x1280 frame, saved without any user action,
        // unlike TUIKit's camera screen, where the user takes the photo or records the video.
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        String imagePath = FileUtil.saveBitmap("JCamera", frame);
        if (imagePath == null) {
            if (callback != null) callback.onError("TUIChat", -1, "capture failed");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (getIntent().getIntExtra("camera_type", 0) == TYPE_VIDEO) {
            File video = new File(new File(imagePath).getParentFile(), "video_" + System.nanoTime() + ".mp4");
            try {
                video.createNewFile();
            } catch (IOException e) {
                if (callback != null) callback.onError("TUIChat", -1, "record failed");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            Intent data = new Intent()
                    .putExtra("camera_image_path", imagePath)
                    .putExtra("camera_video_path", video.getAbsolutePath())
                    .putExtra("image_width", WIDTH)
                    .putExtra("image_height", HEIGHT)
                    .putExtra("video_time", 0L);
            if (callback != null) callback.onSuccess(data);
            setResult(RESULT_OK, data);
        } else {
            if (callback != null) callback.onSuccess(imagePath);
            setResult(RESULT_OK, new Intent().putExtra("camera_image_path", imagePath));
        }
        finish();
    }
}
