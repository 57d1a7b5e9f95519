/*
 * Position is basePosition plus the time since clockStart while playing, then clamped to the
 * duration, or wrapped when looping. With duration 10000, base 4000 and 3000 ms elapsed it is
 * 7000, and a total of 12000 wraps to 2000. Completion is a delayed post for the remaining time,
 * and it is skipped when looping or when the duration is 0. start() prepares from idle, error,
 * abort or completed, and resumes from paused. Preparation finishes on the next main-looper
 * message and goes straight to playing.
 */
package com.yc.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yc.video.config.BuriedPointEvent;
import com.yc.video.config.VideoPlayerConfig;
import com.yc.video.ui.view.BasisVideoController;
import com.yc.video.tool.PlayerUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.yc.video.config.ConstantKeys.*;

/**
 * Stand-in for YCVideoPlayer's VideoPlayer (library not served; video decoding is a device renderer).
 * No frames are decoded: the player runs the real state machine (preparing, prepared, playing, paused,
 * completed, error, mobile-data abort, idle) on the main looper, keeps a position clock on
 * SystemClock.uptimeMillis, and notifies its state listener, its controller and the BuriedPointEvent
 * hooks. A media's duration is unknown (0) unless set with {@link #setStandInDuration}.
 */
public class VideoPlayer extends FrameLayout {
    private static final Map<String, Long> DURATIONS = new ConcurrentHashMap<>();

    /** Stand-in hook: the duration (ms) the "decoder" reports for a url. */
    public static void setStandInDuration(String url, long durationMs) {
        DURATIONS.put(url, durationMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Holds the render surface placeholder and the controller; moved to the window in full screen. */
    private final FrameLayout container;
    private BasisVideoController controller;
    private OnVideoStateListener stateListener;
    private String url;
    private boolean looping;
    private int screenScaleType;
    private int playState = STATE_IDLE;
    private boolean fullScreen;
    private long duration;
    private long basePosition;
    private long clockStart;

    private final Runnable prepared = () -> {
        if (playState != STATE_PREPARING) return;
        Long d = DURATIONS.get(url);
        duration = d == null ? 0 : Math.max(0, d);
        setPlayState(STATE_PREPARED);
        if (playState == STATE_PREPARED) startClock();
    };

    private final Runnable completion = () -> {
        if (playState != STATE_PLAYING) return;
        basePosition = duration;
        setKeepScreenOn(false);
        setPlayState(STATE_COMPLETED);
        BuriedPointEvent event = event();
        if (event != null) event.playerCompletion(url);
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (playState == STATE_PLAYING) scheduleCompletion();
    }

    /** Stored only (there is no video frame to scale); readable for tests. */
    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
    }

    public int getScreenScaleType() {
        return screenScaleType;
    }

    public void setOnStateChangeListener(OnVideoStateListener listener) {
        stateListener = listener;
    }

    public void setController(BasisVideoController controller) {
        if (this.controller != null) container.removeView(this.controller);
        this.controller = controller;
        if (controller != null) {
            PlayerUtils.removeViewFormParent(controller);
            controller.setMediaPlayer(this);
            container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void start() {
        switch (playState) {
            case STATE_IDLE:
            case STATE_ERROR:
            case STATE_START_ABORT:
            case STATE_COMPLETED:
                startPrepare();
                break;
            case STATE_PAUSED:
                resume();
                break;
            default:
                break;
        }
    }

    private void startPrepare() {
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(completion);
        basePosition = 0;
        duration = 0;
        if (TextUtils.isEmpty(url)) {
            setPlayState(STATE_ERROR);
            BuriedPointEvent event = event();
            if (event != null) event.onError(url, !fullScreen);
            return;
        }
        if (url.startsWith("http") && isOnMobileNetwork() && !VideoViewManager.instance().playOnMobileNetwork()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        setKeepScreenOn(true);
        setPlayState(STATE_PREPARING);
        BuriedPointEvent event = event();
        if (event != null) event.playerIn(url);
        handler.post(prepared);
    }

    public void pause() {
        if (playState != STATE_PLAYING) return;
        basePosition = getCurrentPosition();
        handler.removeCallbacks(completion);
        setKeepScreenOn(false);
        setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (playState == STATE_PAUSED) startClock();
    }

    public void release() {
        if (playState == STATE_IDLE) return;
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(completion);
        BuriedPointEvent event = event();
        if (event != null && !TextUtils.isEmpty(url)) {
            event.playerOutProgress(url, getCurrentPosition(), duration);
            event.playerDestroy(url);
        }
        basePosition = 0;
        duration = 0;
        setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    public void seekTo(long position) {
        basePosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        if (playState == STATE_PLAYING) {
            clockStart = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        long pos = basePosition;
        if (playState == STATE_PLAYING) pos += SystemClock.uptimeMillis() - clockStart;
        if (duration > 0) pos = looping ? pos % duration : Math.min(pos, duration);
        return pos;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void startFullScreen() {
        Activity activity = scanForActivity(getContext());
        if (fullScreen || activity == null) return;
        removeView(container);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        if (!fullScreen) return;
        PlayerUtils.removeViewFormParent(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    private void startClock() {
        clockStart = SystemClock.uptimeMillis();
        setKeepScreenOn(true);
        setPlayState(STATE_PLAYING);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0 && !looping) handler.postDelayed(completion, duration - getCurrentPosition());
    }

    private void setPlayState(int state) {
        playState = state;
        if (VideoViewManager.getConfig().logEnabled) Log.d("VideoPlayer", "playState=" + state + " url=" + url);
        if (controller != null) controller.setPlayState(state);
        if (stateListener != null) stateListener.onPlayStateChanged(state);
    }

    private void setPlayerState(int state) {
        if (controller != null) controller.setPlayerState(state);
        if (stateListener != null) stateListener.onPlayerStateChanged(state);
    }

    private static BuriedPointEvent event() {
        return VideoViewManager.getConfig().buriedPointEvent;
    }

    private boolean isOnMobileNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI
                    && info.getType() != ConnectivityManager.TYPE_ETHERNET;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
