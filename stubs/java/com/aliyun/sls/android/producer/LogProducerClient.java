/**
 * Stand-in for Aliyun SLS's LogProducerClient (log producer not served, native): each addLog appends
 * one JSON line ({"__time__", "__topic__", "__tag__:k", contents}) to the config's local file and
 * reports to the callback with the line's size and its deflated size. {@link #readLines()} reads the
 * file of the latest client back.
 */
package com.aliyun.sls.android.producer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Deflater;

public class LogProducerClient {
    private static volatile File lastFile;

    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) throw new LogProducerException("config is null");
        this.config = config;
        this.callback = callback;
        lastFile = config.logFile();
    }

    /**
     * flush is ignored: every call writes straight to the file, while a nonzero flush in the real
     * client forces an immediate send.
     */
    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) return LogProducerResult.LOG_PRODUCER_INVALID;
        byte[] line;
        try {
            JSONObject json = new JSONObject();
            json.put("__time__", log.logTime);
            json.put("__topic__", config.topic);
            for (Map.Entry<String, String> tag : config.tags.entrySet()) json.put("__tag__:" + tag.getKey(), tag.getValue());
            for (Map.Entry<String, String> e : log.contents.entrySet()) json.put(e.getKey(), e.getValue());
            line = (json.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        File file = config.logFile();
        LogProducerResult result = LogProducerResult.LOG_PRODUCER_OK;
        String error = "";
        synchronized (LogProducerClient.class) {
            lastFile = file;
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(line);
            } catch (IOException e) {
                result = LogProducerResult.LOG_PRODUCER_WRITE_ERROR;
                error = e.getMessage();
            }
        }
        if (callback != null) {
            // The request id is a fresh random UUID, not one a server returned.
            callback.onCall(result.ordinal(), UUID.randomUUID().toString(), error, line.length, deflatedSize(line));
        }
        return result;
    }

    private static int deflatedSize(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buf = new byte[data.length + 64];
        int size = deflater.deflate(buf);
        deflater.end();
        return size;
    }

    /** Lines written through the most recently created client, oldest first (empty if none). */
    public static List<String> readLines() {
        File file = lastFile;
        try {
            return file != null && file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
