package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK's V2TIMImageElem: the local file of an image message. */
public class V2TIMImageElem {
    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
