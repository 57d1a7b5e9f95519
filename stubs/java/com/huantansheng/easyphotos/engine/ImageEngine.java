package com.huantansheng.easyphotos.engine;

/**
 * Stand-in for EasyPhotos' ImageEngine (library not served): the image loader an album is created
 * with. The stand-in has no album UI, so it loads nothing through the engine and the interface
 * declares no methods; the app's own GlideEngine just has to implement it.
 */
public interface ImageEngine {
}
