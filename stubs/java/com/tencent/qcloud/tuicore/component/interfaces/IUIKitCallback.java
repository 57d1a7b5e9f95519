package com.tencent.qcloud.tuicore.component.interfaces;

/** Stand-in for TUIKit's IUIKitCallback: result of a TUIKit operation (module name with errors). */
public abstract class IUIKitCallback<T> {
    public void onSuccess(T data) {
    }

    public void onError(String module, int errCode, String errMsg) {
    }
}
