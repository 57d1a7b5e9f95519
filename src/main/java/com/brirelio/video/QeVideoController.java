/*
 * Video controller that records each state passed to setPlayState and uses it for single taps. A
 * confirmed tap calls togglePlay only while the controller is unlocked and the recorded state is
 * outside -1, 0, 1, 2, 5 and 8.
 */
package com.brirelio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yc.video.ui.view.BasisVideoController;

public class QeVideoController extends BasisVideoController {

    protected int mMyPlayState;

    public QeVideoController(@NonNull Context context) {
        super(context);
    }

    public QeVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QeVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true in every case, so the tap is consumed even when locked or when nothing is
     * toggled.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!isLocked()) {
            if (isInPlaybackState())
                togglePlay();
        }
        return true;
    }

    /**
     * True only with a ControlWrapper present and a recorded state not in -1, 0, 1, 2, 5, 8; e.g.
     * state 3 passes, while state 5 and the initial 0 do not.
     */
    private boolean isInPlaybackState() {
        if (mControlWrapper != null && mMyPlayState != -1 && mMyPlayState != 0 && mMyPlayState != 1 && mMyPlayState != 2 && mMyPlayState != 8 && mMyPlayState != 5) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPlayState(int playState) {
        // The base class handles the state first, then it is recorded for isInPlaybackState.
        super.setPlayState(playState);
        //记录播放状态
        mMyPlayState = playState;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }
}
