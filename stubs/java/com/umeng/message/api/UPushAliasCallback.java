/** Stand-in for Umeng push's UPushAliasCallback (push SDK not served in a matching form). */
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
