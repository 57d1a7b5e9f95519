/*
 * Configures the video player and its play-position cache during app start-up, as an AppStartTask
 * that runs off the main thread. run first registers a global VideoPlayerConfig with
 * VideoViewManager, then initialises the LocationManager singleton. BuriedPointEventImpl is the
 * callback that config hands to players. Its progress callback writes into that same
 * LocationManager, so it depends on the cache set up in initVideoCache.
 */
package com.brirelio.worksmodule;

import android.app.Application;
import android.util.Log;

import com.wxy.appstartfaster.task.AppStartTask;
import com.yc.kernel.factory.PlayerFactory;
import com.yc.kernel.utils.PlayerFactoryUtils;
import com.yc.video.config.BuriedPointEvent;
import com.yc.video.config.VideoPlayerConfig;
import com.yc.video.player.VideoViewManager;
import com.yc.videosqllite.manager.CacheConfig;
import com.yc.videosqllite.manager.LocationManager;
import com.yc.videosqllite.model.VideoLocation;

public class WorksStartTask extends AppStartTask {
    private Application mApplication;
    public WorksStartTask(Application application) {
        mApplication = application;
    }

    @Override
    public boolean isRunOnMainThread() {
        // Returning false lets the start-up framework run this task on a background thread.
        return false;
    }

    @Override
    public void run() {
        // The player factory is chosen by PlayerFactoryUtils and then passed into the shared
        // config; logging and orientation handling are turned off.
        PlayerFactory factory = PlayerFactoryUtils.getPlayer(1);
        VideoViewManager.setConfig(VideoPlayerConfig.newBuilder()
                .setContext(mApplication)
                .setBuriedPointEvent(new BuriedPointEventImpl())
                .setLogEnabled(false)
                .setEnableOrientation(false)
                .setPlayerFactory(factory).build());

        // The cache is set up after the player config, within the same call to run.
        initVideoCache();
    }

    private void initVideoCache() {
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.setIsEffective(true);
        cacheConfig.setType(2);
        cacheConfig.setContext(mApplication);
        cacheConfig.setCacheMax(1000);
        cacheConfig.setLog(false);
        LocationManager.getInstance().init(cacheConfig);
    }

    /**
     * Player event callbacks. Only the duration callback stores data and only completion logs; the
     * remaining events are ignored.
     */
    public static class BuriedPointEventImpl implements BuriedPointEvent {

        /**
         * 时长埋点
         * @param url  播放的url
         * @param position 当前的播放时长
         * @param duration 总时长
         */
        @Override
        public void playerOutProgress(String url, long position, long duration) {
            // VideoLocation is built with its arguments in the order url, duration, position. Each
            // new record for the same URL goes to put under that URL as its key.
            VideoLocation videoLocation = new VideoLocation(url, duration, position);
            LocationManager.getInstance().put(url, videoLocation);
        }

        @Override
        public void playerOutProgress(String url, float leving) {

        }

        @Override
        public void playerAndProved(String url) {

        }

        @Override
        public void onError(String url, boolean portrait) {

        }

        /**
         * 播放完成
         * @param url 播放的url
         */
        @Override
        public void playerCompletion(String url) {
            Log.i("完成", "播放完成url=" + url);
        }

        @Override
        public void videoToMedia(String url) {

        }

        @Override
        public void playerIn(String url) {

        }

        @Override
        public void playerDestroy(String url) {


        }

        @Override
        public void clickAd(String url) {

        }
    }
}
