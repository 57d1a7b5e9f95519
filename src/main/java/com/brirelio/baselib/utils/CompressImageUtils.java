/*
 * Compresses a list of image files on an IO thread with Compressor and passes the absolute paths
 * of the compressed files to a callback on the main thread. Each output file is named by the MD5
 * of the device GUID plus the current time, with the source file's extension kept. Any failure
 * stops the whole batch: resultListener is not called and the error is only printed.
 */
package com.brirelio.baselib.utils;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceID;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class CompressImageUtils {

    //多张图片
    public static void compress(Context context, List<String> images, Consumer<List<String>> resultListener) {
        // Flowable.just emits the caller's own list and map overwrites its entries in place, so
        // the list must be mutable; an unmodifiable list makes set throw
        // UnsupportedOperationException.
        Flowable.just(images)
                .map(list -> {
                    for (int i = 0; i < list.size(); i++) {
                        String item = list.get(i);
                        String ext = FileUtils.getFileExtension(item);
                        String filename = String.format("%s%s",
                                DeviceID.getGUID(context), System.currentTimeMillis());
                        filename = StringUtils.computeMD5(filename);
                        filename = String.format("%s.%s",
                                filename, ext);
                        File resultFile = new Compressor(context)
                                .compressToFile(FileUtils.getFileByPath(item),
                                        filename);
                        // Each source path is swapped for its compressed file's path at the same
                        // index, so the order of the results matches the input.
                        list.set(i, resultFile.getAbsolutePath());
                    }
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultListener, Throwable::printStackTrace);
    }
}
