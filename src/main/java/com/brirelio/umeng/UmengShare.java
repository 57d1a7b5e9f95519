/*
 * Builds the shared web page and relays Umeng's share outcome. ShareData collects title,
 * description, logo and URL through setters, and create turns them into a UMWeb for Umeng.
 * ShareListenerWrapper is created for one SHARE_MEDIA, resolves its Platform once, and forwards
 * success, error and cancel to an OnShareListener. Umeng's start callback is ignored.
 */
package com.brirelio.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * What is shared (a web page with a title, a description and a logo) and the share callbacks.
 */
public final class UmengShare {

    private UmengShare() {
    }

    public static final class ShareData {
        /**
         * Used only to build the thumbnail image in create.
         */
        private final Context context;
        private String shareTitle;
        private String shareDescription;
        private String shareLogo;
        private String shareUrl;

        public ShareData(Context context) {
            this.context = context;
        }

        public void setShareTitle(String title) {
            shareTitle = title;
        }

        public void setShareDescription(String description) {
            shareDescription = description;
        }

        public void setShareLogo(String logoUrl) {
            shareLogo = logoUrl;
        }

        public void setShareUrl(String url) {
            shareUrl = url;
        }

        /**
         * Builds a new UMWeb on each call from the current values, so the setters must run first;
         * unset text fields are passed on as null.
         */
        public UMWeb create() {
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);
            web.setDescription(shareDescription);
            // A null or empty logo leaves the page without a thumbnail instead of creating an
            // image from an empty URL.
            if (!TextUtils.isEmpty(shareLogo)) {
                web.setThumb(new UMImage(context, shareLogo));
            }
            return web;
        }
    }

    public interface OnShareListener {
        void onSucceed(Platform platform);

        /**
         * Only success must be handled; errors and cancels are dropped unless overridden.
         */
        default void onError(Platform platform, Throwable t) {
        }

        default void onCancel(Platform platform) {
        }
    }

    /** Hands Umeng's share callbacks on as the app's platforms. */
    public static final class ShareListenerWrapper implements UMShareListener {
        private final Platform platform;
        private final OnShareListener listener;

        public ShareListenerWrapper(SHARE_MEDIA media, OnShareListener listener) {
            // Platform.of is null for media not in Platform, so listeners may receive a null
            // platform.
            this.platform = Platform.of(media);
            this.listener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            // Umeng's result callback is treated as success; the media argument is ignored in
            // favor of the platform fixed at construction.
            listener.onSucceed(platform);
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            listener.onError(platform, t);
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            listener.onCancel(platform);
        }
    }
}
