/*
 * Drives a DanmakuPlayer bound to a view that init adds to the container. send converts a Danmaku
 * into a rolling item timed at the player's current time. It also keeps a queue of recent send
 * times so the number of items crossing the view at once stays within maxDanmakuSize. When the
 * container detaches, the player is released and every later send returns at once.
 */
package com.brirelio.easydanmaku;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuaishou.akdanmaku.DanmakuConfig;
import com.kuaishou.akdanmaku.data.DanmakuItemData;
import com.kuaishou.akdanmaku.render.SimpleRenderer;
import com.kuaishou.akdanmaku.ui.DanmakuPlayer;
import com.kuaishou.akdanmaku.ui.DanmakuView;

import java.util.ArrayDeque;

/**
 * Scrolls danmaku across a container: init puts a danmaku view into the container and starts a
 * player on it; send shows a rolling item from now on. Items sent while maxDanmakuSize items are
 * still crossing the view are dropped. The player is released when the container leaves the window.
 */
public class DanmakuManager {

    /** Durations (ms), scroll lines and line height (px) of the danmaku. */
    public static class Config {

        /**
         * Every setter writes straight into this object.
         */
        private final DanmakuConfig config;

        Config(DanmakuConfig config) {
            this.config = config;
        }

        public void setDurationTop(int durationMs) {
            config.setDurationMs(durationMs);
        }

        public void setDurationScroll(int durationMs) {
            config.setRollingDurationMs(durationMs);
        }

        public void setMaxScrollLine(int lines) {
            config.setMaxLines(lines);
        }

        public void setLineHeight(int px) {
            config.setLineHeight(px);
        }
    }

    private DanmakuPlayer player;
    /**
     * Until init runs, this wraps a separate DanmakuConfig that no player uses. init replaces it
     * with one wrapping the player's config, so only settings made through the Config returned
     * after init reach the player.
     */
    private Config config = new Config(new DanmakuConfig());
    /**
     * Divides the px size in send to get sp. It stays 1 until init reads the display metrics.
     */
    private float scaledDensity = 1f;
    private int maxDanmakuSize = Integer.MAX_VALUE;
    /**
     * Pre-incremented in send, so the first item gets id 1 and ids never repeat within one
     * manager.
     */
    private long nextId;
    /** Send times (uptime ms) of the items that may still be on their way across the view. */
    private final ArrayDeque<Long> inFlight = new ArrayDeque<>();

    public void init(Activity activity, FrameLayout container) {
        scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        DanmakuView view = new DanmakuView(activity);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player = new DanmakuPlayer(new SimpleRenderer());
        config = new Config(player.getConfig());
        player.bindView(view);
        player.start();
        // Reattaching does nothing, so after a detach, send stays a no-op unless init runs again.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (player != null) {
                    player.release();
                    // Nulled so that send's null check turns every later call into a no-op.
                    player = null;
                }
            }
        });
    }

    public void setMaxDanmakuSize(int maxDanmakuSize) {
        this.maxDanmakuSize = maxDanmakuSize;
    }

    public Config getConfig() {
        return config;
    }

    public void send(Danmaku danmaku) {
        if (player == null || danmaku == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long rolling = player.getConfig().getRollingDurationMs();
        // Send times are monotonic, so the deque is ordered and expired entries sit at the front.
        // With rolling 8000 and entries [0, 1000], a send at 8500 drops 0 (8500 - 0 >= 8000) and
        // keeps 1000.
        while (!inFlight.isEmpty() && now - inFlight.peekFirst() >= rolling) {
            inFlight.pollFirst();
        }
        // A dropped item is not recorded, so it takes no slot. With a maximum of 2 and two entries
        // still in flight, the third send returns here.
        if (inFlight.size() >= maxDanmakuSize) {
            return;
        }
        inFlight.addLast(now);
        // Color.parseColor throws on a string it cannot parse, such as one missing the leading
        // '#'.
        int color = danmaku.color == null ? Color.WHITE : Color.parseColor(danmaku.color);
        // Turns px into sp, rounded: 48 px at scaledDensity 3 gives 16.
        int sizeSp = Math.round(danmaku.size / scaledDensity);
        // Timed at the player's current time, so the item starts rolling now and not at some
        // earlier playback position.
        player.send(new DanmakuItemData(++nextId, player.getCurrentTimeMs(), danmaku.text, DanmakuItemData.DANMAKU_MODE_ROLLING,
                sizeSp, color, 0, 0, 0, null, 0));
    }
}
