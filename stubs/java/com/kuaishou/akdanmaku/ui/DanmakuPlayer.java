package com.kuaishou.akdanmaku.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kuaishou.akdanmaku.DanmakuConfig;
import com.kuaishou.akdanmaku.data.DanmakuItem;
import com.kuaishou.akdanmaku.data.DanmakuItemData;
import com.kuaishou.akdanmaku.render.SimpleRenderer;
import com.kuaishou.akdanmaku.utils.Size;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for AkDanmaku's DanmakuPlayer (library not served): keeps a timeline (ms since
 * start, not counting pauses) and the items sent to it. Every frame (16 ms on the main looper,
 * only while there is something to show) it places items whose position has been reached into
 * a free lane of the bound DanmakuView, moves rolling items right to left across the view in
 * config.rollingDurationMs, keeps top/bottom items for config.durationMs, and redraws the view.
 * Each item is measured and drawn once by the renderer into a bitmap of its measured size.
 */
public class DanmakuPlayer {

    private static final long FRAME_MS = 16;

    private final SimpleRenderer renderer;
    private final DanmakuConfig config = new DanmakuConfig();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DanmakuItemData> pending = new ArrayList<>();
    private final List<Shown> shown = new ArrayList<>();
    private final Runnable frame = this::onFrame;
    private DanmakuView view;
    private boolean running;
    private boolean scheduled;
    private long startUptime;
    private long elapsedBeforeStart;

    private static final class Shown {
        final DanmakuItem item;
        final Bitmap bitmap;
        final int lane;
        final long shownAt;

        Shown(DanmakuItem item, Bitmap bitmap, int lane, long shownAt) {
            this.item = item;
            this.bitmap = bitmap;
            this.lane = lane;
            this.shownAt = shownAt;
        }

        boolean rolling() {
            return isRolling(item.getData());
        }
    }

    private static boolean isRolling(DanmakuItemData data) {
        return data.getMode() != DanmakuItemData.DANMAKU_MODE_CENTER_TOP
                && data.getMode() != DanmakuItemData.DANMAKU_MODE_CENTER_BOTTOM;
    }

    public DanmakuPlayer(SimpleRenderer renderer) {
        this.renderer = renderer;
    }

    /** The live config; changes apply to items placed afterwards (durations also to shown ones). */
    public DanmakuConfig getConfig() {
        return config;
    }

    public void bindView(DanmakuView danmakuView) {
        if (view != null) {
            view.setPlayer(null);
        }
        view = danmakuView;
        if (view != null) {
            view.setPlayer(this);
        }
        schedule();
    }

    public long getCurrentTimeMs() {
        return elapsedBeforeStart + (running ? SystemClock.uptimeMillis() - startUptime : 0);
    }

    public void start() {
        if (!running) {
            startUptime = SystemClock.uptimeMillis();
            running = true;
        }
        schedule();
    }

    public void pause() {
        if (running) {
            elapsedBeforeStart = getCurrentTimeMs();
            running = false;
        }
    }

    public void send(DanmakuItemData data) {
        int i = pending.size();
        while (i > 0 && pending.get(i - 1).getPosition() > data.getPosition()) {
            i--;
        }
        pending.add(i, data);
        schedule();
    }

    /** Replaces every pending and shown item with the given list. */
    public void updateData(List<DanmakuItemData> dataList) {
        clearShown();
        pending.clear();
        for (DanmakuItemData data : dataList) {
            send(data);
        }
        redraw();
    }

    public void release() {
        pause();
        handler.removeCallbacks(frame);
        scheduled = false;
        pending.clear();
        clearShown();
        bindView(null);
    }

    private void clearShown() {
        for (Shown s : shown) {
            s.bitmap.recycle();
        }
        shown.clear();
    }

    private void schedule() {
        if (running && view != null && !scheduled && (!pending.isEmpty() || !shown.isEmpty())) {
            scheduled = true;
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    private void onFrame() {
        scheduled = false;
        if (!running || view == null) return;
        long now = getCurrentTimeMs();
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            if (now - s.shownAt >= (s.rolling() ? config.getRollingDurationMs() : config.getDurationMs())) {
                s.bitmap.recycle();
                it.remove();
            }
        }
        while (!pending.isEmpty() && pending.get(0).getPosition() <= now && place(pending.get(0), now)) {
            pending.remove(0);
        }
        redraw();
        schedule();
    }

    private int laneHeight(int itemHeight) {
        return config.getLineHeight() > 0 ? config.getLineHeight() : Math.max(1, itemHeight);
    }

    private int laneCount(int laneHeight) {
        int lanes = Math.max(1, view.getHeight() / laneHeight);
        return config.getMaxLines() > 0 ? Math.min(lanes, config.getMaxLines()) : lanes;
    }

    /** Puts the item into the first free lane; false (item stays pending) if every lane is busy. */
    private boolean place(DanmakuItemData data, long now) {
        DanmakuItem item = new DanmakuItem(data);
        Size size = renderer.measure(item, view.displayer, config);
        int lanes = laneCount(laneHeight(size.getHeight()));
        int kind = kind(data);
        for (int lane = 0; lane < lanes; lane++) {
            if (laneFree(lane, kind, now)) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size.getWidth()), Math.max(1, size.getHeight()), Bitmap.Config.ARGB_8888);
                renderer.draw(item, new Canvas(bitmap), view.displayer, config);
                shown.add(new Shown(item, bitmap, lane, now));
                return true;
            }
        }
        return false;
    }

    /** Rolling, top and bottom items each have their own lanes. */
    private static int kind(DanmakuItemData data) {
        return isRolling(data) ? DanmakuItemData.DANMAKU_MODE_ROLLING : data.getMode();
    }

    /** A rolling lane is free once its last item has fully entered the view; a fixed lane once it is empty. */
    private boolean laneFree(int lane, int kind, long now) {
        for (Shown s : shown) {
            if (s.lane != lane || kind(s.item.getData()) != kind) continue;
            if (!s.rolling() || x(s, now) + s.bitmap.getWidth() > view.getWidth()) return false;
        }
        return true;
    }

    private float x(Shown s, long now) {
        int width = view.getWidth();
        if (!s.rolling()) {
            return (width - s.bitmap.getWidth()) / 2f;
        }
        float progress = Math.min(1f, (now - s.shownAt) / (float) Math.max(1, config.getRollingDurationMs()));
        return width - progress * (width + s.bitmap.getWidth());
    }

    private float y(Shown s) {
        int laneHeight = laneHeight(s.bitmap.getHeight());
        float pad = (laneHeight - s.bitmap.getHeight()) / 2f;
        return s.item.getData().getMode() == DanmakuItemData.DANMAKU_MODE_CENTER_BOTTOM
                ? view.getHeight() - (s.lane + 1) * laneHeight + pad : s.lane * laneHeight + pad;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    void drawOn(Canvas canvas) {
        long now = getCurrentTimeMs();
        for (Shown s : shown) {
            canvas.drawBitmap(s.bitmap, x(s, now), y(s), null);
        }
    }
}
