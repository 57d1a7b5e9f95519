package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK's V2TIMCallback (imsdk is not runnable on the JVM): result of a call without a value. */
public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
