/** Stand-in for Aliyun OSS's ClientConfiguration (cloud-upload client replaced by a plain HTTP PUT to the backend stand-in): network tuning, which that PUT does not use. */
package com.alibaba.sdk.android.oss;

/**
 * Every setter here ignores its argument; the real SDK applies these timeout, concurrency and
 * retry limits to its requests.
 */
public class ClientConfiguration {
    public void setConnectionTimeout(int millis) {
    }

    public void setSocketTimeout(int millis) {
    }

    public void setMaxConcurrentRequest(int max) {
    }

    public void setMaxErrorRetry(int max) {
    }
}
