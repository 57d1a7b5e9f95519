package com.download.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for Downloader's ResourceRequest (library not served): one download, configured by the
 * chain and run by {@link #enqueue} with OkHttp on a background thread into the app's Downloads
 * folder (external files dir, else files/Download). onStart, onProgress and onResult arrive on the
 * main thread; the finished file is opened with ACTION_VIEW when autoOpenIgnoreMD5() was called and
 * onResult did not return true. There is no notification indicator.
 */
public class ResourceRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern DISPOSITION_NAME =
            Pattern.compile("filename\\*?=\\s*(?:UTF-8'')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private final Context context;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long progressIntervalMs = 1000;
    private boolean autoOpen;
    private int retry;
    private long blockMaxTimeMs;

    ResourceRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public ResourceRequest quickProgress() {
        progressIntervalMs = 100;
        return this;
    }

    /** Headers with an empty name are skipped. */
    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) headers.put(name, value == null ? "" : value);
        return this;
    }

    /** The stand-in shows no notification, so this has no effect. */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        return this;
    }

    public ResourceRequest autoOpenIgnoreMD5() {
        autoOpen = true;
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        this.retry = Math.max(0, retry);
        return this;
    }

    /** Longest time one read may block, in milliseconds. */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        this.blockMaxTimeMs = blockMaxTime;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        DownloadListenerAdapter l = listener != null ? listener : new DownloadListenerAdapter();
        Thread thread = new Thread(() -> run(l), "Downloader-" + url);
        thread.setDaemon(true);
        thread.start();
    }

    private void run(DownloadListenerAdapter listener) {
        Extra extra = new Extra();
        extra.url = url;
        long startNs = System.nanoTime();
        boolean[] started = {false};
        Throwable error = null;
        for (int attempt = 0; attempt <= retry; attempt++) {
            try {
                download(extra, listener, startNs, started);
                error = null;
                break;
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) { // bad URL and the like: retrying cannot help
                error = e;
                break;
            }
        }
        Throwable result = error;
        Uri uri = error == null ? Uri.fromFile(extra.file) : null;
        main.post(() -> {
            boolean handled = listener.onResult(result, uri, url, extra);
            if (!handled && result == null && autoOpen) open(uri, extra.mimetype);
        });
    }

    private void download(Extra extra, DownloadListenerAdapter listener, long startNs, boolean[] started) throws IOException {
        OkHttpClient client = blockMaxTimeMs > 0
                ? CLIENT.newBuilder().readTimeout(blockMaxTimeMs, TimeUnit.MILLISECONDS).build() : CLIENT;
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
            ResponseBody body = response.body();
            if (body == null) throw new IOException("empty body for " + url);
            String disposition = response.header("Content-Disposition");
            MediaType type = body.contentType();
            long length = body.contentLength();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) dir = new File(context.getFilesDir(), "Download");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, fileName(disposition, response.request().url().pathSegments()));
            extra.mimetype = type != null ? type.type() + "/" + type.subtype() : null;
            extra.totalsLength = length;
            extra.file = file;
            if (!started[0]) {
                started[0] = true;
                String userAgent = headers.get("User-Agent");
                main.post(() -> listener.onStart(url, userAgent, disposition, extra.mimetype, length, extra));
            }
            File part = new File(dir, file.getName() + ".part");
            long done = 0;
            long lastReport = 0;
            // Every attempt reopens the .part file, which truncates it, and no Range header is
            // sent, so a retry downloads again from byte zero; Downloader itself can resume an
            // interrupted download from where it stopped.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if ((now - lastReport) / 1_000_000 >= progressIntervalMs) {
                        lastReport = now;
                        postProgress(listener, done, length, startNs);
                    }
                }
            }
            postProgress(listener, done, length, startNs);
            if (file.exists() && !file.delete()) throw new IOException("cannot replace " + file);
            if (!part.renameTo(file)) throw new IOException("cannot rename " + part);
            extra.totalsLength = done;
        }
    }

    private void postProgress(DownloadListenerAdapter listener, long done, long length, long startNs) {
        long usedMs = (System.nanoTime() - startNs) / 1_000_000;
        main.post(() -> listener.onProgress(url, done, length, usedMs));
    }

    private static String fileName(String disposition, List<String> pathSegments) {
        String name = null;
        if (disposition != null) {
            Matcher m = DISPOSITION_NAME.matcher(disposition);
            if (m.find()) name = Uri.decode(m.group(1).trim());
        }
        for (int i = pathSegments.size() - 1; TextUtils.isEmpty(name) && i >= 0; i--) name = pathSegments.get(i);
        if (TextUtils.isEmpty(name)) name = "download";
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    private void open(Uri uri, String mimetype) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimetype)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException ignored) { // no viewer for this type
        }
    }
}
