package com.yc.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yc.video.bridge.ControlWrapper;

import static com.yc.video.config.ConstantKeys.PLAYER_FULL_SCREEN;

/**
 * Stand-in for YCVideoPlayer's top title bar (library not served): a back/title strip shown with the
 * controls while in full screen; a tap leaves full screen.
 */
public class CustomTitleView extends FrameLayout implements InterControlView {
    private ControlWrapper wrapper;
    private final TextView title;
    private boolean fullScreen;

    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x66000000);
        title.setPadding(24, 24, 24, 24);
        title.setText("\u2039");
        title.setOnClickListener(v -> {
            if (wrapper != null && wrapper.isFullScreen()) wrapper.toggleFullScreen();
        });
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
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
        // The anim argument is ignored in this stub, so the strip shows and hides without the
        // controller's animation, unlike YCVideoPlayer, which plays it.
        setVisibility(isVisible && fullScreen ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        fullScreen = playerState == PLAYER_FULL_SCREEN;
        if (!fullScreen) setVisibility(GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        if (isLocked) setVisibility(GONE);
    }
}
