/*
 * Forwards the static callback set by the caller into TUIKit's own static callback field at
 * creation, then leaves the camera screen to TUIKit.
 */
package com.brirelio.immodule.ui.camera;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.component.camera.CameraActivity;

/**
 * The chat's camera screen (camera_type 259: photo or video). It takes the picture with TUIKit's
 * camera and hands the result to mCallBack: a file path for a photo, an Intent for a video.
 */
public class ImCameraActivity extends CameraActivity {

    public static IUIKitCallback mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied into the parent's static field before super.onCreate, so anything the parent does
        // during creation already sees this screen's callback.
        CameraActivity.mCallBack = mCallBack;
        super.onCreate(savedInstanceState);
    }
}
