package com.huantansheng.easyphotos.Builder;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for EasyPhotos' AlbumBuilder (library not served). There is no album UI: start() scans
 * the shared Pictures, DCIM and Movies folders for images (and videos when allowed), newest first,
 * keeps the preselected photos that still exist, fills up to the count with the newest other files
 * and calls onResult(list, false) on the main thread, or onCancel() when nothing was found. A camera
 * session has no camera, so it always ends with onCancel().
 */
public class AlbumBuilder {

    private final boolean camera;
    private boolean useWidth;
    private boolean video;
    private boolean singleType;
    private int count = 1;
    private final ArrayList<Photo> selected = new ArrayList<>();

    public AlbumBuilder(boolean camera, boolean useWidth) {
        this.camera = camera;
        this.useWidth = useWidth;
    }

    /** Camera output would be shared through this authority; the stand-in takes no pictures. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    /** Menu of the album UI, which the stand-in does not have. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    /** Menu of the album UI, which the stand-in does not have. */
    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    /** Whether width and height of images are read (otherwise they stay 0). */
    public AlbumBuilder setUseWidth(boolean useWidth) {
        this.useWidth = useWidth;
        return this;
    }

    public AlbumBuilder setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /** Photos and videos together, at most videoCount + pictureCount items; singleType: all of one kind. */
    public AlbumBuilder complexSelector(boolean singleType, int videoCount, int pictureCount) {
        this.singleType = singleType;
        this.video = true;
        // Only the sum is kept, so pick() does not cap videos at videoCount and pictures at
        // pictureCount separately, as the library does.
        this.count = videoCount + pictureCount;
        return this;
    }

    public AlbumBuilder setSelectedPhotos(ArrayList<Photo> photos) {
        selected.clear();
        if (photos != null) selected.addAll(photos);
        return this;
    }

    public void start(SelectCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // The folder scan runs on the calling thread and blocks it until done, whereas the library
        // opens its album screen and calls back after the user has picked.
        ArrayList<Photo> result = camera ? new ArrayList<>() : pick();
        main.post(() -> {
            if (result.isEmpty()) callback.onCancel();
            else callback.onResult(result, false);
        });
    }

    private ArrayList<Photo> pick() {
        ArrayList<Photo> result = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        for (Photo p : selected) {
            if (result.size() < count && p.path != null && new File(p.path).isFile() && paths.add(p.path)) result.add(p);
        }
        List<File> files = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), files);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            if (result.size() >= count) break;
            String type = mimeType(f.getName());
            if (type == null || (!video && type.startsWith("video/"))) continue;
            if (singleType && !result.isEmpty() && !kind(result.get(0).type).equals(kind(type))) continue;
            if (paths.add(f.getAbsolutePath())) result.add(toPhoto(f, type));
        }
        return result;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, out);
            else if (f.isFile()) out.add(f);
        }
    }

    private Photo toPhoto(File f, String type) {
        int w = 0, h = 0;
        if (useWidth && type.startsWith("image/")) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), o);
            w = Math.max(0, o.outWidth);
            h = Math.max(0, o.outHeight);
        }
        // Orientation and duration are always 0 here, whereas the library reports a video's
        // duration.
        return new Photo(f.getName(), Uri.fromFile(f), f.getAbsolutePath(), f.lastModified(), w, h, 0, f.length(), 0, type);
    }

    private static String kind(String type) {
        return type != null && type.startsWith("video/") ? "video" : "image";
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "heic": return "image/heic";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            case "mkv": return "video/x-matroska";
            case "mov": return "video/quicktime";
            default: return null;
        }
    }
}
