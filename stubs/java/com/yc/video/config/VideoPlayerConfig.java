/*
 * build() copies the builder's values into final public fields; unset ones stay null or false.
 */
package com.yc.video.config;

import android.content.Context;

import com.yc.kernel.factory.PlayerFactory;

/** Stand-in for YCVideoPlayer's VideoPlayerConfig (library not served): global player settings built with a builder. */
public final class VideoPlayerConfig {
    public final Context context;
    public final boolean logEnabled;
    public final boolean enableOrientation;
    public final PlayerFactory playerFactory;
    public final BuriedPointEvent buriedPointEvent;

    private VideoPlayerConfig(Builder b) {
        context = b.context;
        logEnabled = b.logEnabled;
        enableOrientation = b.enableOrientation;
        playerFactory = b.playerFactory;
        buriedPointEvent = b.buriedPointEvent;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private boolean logEnabled;
        private boolean enableOrientation;
        private PlayerFactory playerFactory;
        private BuriedPointEvent buriedPointEvent;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setEnableOrientation(boolean enableOrientation) {
            this.enableOrientation = enableOrientation;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            this.playerFactory = playerFactory;
            return this;
        }

        public Builder setBuriedPointEvent(BuriedPointEvent buriedPointEvent) {
            this.buriedPointEvent = buriedPointEvent;
            return this;
        }

        public VideoPlayerConfig build() {
            return new VideoPlayerConfig(this);
        }
    }
}
