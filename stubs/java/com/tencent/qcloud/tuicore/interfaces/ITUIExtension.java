package com.tencent.qcloud.tuicore.interfaces;

import java.util.Map;

/** Stand-in for TUIKit's ITUIExtension: answers TUICore.getExtensionInfo for a key it was registered for. */
public interface ITUIExtension {
    Map<String, Object> onGetExtensionInfo(String key, Map<String, Object> param);
}
