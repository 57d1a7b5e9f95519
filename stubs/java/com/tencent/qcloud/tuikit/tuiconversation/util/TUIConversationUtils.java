package com.tencent.qcloud.tuikit.tuiconversation.util;

import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;

/** Stand-in for TUIKit's TUIConversationUtils: null-safe callback helpers of the conversation module. */
public class TUIConversationUtils {
    private static final String MODULE = "TUIConversation";

    public static <T> void callbackOnSuccess(IUIKitCallback<T> callBack, T data) {
        if (callBack != null) callBack.onSuccess(data);
    }

    public static void callbackOnError(IUIKitCallback<?> callBack, int errCode, String desc) {
        if (callBack != null) callBack.onError(MODULE, errCode, desc);
    }
}
