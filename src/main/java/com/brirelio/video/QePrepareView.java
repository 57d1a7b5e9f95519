/*
 * Overlay for the player's prepare phase, inflated from the same prepare layout into itself and
 * attached to a ControlWrapper as an InterControlView. onPlayStateChanged switches the overlay,
 * thumbnail, start button and mobile-network warning between fixed looks per state. Its single
 * click handler starts playback through the wrapper, so attach must run first. getThumb exposes
 * the cover ImageView for the caller to fill.
 */
package com.brirelio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yc.video.bridge.ControlWrapper;
import com.yc.video.player.VideoViewManager;
import com.yc.video.ui.view.InterControlView;

public class QePrepareView extends FrameLayout implements InterControlView {

    private Context mContext;
    private FrameLayout mContainer;
    private ImageView mIvThumb;
    private ImageView mIvStartPlay;
    /**
     * 网络提示
     */
    private FrameLayout mFlNetWarning;
    /**
     * Set by attach; read by the tv_start click handler.
     */
    private ControlWrapper mControlWrapper;
    private TextView mTvMessage;
    private TextView mTvStart;

    public QePrepareView(@NonNull Context context) {
        this(context, null);
    }

    public QePrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QePrepareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true adds the layout's views to this FrameLayout and returns this view as
        // root.
        View root = inflater.inflate(R.layout.video_qe_video_player_prepare, this, true);
        initFindViewById(root);
        initListener();
    }

    private void initFindViewById(View root) {
        mContainer = root.findViewById(R.id.prepare_control_container);
        mIvThumb = root.findViewById(R.id.iv_thumb);
        mIvStartPlay = root.findViewById(R.id.iv_start_play);
        mFlNetWarning = root.findViewById(R.id.fl_net_warning);
        mTvMessage = root.findViewById(R.id.tv_message);
        mTvStart = root.findViewById(R.id.tv_start);

    }

    private void initListener() {
        // tv_start is the only view given a listener here: it hides the warning, allows
        // mobile-network playback globally through VideoViewManager, then starts. mIvStartPlay is
        // shown and hidden by play state but gets no listener in this class.
        mTvStart.setOnClickListener(v -> {
            mFlNetWarning.setVisibility(GONE);
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            mControlWrapper.start();
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // -1, 3, 5, 6, 7 and 9 hide the overlay; 1 shows it black without the start button; 4
        // shows it transparent with the thumbnail hidden; 0 shows thumbnail and start button; 8
        // raises the warning. Other values change nothing.
        switch (playState) {
            case -1:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
                //重置prepareView为初始状态
                setVisibility(GONE);
                break;
            case 1:
                //显示prepare view，隐藏播放按钮
                bringToFront();
                setVisibility(VISIBLE);
                mContainer.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                mIvStartPlay.setVisibility(GONE);
                mFlNetWarning.setVisibility(GONE);
                break;
            // The background is cleared and the thumbnail hidden, and the start button is raised
            // over the remaining children.
            case 4:
                setVisibility(VISIBLE);
                mIvThumb.setVisibility(GONE);
                mContainer.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                mIvStartPlay.setVisibility(VISIBLE);
                mIvStartPlay.bringToFront();
                break;
            case 0:
                setVisibility(VISIBLE);
                bringToFront();
                mFlNetWarning.setVisibility(GONE);
                mIvStartPlay.setVisibility(VISIBLE);
                mIvThumb.setVisibility(VISIBLE);
                break;
            // Thumbnail and start button are not touched, so they keep the look set by the
            // previous state.
            case 8:
                //显示网络提示
                setVisibility(VISIBLE);
                mFlNetWarning.setVisibility(VISIBLE);
                mFlNetWarning.bringToFront();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    /**
     * 封面图
     */
    public ImageView getThumb() {
        return mIvThumb;
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
