package com.tencent.imsdk.v2;

/** Stand-in for Tencent IM SDK's V2TIMSoundElem: the local file and length (seconds) of a voice message. */
public class V2TIMSoundElem {
    private final String path;
    private final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
