/** Stand-in for Umeng push's UPushRegisterCallback (push SDK not served in a matching form). */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
