package com.download.library;

import android.net.Uri;

/**
 * Stand-in for Downloader's DownloadListenerAdapter (library not served): no-op callbacks of one
 * download, all called on the main thread. Returning true from onResult means "handled": the file
 * is then not opened automatically.
 */
public class DownloadListenerAdapter implements DownloadingListener {

    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
