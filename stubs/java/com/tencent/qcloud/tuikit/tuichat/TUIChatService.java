package com.tencent.qcloud.tuikit.tuichat;

import android.content.Context;

import com.tencent.qcloud.tuicore.TUILogin;

/** Stand-in for TUIKit's TUIChatService: the application context of the chat module. */
public class TUIChatService {
    public static Context getAppContext() {
        return TUILogin.getAppContext();
    }
}
