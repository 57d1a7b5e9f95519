/** Stand-in for Aliyun SLS's Log (log producer not served): one log entry, its time and key/value contents. */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final long logTime = System.currentTimeMillis() / 1000;
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        if (key != null) contents.put(key, value == null ? "" : value);
    }
}
