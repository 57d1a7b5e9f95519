package com.brirelio.basemodule.api;

/**
 * Constant H5 page addresses, exposed as interface fields that callers read directly.
 */
public interface H5Urls {
    String URL_YFS = "https://yfs.app.example";

    // 下载地址
    String URL_DOWNLOAD = "https://h5.app.example/h5/download";

    // 购买须知
    String URL_BUY_INFO = "https://mp.app.example/publics/buy-notice";
}
