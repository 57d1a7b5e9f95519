package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

/** Stand-in for TUIKit's ITUINotification: receives TUICore.notifyEvent for a key/subKey it was registered for. */
public interface ITUINotification {
    void onNotifyEvent(String key, String subKey, Map<String, Object> param);
}
