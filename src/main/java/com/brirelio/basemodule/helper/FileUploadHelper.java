/*
 * Uploads images and videos to OSS object storage using temporary STS credentials fetched from the
 * app's API before each batch. uploadImage compresses the images first. uploadVideo turns a frame
 * of the first video into a compressed cover image and appends it to the list. Both then call
 * uploadFiles, which goes through getOssToken to build the OSSClient and start the batch of puts,
 * and the result is reported once through Callback. The client, credentials and subscription are
 * per-upload state, so getHelper returns a new instance each time.
 */
package com.brirelio.basemodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brirelio.baselib.utils.CompressImageUtils;
import com.brirelio.baselib.utils.FileUtils;
import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.basemodule.api.BaseApi;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.bean.uploads.AliyunStsBean;
import com.brirelio.basemodule.bean.uploads.FileBean;
import com.brirelio.network.entity.PageResponse;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.hjq.toast.ToastUtils;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUploadHelper {

    /**
     * Holds the subscription of the running put batch, set in getOssToken. dispose cancels it and
     * clears the field after success or failure.
     */
    public Disposable mCurrentDisposable;

    /**
     * Built once per helper, with 30-second connection and socket timeouts, at most 5 concurrent
     * requests and one retry.
     */
    protected ClientConfiguration clientConfiguration = config();

    /**
     * Replaced on each successful credential fetch. upImages puts through this client.
     */
    protected OSSClient oss;

    /**
     * Supplies the bucket name that upImages uses for every put.
     */
    protected AliyunStsBean stsBean;

    public static FileUploadHelper getHelper() {
        return new FileUploadHelper();
    }

    public void dispose() {
        if (mCurrentDisposable != null && !mCurrentDisposable.isDisposed()) {
            mCurrentDisposable.dispose();
        }
        mCurrentDisposable = null;
    }

    /**
     * The file name is derived from path by FileUtils. oriPath records where the file came from,
     * such as the uncompressed image.
     */
    public static FileBean createFileBean(int type, String path, String oriPath) {
        FileBean fileBean = new FileBean();
        fileBean.setFileName(FileUtils.getFileName(path));
        fileBean.setFilePath(path);
        fileBean.setOriFilePath(oriPath);
        fileBean.setType(type);
        return fileBean;
    }

    public static FileBean createFileBean(int type, String path, String oriPath, int width, int height) {
        FileBean fileBean = new FileBean();
        fileBean.setType(type);
        fileBean.setFileName(FileUtils.getFileName(path));
        fileBean.setFilePath(path);
        fileBean.setOriFilePath(oriPath);
        fileBean.setWidth(width);
        fileBean.setHeight(height);
        return fileBean;
    }

    /**
     * All paths are compressed in one call, and the results are paired with the inputs by index,
     * so compressedPaths must hold one entry per file in the same order. Each new bean keeps the
     * original path as oriPath and keeps the original width and height.
     */
    public void uploadImage(Context context, LifecycleOwner owner, List<FileBean> files, Callback callback) {
        List<String> paths = new ArrayList<>();
        for (FileBean file : files) {
            paths.add(file.getFilePath());
        }
        CompressImageUtils.compress(context, paths, compressedPaths -> {
            final List<FileBean> fileBeans = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                String path = compressedPaths.get(i);
                FileBean bean = files.get(i);
                fileBeans.add(createFileBean(0, path, bean.getFilePath(), bean.getWidth(), bean.getHeight()));
            }
            uploadFiles(context, owner, fileBeans, callback);
        });
    }

    /**
     * Only the first file is read, so files must not be empty. The work runs on an io thread and
     * the result arrives on the main thread. There the cover bean is appended to files, so the
     * list must be mutable, and the whole list is then uploaded.
     */
    public void uploadVideo(Context context, LifecycleOwner owner, List<FileBean> files, Callback callback) {

        Flowable.just(files.get(0))
                .map(item -> {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(item.getFilePath());
                    // getFrameAtTime with no argument returns a representative frame, and that
                    // frame's size becomes the cover's width and height.
                    Bitmap bitmap =media.getFrameAtTime();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    String path = context.getCacheDir().getPath() + File.separator + "images";
                    // The name is the MD5 of the device GUID plus the current time, so names
                    // differ from call to call.
                    String filename = StringUtils.computeMD5(String.format("%s%s", DeviceID.getGUID(context), System.currentTimeMillis()));

                    File file = new File(path, filename + ".jpg");
                    try {
                        File folder = new File(path);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        // Quality 100 keeps the frame at full JPEG quality, and the Compressor
                        // step below reduces the size.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String fileNameTarget = StringUtils.computeMD5(String.format("%s%s", DeviceID.getGUID(context), System.currentTimeMillis()));
                    String ext = FileUtils.getFileExtension(file.getAbsolutePath());
                    // The video is given the new hash with its own extension, and the compressed
                    // cover gets the same hash with the cover's extension, so both share one base
                    // name.
                    item.setFileName(String.format("%s.%s", fileNameTarget, FileUtils.getFileExtension(item.getFilePath())));
                    String filePath = new Compressor(context).compressToFile(FileUtils.getFileByPath(file.getAbsolutePath()), String.format("%s.%s", fileNameTarget, ext)).getAbsolutePath();
                    // The cover bean uses the compressed path as both path and original path, with
                    // type 0.
                    return FileUploadHelper.createFileBean(0, filePath, filePath, width, height);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FileBean>() {
                    @Override
                    public void accept(FileBean item) throws Exception {
                        files.add(item);
                        uploadFiles(context, owner, files, callback);
                    }
                }, new Consumer<Throwable>() {
                    // Any failure in frame extraction or compression ends in onFailed, and no
                    // upload starts.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * Success requires every put to report HTTP status 200, and the first other status fails the
     * batch. Example: puts returning 200, 200 and 403 lead to onFailed. Either way the callback is
     * told once and the subscription is disposed.
     */
    public void uploadFiles(Context context, LifecycleOwner owner, List<FileBean> files, Callback callback) {
        getOssToken(context, owner, files, callback,
                result -> {
                    boolean success = true;
                    // A put that throws fails the whole batch through the error consumer, so
                    // result only ever holds completed puts.
                    for (PutObjectResult putObjectResult : result) {
                        if (putObjectResult.getStatusCode() != 200) {
                            success = false;
                            break;
                        }
                    }

                    if (callback != null && success) {
                        callback.onUploadSuccess(files);
                        FileUploadHelper.this.dispose();
                    } else if (callback != null) {
                        callback.onFailed();
                        FileUploadHelper.this.dispose();
                    }
                },
                throwable -> {
                    if (callback != null) {
                        callback.onFailed();
                        FileUploadHelper.this.dispose();
                    }
                });
    }

    private static ClientConfiguration config() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000);
        conf.setSocketTimeout(30 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(1);
        return conf;
    }

    /**
     * Fetches STS credentials through BaseApi, tied to the owner's lifecycle. It then builds a new
     * OSSClient from those credentials and the returned endpoint and subscribes the put batch with
     * the given consumers. When the response carries no data, no upload starts and neither
     * consumer runs.
     */
    public void getOssToken(Context context, LifecycleOwner owner, List<FileBean> files, Callback callback, Consumer<List<PutObjectResult>> success, Consumer<Throwable> failed) {

        BaseApi.create(owner).getAliyunSts(new SimpleCallback<AliyunStsBean>(AliyunStsBean.class) {
            @Override
            public void onSuccess(PageResponse<AliyunStsBean> response) {
                super.onSuccess(response);
                stsBean = response.getData();
                if (stsBean != null) {
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsBean.getAccessKeyId(), stsBean.getAccessKeySecret(), stsBean.getSecurityToken());
                    oss = new OSSClient(context, stsBean.getEndPoint(), credentialProvider, clientConfiguration);
                    mCurrentDisposable = upImages(files).subscribe(success, failed);
                }
            }

            // On an API error the message is shown as a toast and the caller gets onFailed, while
            // success and failed are never invoked.
            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                ToastUtils.show(errorMsg);

                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Returns null when no client exists yet or when items is null or empty.
     */
    private Observable<List<PutObjectResult>> upImages(List<FileBean> items) {
        if (oss == null) {
            return null;
        }
        if (items == null || items.size() == 0) {
            return null;
        }

        return Observable.just(items).flatMap(
                itemBeans -> Observable
                        .just(itemBeans)
                        .map(
                                fileBeans -> {
                                    List<PutObjectResult> results = new ArrayList<>();
                                    // Puts run one after another in list order on an io thread,
                                    // and each object key comes from the bean's getUploadKey. The
                                    // first exception is rethrown, so later files are not sent and
                                    // the error consumer receives it.
                                    for(FileBean fileBean : fileBeans) {
                                        try {
                                            PutObjectRequest put = new PutObjectRequest(stsBean.getBucket(), fileBean.getUploadKey(), fileBean.getFilePath());
                                            results.add(oss.putObject(put));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            throw e;
                                        }
                                    }
                                    return results;
                                }
                        )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Results arrive on the main thread. onUploadSuccess receives the list that was uploaded,
     * which for videos includes the appended cover.
     */
    public interface Callback {
        void onUploadSuccess(List<FileBean> files);

        void onFailed();
    }

}
