/** Stand-in for ByteDance AppLog's ILogger (SDK not served). */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
