/*
 * Adapts one viewer item to Photo: id() returns the stored id, and itemType() picks VIDEO or PHOTO
 * from isVideo, so the viewer chooses each item's page kind from that flag.
 */
package com.github.iielse.imageviewer.moe

import com.github.iielse.imageviewer.adapter.ItemType
import com.github.iielse.imageviewer.core.Photo

/**
 * One picture (or video) shown in the viewer: its key, its address, whether it is a video and
 * the screen it comes from.
 */
data class MoeImageData(val id: Long, val url: String, val isVideo: Boolean, val from: String) : Photo {
    override fun id(): Long = id
    override fun itemType(): Int = if (isVideo) ItemType.VIDEO else ItemType.PHOTO
}
