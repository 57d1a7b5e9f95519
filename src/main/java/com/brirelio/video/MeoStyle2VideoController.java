/*
 * Video controller built on BasisVideoController that stores the last play state passed to
 * setPlayState in mMyPlayState; double taps go straight to the base class.
 */
package com.brirelio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yc.video.ui.view.BasisVideoController;

public class MeoStyle2VideoController extends BasisVideoController {

    /**
     * Written after the base class has handled the new state, so it always holds the most recent
     * value.
     */
    protected int mMyPlayState;

    public MeoStyle2VideoController(@NonNull Context context) {
        super(context);
    }

    public MeoStyle2VideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeoStyle2VideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        //记录播放状态
        mMyPlayState = playState;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }


}
