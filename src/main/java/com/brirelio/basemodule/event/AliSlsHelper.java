/*
 * Single shared instance that sets up an Alibaba Cloud SLS log producer and builds log records
 * pre-filled with device, app, login and channel fields. init runs four steps in a fixed order:
 * read the device id and app version, build the config from an encrypted raw resource, tune that
 * config, then create the client. Any exception thrown along the way is caught and logged, and
 * mClient stays null. addLog returns null until the client exists. generateCommonLog can run at
 * any time, but deviceId and appVersion are null until init has run.
 */
package com.brirelio.basemodule.event;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.bytedance.hume.readapk.HumeSDK;
import com.brirelio.baselib.utils.AESCrypt;
import com.brirelio.baselib.utils.FileUtils;
import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.manager.LoginManager;
import com.brirelio.basemodule.util.DeviceUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;

public enum AliSlsHelper {
    INSTANCE;


    private LogProducerConfig mConfig;
    private LogProducerClient mClient;

    private String deviceId;
    private String appVersion;

    /**
     * The later steps test mConfig themselves, so an early return inside createConfig only skips
     * them with a log line. A thrown exception ends the whole chain at that step.
     */
    public void init(Context context) {
        try {
            initCommonParams(context);
            createConfig(context);
            initConfig();
            initClient();
        } catch (Exception e) {
            Logger.i("init failed");
        }
    }

    private void initCommonParams(Context context) {
        deviceId = DeviceUtils.getDeviceId();
        appVersion = Utils.getAppVersionName(context);
    }

    private void createConfig(Context context) throws LogProducerException {
        // An empty or missing resource leaves mConfig null.
        String content = StringUtils.readStringFromRaw(context, R.raw.log);
        if (TextUtils.isEmpty(content)) return;
        String decrypt;
        // A decryption failure is swallowed here and leaves no config.
        try {
            decrypt = AESCrypt.decrypt(content);
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(decrypt)) return;
        // The pipe is escaped because split takes a regex. split also drops trailing empty
        // strings, so "a|b|c|d|" yields 4 parts, not 5, and is rejected by the check below.
        String[] logData = decrypt.split("\\|");
        if (logData.length != 5) return;
        // The five parts are passed to the constructor by position, in the order they appear in
        // the decrypted text.
        mConfig = new LogProducerConfig(context, logData[0], logData[1], logData[2], logData[3], logData[4]);
    }

    private void initConfig() {
        if (mConfig == null) {
            Logger.i("config not init");
            return;
        }
        mConfig.setTopic("default_topic");
        mConfig.addTag("default", "default_topic");
        // 1024 * 1024 = 1,048,576 bytes per packet, at most 1024 logs, and a 3000 ms packet
        // timeout. The buffer limit below is 64 * 1024 * 1024 = 67,108,864 bytes.
        mConfig.setPacketLogBytes(1024 * 1024);
        mConfig.setPacketLogCount(1024);
        mConfig.setPacketTimeout(3000);
        mConfig.setMaxBufferLimit(64 * 1024 * 1024);
        mConfig.setSendThreadCount(1);
        // Persistence writes under the directory from getFilesDir, capped at 10 files of 1,048,576
        // bytes each and 65,536 logs.
        mConfig.setPersistent(1);
        mConfig.setPersistentFilePath(getFilesDir() + "/moelog.dat");
        mConfig.setPersistentForceFlush(1);
        mConfig.setPersistentMaxFileCount(10);
        mConfig.setPersistentMaxFileSize(1024 * 1024);
        mConfig.setPersistentMaxLogCount(65536);
    }

    /**
     * Uses the app cache directory, not the files directory: first an "aliyunlog" subfolder, and
     * if that can't be created, the cache root itself.
     */
    private String getFilesDir() {
        String dir = Utils.getApp().getCacheDir().getPath() + File.separator + "aliyunlog";
        if (FileUtils.createOrExistsDir(dir)) {
            return dir;
        }
        return Utils.getApp().getCacheDir().getPath();
    }

    private void initClient() throws LogProducerException {
        if (mConfig == null) {
            Logger.i("config not init");
            return;
        }
        // The callback only writes each send result to the logger; nothing here retries a failed
        // send.
        mClient = new LogProducerClient(mConfig, (resultCode, requestId, errorMessage, logBytes, compressedBytes) ->
                Logger.i("LogProducerCallback" + String.format("%s %s %s %s %s", LogProducerResult.fromInt(resultCode), requestId, errorMessage, logBytes, compressedBytes)));
    }

    /**
     * Returns null while the client is missing, so callers must check for null before using the
     * result, as MoeReporter does. flush is passed to the SDK unchanged as an int.
     */
    public LogProducerResult addLog(Log log, int flush) {
        if (mClient == null) {
            Logger.i("等待初始化完成");
            return null;
        }
        return mClient.addLog(log, flush);
    }

    public Log generateCommonLog() {
        Log log = new Log();
        log.putContent("uploadTime", TimeHelper.getCurrentTime());
        // Integer division turns milliseconds into whole seconds, for example 12,345 ms becomes
        // "12".
        log.putContent("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        log.putContent("deviceId", deviceId);
        // Member and profile ids are added only while logged in. Otherwise these keys are absent
        // from the record, not empty.
        if (LoginManager.getInstance().isLogin()) {
            log.putContent("memberId", LoginManager.getInstance().getMemberId());
            log.putContent("profileId", LoginManager.getInstance().getProfileId());
        }
        log.putContent("osType", "Android");
        log.putContent("appVersion", appVersion);
        // The channel comes from Umeng analytics and the sub-channel from HumeSDK, both read from
        // the application context.
        log.putContent("channel", AnalyticsConfig.getChannel(Utils.getApp()));
        log.putContent("subChannel", HumeSDK.getChannel(Utils.getApp()));
        return log;
    }
}
