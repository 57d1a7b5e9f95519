/*
 * Small path helpers where a null or blank path gives null, false, "" or -1 instead of throwing.
 */
package com.brirelio.baselib.utils;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean createOrExistsDir(String path) {
        return createOrExistsDir(getFileByPath(path));
    }

    public static boolean createOrExistsDir(File dir) {
        // True when the path is already a directory or was just created along with its parents; an
        // existing regular file gives false.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * The extension without the dot, "" when there is none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        // Only the last path segment is searched, so a dot in a folder name does not count:
        // "/a.b/c" gives "".
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no separator, lastIndexOf returns -1 and the whole path is returned.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * -1 when the file does not exist.
     */
    public static long getFileLength(String path) {
        File file = getFileByPath(path);
        return file != null && file.isFile() ? file.length() : -1;
    }
}
