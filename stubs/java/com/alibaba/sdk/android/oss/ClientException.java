/** Stand-in for Aliyun OSS's ClientException: a request failed on the client side (bad input, missing file, no credentials). */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
