package com.download.library;

import java.io.File;

/** Stand-in for Downloader's Extra (library not served): what is known about one download. */
public class Extra {

    String url;
    String mimetype;
    long totalsLength;
    File file;

    public String getUrl() {
        return url;
    }

    public String getMimetype() {
        return mimetype;
    }

    public long getTotalsLength() {
        return totalsLength;
    }

    public File getFile() {
        return file;
    }
}
