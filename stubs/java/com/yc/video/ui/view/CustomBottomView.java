package com.yc.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yc.video.bridge.ControlWrapper;

import java.util.Locale;

import static com.yc.video.config.ConstantKeys.*;

/**
 * Stand-in for YCVideoPlayer's bottom control bar (library not served): position/duration texts, a
 * seek bar, a full-screen button (id {@code iv_fullscreen}) and a thin progress line shown while the
 * bar is hidden (id {@code pb_bottom_progress}). Views are built in code; the two ids are looked up
 * by name in the app's resources (0 if the app defines none).
 */
public class CustomBottomView extends FrameLayout implements InterControlView {
    private ControlWrapper wrapper;
    private final LinearLayout bar;
    private final TextView currTime;
    private final TextView totalTime;
    private final SeekBar seekBar;
    private final ProgressBar bottomProgress;
    private final ImageView fullScreen;
    private boolean showBottomProgress = true;
    private boolean dragging;
    private int playState = STATE_IDLE;

    public CustomBottomView(Context context) {
        this(context, null);
    }

    public CustomBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        currTime = timeText(context);
        totalTime = timeText(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser) currTime.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                dragging = false;
                if (wrapper != null) wrapper.seekTo(s.getProgress());
            }
        });
        fullScreen = new ImageView(context);
        fullScreen.setId(idByName("iv_fullscreen"));
        fullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        fullScreen.setOnClickListener(v -> {
            if (wrapper != null) wrapper.toggleFullScreen();
        });
        bar.addView(currTime);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(totalTime);
        bar.addView(fullScreen, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgress.setId(idByName("pb_bottom_progress"));
        bottomProgress.setVisibility(GONE);
        addView(bottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * dp), Gravity.BOTTOM));
        setVisibility(GONE);
    }

    public void showBottomProgress(boolean show) {
        showBottomProgress = show;
        updateBottomProgress();
    }

    void setCanChangePosition(boolean canChangePosition) {
        seekBar.setEnabled(canChangePosition);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        wrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // The anim argument is ignored in this stub, so the bar appears and disappears at once,
        // unlike YCVideoPlayer, whose bottom bar plays the animation the controller passes in.
        bar.setVisibility(isVisible ? VISIBLE : GONE);
        updateBottomProgress();
    }

    @Override
    public void onPlayStateChanged(int playState) {
        this.playState = playState;
        boolean active = playState == STATE_PLAYING || playState == STATE_PAUSED;
        setVisibility(active ? VISIBLE : GONE);
        if (playState == STATE_IDLE) setProgress(0, 0);
        updateBottomProgress();
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        fullScreen.setSelected(playerState == PLAYER_FULL_SCREEN);
    }

    @Override
    public void setProgress(int duration, int position) {
        if (dragging) return;
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(position);
        bottomProgress.setMax(Math.max(duration, 0));
        bottomProgress.setProgress(position);
        currTime.setText(format(position));
        totalTime.setText(format(duration));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    private void updateBottomProgress() {
        boolean active = playState == STATE_PLAYING || playState == STATE_PAUSED;
        bottomProgress.setVisibility(showBottomProgress && active && bar.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    private int idByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? NO_ID : id;
    }

    private static TextView timeText(Context context) {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setTextSize(12);
        t.setPadding(16, 0, 16, 0);
        t.setText(format(0));
        return t;
    }

    private static String format(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
