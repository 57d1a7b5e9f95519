/** Stand-in for XPopup's SmartGlideImageLoader (library not served): loads viewer images with Glide. */
package com.lxj.xpopup.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class SmartGlideImageLoader implements XPopupImageLoader {
    private final boolean highQuality;
    private final int errorImage;

    /** {@code highQuality}: load at the original size; {@code errorImage}: drawable shown on failure. */
    public SmartGlideImageLoader(boolean highQuality, int errorImage) {
        this.highQuality = highQuality;
        this.errorImage = errorImage;
    }

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(uri).error(errorImage);
        if (highQuality) {
            request = request.override(Target.SIZE_ORIGINAL);
        }
        request.into(imageView);
    }
}
