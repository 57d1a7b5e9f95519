package com.download.library;

import android.content.Context;

/** Stand-in for Downloader's DownloadImpl (library not served): entry point that creates download requests. */
public final class DownloadImpl {

    private static volatile DownloadImpl sInstance;
    private final Context context;

    private DownloadImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadImpl.class) {
                if (sInstance == null) sInstance = new DownloadImpl(context);
            }
        }
        return sInstance;
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(context, url);
    }
}
