/*
 * Centered popup that plays one video on a loop, with its width a fixed fraction of the screen.
 * showVideoPopup opens it for a non-empty URL with outside taps and back presses ignored.
 * autoShowVideoPopup does the same two seconds later, but only when
 * CommonConfig.isYfsPlayMethodFirstStart returns true. onCreate builds the player and a
 * stripped-down controller and queues the URL for preloading. onShow sets the proxied URL and
 * attaches the player, and onDismiss calls CommonConfig.setFirstStartYfsPlayMethod and releases
 * the player.
 */
package com.brirelio.basemodule.fragment.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brirelio.baselib.utils.ScreenUtils;
import com.brirelio.basemodule.R;
import com.brirelio.basemodule.helper.CommonConfig;
import com.brirelio.basemodule.helper.SizeHelper;
import com.brirelio.video.MeoStyle2VideoController;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.tencent.qcloud.tuicore.util.BackgroundTasks;
import com.yc.video.player.VideoPlayer;
import com.yc.video.player.VideoViewManager;
import com.yc.video.tool.PlayerUtils;
import com.yc.video.ui.view.BasisVideoController;
import com.yc.video.ui.view.InterControlView;
import com.yc.videocache.cache.PreloadManager;

public class CommonVideoPopup extends CenterPopupView {

    /**
     * Used for both the popup width and its maximum width, and through getMaxWidth also feeds the
     * height.
     */
    static final float widthRatio = 0.82666665f;

    /**
     * 视频控制器，内置了一套手势操作
     */
    protected BasisVideoController mController;
    protected PreloadManager mPreloadManager;
    protected VideoPlayer mVideoPlayer;
    protected String mVideoUrl;

    /**
     * 如果是yfs玩法首次启动，则延迟展示视频弹窗
     *
     * @param context
     * @param videoUrl
     */
    public static void autoShowVideoPopup(Context context, String videoUrl) {
        if (CommonConfig.isYfsPlayMethodFirstStart()) {
            // The first-start check runs now but the popup opens 2000 ms later; showVideoPopup
            // still rejects an empty URL at that point.
            BackgroundTasks.getInstance().postDelayed(() -> {
                showVideoPopup(context, videoUrl);
            }, 2000);

        }
    }


    /**
     * 展示弹窗内容
     *
     * @param context
     * @param videoUrl
     */
    public static void showVideoPopup(Context context, String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return;
        CommonVideoPopup videoPopup = new CommonVideoPopup(context, videoUrl);
        // Outside taps and back presses don't close it, so the close button wired in onCreate is
        // the user's way out.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .shadowBgColor(context.getResources().getColor(R.color.black90))
                .asCustom(videoPopup).show();
    }


    /**
     * Leaves mVideoUrl null; showVideoPopup always uses the constructor that takes a URL.
     */
    public CommonVideoPopup(@NonNull Context context) {
        super(context);
    }

    public CommonVideoPopup(@NonNull Context context, String videoUrl) {
        super(context);
        mVideoUrl = videoUrl;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_popup_video_player;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mVideoPlayer = new VideoPlayer(getContext());
        mPreloadManager = PreloadManager.getInstance(getContext());
        // Queues the URL for caching before playback; onShow later asks the same manager for the
        // proxy URL to play.
        mPreloadManager.addPreloadTask(mVideoUrl, 0);
        mVideoPlayer.setScreenScaleType(3);
        mVideoPlayer.setLooping(true);
        mController = new MeoStyle2VideoController(getContext());
        // Orientation changes, seeking and gestures are off. The fullscreen icon is made invisible
        // but keeps its layout space, showBottomProgress is called with false, and the title
        // component is removed.
        mController.setEnableOrientation(false);
        mController.setCanChangePosition(false);
        mController.setGestureEnabled(false);
        View fullScreenImage = mController.getBottomView().findViewById(R.id.iv_fullscreen);
        fullScreenImage.setVisibility(View.INVISIBLE);
        mController.getBottomView().showBottomProgress(false);
        mController.removeControlComponent(mController.getTitleView());
        mVideoPlayer.setController(mController);

        findViewById(R.id.iv_close).setOnClickListener(view -> {
            dismiss();
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
        // The URL and prepare view are set on show, not on create. The player is detached from any
        // earlier parent and added at index 0, behind the container's other children. It is
        // registered under "list" so releaseVideoView can release it by that tag.
        mVideoPlayer.setUrl(mPreloadManager.getProxyUrl(mVideoUrl));
        mController.addControlComponent((InterControlView) findViewById(R.id.prepare_view), true);
        PlayerUtils.removeViewFormParent(mVideoPlayer);
        FrameLayout playerContainer = findViewById(R.id.player_container);
        playerContainer.addView(mVideoPlayer, 0);
        VideoViewManager.instance().add(mVideoPlayer, "list");
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Runs on every dismissal, whichever method opened the popup.
        CommonConfig.setFirstStartYfsPlayMethod();
        releaseVideoView();
    }

    /**
     * 释放视频资源
     */
    private void releaseVideoView() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            if (mVideoPlayer.isFullScreen()) {
                mVideoPlayer.stopFullScreen();
            }
        }
        // Releases whatever VideoViewManager holds under "list", the tag that onShow registered.
        VideoViewManager.instance().releaseByTag("list");
    }

    @Override
    protected int getMaxWidth() {
        return (int) (ScreenUtils.getScreenWidth() * widthRatio);
    }

    @Override
    protected int getPopupWidth() {
        return (int) (ScreenUtils.getScreenWidth() * widthRatio);
    }

    @Override
    protected int getPopupHeight() {
        // The height is the second element that SizeHelper.resize returns for the popup width with
        // 31 and 52; getMaxHeight uses the same value.
        int[] bounds = SizeHelper.resize(getMaxWidth(), 31, 52);
        return bounds[1];
    }

    @Override
    protected int getMaxHeight() {
        int[] bounds = SizeHelper.resize(getMaxWidth(), 31, 52);
        return bounds[1];
    }
}
