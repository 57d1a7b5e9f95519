package com.kuaishou.akdanmaku.data;

/**
 * Stand-in for AkDanmaku's DanmakuItem (library not served): the player's wrapper of one
 * DanmakuItemData, handed to the renderer.
 */
public class DanmakuItem {

    private final DanmakuItemData data;

    public DanmakuItem(DanmakuItemData data) {
        this.data = data;
    }

    public DanmakuItemData getData() {
        return data;
    }
}
