/*
 * Holds a picked file's local paths, type and pixel size, all mutable. It also derives the
 * object-storage key the file is uploaded under. The one-argument getUploadFileName instead
 * recovers the key from an existing URL.
 */
package com.brirelio.basemodule.bean.uploads;

import java.io.Serializable;

/**
 * A picked file to show and upload; type 0 image, 1 video, 2 the "add" placeholder. It goes to the
 * OSS bucket under the key images/<fileName> (videos/<fileName> for type 1); the server is sent that
 * key, and an already uploaded file's key is the path of its URL.
 */
public class FileBean implements Serializable {

    /**
     * Optional. When it is null or empty, the key falls back to the last segment of filePath.
     */
    private String fileName;
    private String filePath;
    private String oriFilePath;
    private int type;
    private int width;
    private int height;

    public FileBean() {
    }

    public FileBean(int type) {
        this.type = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOriFilePath() {
        return oriFilePath;
    }

    public void setOriFilePath(String oriFilePath) {
        this.oriFilePath = oriFilePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The OSS object key this file is uploaded to. */
    public String getUploadKey() {
        String name = fileName;
        if (name == null || name.isEmpty()) {
            // When there is no slash, lastIndexOf gives -1 and +1 turns it into 0, so the whole
            // path becomes the name. When filePath is null too, the name is empty.
            name = filePath == null ? "" : filePath.substring(filePath.lastIndexOf('/') + 1);
        }
        // Worked example: with fileName null and filePath "/sdcard/DCIM/a.jpg", type 0 gives
        // "images/a.jpg" and type 1 gives "videos/a.jpg". Type 2 also gets "images/".
        return (type == 1 ? "videos/" : "images/") + name;
    }

    /** The name the server is sent for this file once uploaded: its object key. */
    public String getUploadFileName() {
        return getUploadKey();
    }

    /** The object key of a file already in the bucket, from its URL (host and query dropped). */
    public String getUploadFileName(String url) {
        if (url == null) {
            return "";
        }
        String key = url;
        // The query is cut off first, so slashes inside it cannot be mistaken for the start of the
        // path.
        int query = key.indexOf('?');
        if (query >= 0) {
            key = key.substring(0, query);
        }
        int scheme = key.indexOf("://");
        if (scheme >= 0) {
            int slash = key.indexOf('/', scheme + 3);
            key = slash < 0 ? "" : key.substring(slash);
        }
        // All leading slashes are removed, not just one. Both "/images/a.jpg" and "//images/a.jpg"
        // give "images/a.jpg".
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        return key;
    }
}
