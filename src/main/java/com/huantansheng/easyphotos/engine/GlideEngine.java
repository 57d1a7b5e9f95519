/*
 * Keeps the single GlideEngine given to the photo picker as its ImageEngine; the private
 * constructor makes getInstance the only way to obtain it.
 */
package com.huantansheng.easyphotos.engine;

/**
 * The app's image engine for the photo picker (an app class in the library's package).
 */
public final class GlideEngine implements ImageEngine {

    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return INSTANCE;
    }
}
