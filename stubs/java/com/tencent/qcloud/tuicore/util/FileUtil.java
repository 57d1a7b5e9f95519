package com.tencent.qcloud.tuicore.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qcloud.tuicore.TUILogin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for TUIKit's FileUtil: path/uri conversion, file extensions and saving bitmaps under the app's files. */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static Uri getUriFromPath(String path) {
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
    }

    /** file: uris give their path; content: uris their DATA column, else a copy in the cache folder. */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = TUILogin.getAppContext();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "getPathFromUri query", e);
        }
        File copy = new File(new File(context.getCacheDir(), "uri"), System.nanoTime() + "_"
                + (uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName()));
        copy.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "getPathFromUri copy", e);
            return null;
        }
    }

    /** The extension after the last dot of the last path segment (query and fragment removed), or "". */
    public static String getFileExtensionFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        int cut = url.length();
        for (char c : new char[]{'?', '#'}) {
            int i = url.indexOf(c);
            if (i >= 0) cut = Math.min(cut, i);
        }
        String name = url.substring(url.lastIndexOf('/', cut - 1) + 1, cut);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** Writes bitmap as JPEG to files/&lt;dir&gt;/ and returns its path, or null on failure. */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File folder = new File(TUILogin.getAppContext().getFilesDir(), dir);
        File file = new File(folder, "picture_" + System.nanoTime() + ".jpg");
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap", e);
            return null;
        }
    }
}
