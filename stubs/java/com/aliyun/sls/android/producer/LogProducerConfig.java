/**
 * Stand-in for Aliyun SLS's LogProducerConfig (log producer not served, native). The target is a
 * local file: {@code <filesDir>/sls/<project>/<logstore>.log}, or the persistent file path when
 * persistence is on. Batching, sending and file-rotation settings have no effect on it.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final File defaultFile;
    String topic = "";
    final Map<String, String> tags = new LinkedHashMap<>();
    private boolean persistent;
    private String persistentFilePath;

    /**
     * The context is used only to find the files directory, and accessKeyId and accessKeySecret
     * are not kept at all; the real config uses the keys to sign uploads to the endpoint.
     */
    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logstore)) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        defaultFile = new File(new File(new File(context.getFilesDir(), "sls"), project), logstore + ".log");
    }

    File logFile() {
        return persistent && !TextUtils.isEmpty(persistentFilePath) ? new File(persistentFilePath) : defaultFile;
    }

    public void setTopic(String topic) {
        this.topic = topic == null ? "" : topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent != 0;
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
    }

    public void setPacketTimeout(int millis) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setSendThreadCount(int count) {
    }

    public void setPersistentForceFlush(int flush) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int bytes) {
    }

    public void setPersistentMaxLogCount(int count) {
    }
}
