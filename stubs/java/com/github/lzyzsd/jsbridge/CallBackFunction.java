package com.github.lzyzsd.jsbridge;

/** Stand-in for JsBridge's CallBackFunction (library not served): receives the answer of the other side. */
public interface CallBackFunction {
    void onCallBack(String data);
}
