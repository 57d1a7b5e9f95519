package com.github.iielse.imageviewer.widgets.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for iielse ImageViewer's ExoVideoView2 (library not served; no ExoPlayer, video decoding is
 * a device renderer): a black surface that holds the prepared url and a playing flag the viewer
 * switches when pages change.
 */
public class ExoVideoView2 extends View {
    private String url;
    private boolean playing;

    public ExoVideoView2(Context context) {
        this(context, null);
    }

    public ExoVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void prepare(String url) {
        this.url = url;
        playing = false;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only sets the flag, and only when a url was prepared; nothing plays, whereas the library's
     * view plays the video through ExoPlayer.
     */
    public void resume() {
        playing = url != null;
    }

    public void pause() {
        playing = false;
    }

    public void reset() {
        url = null;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
