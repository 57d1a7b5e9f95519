/** Stand-in for Aliyun SLS's LogProducerException (log producer not served, native): bad producer settings. */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
