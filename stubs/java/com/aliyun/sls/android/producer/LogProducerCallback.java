/** Stand-in for Aliyun SLS's LogProducerCallback (log producer not served): result of sending one log. */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
