/*
 * Static helpers that load images into an ImageView through GlideApp. Most of them first rewrite a
 * remote URL with the nested Builder, which appends an x-oss-process query parameter asking the
 * image server for a scaled copy. Each helper then pairs that URL with a Glide scale type or
 * transformation, placeholder and error drawables, and an override size so the decoded bitmap fits
 * the view. Several helpers treat an empty URL, or one containing NO_IMG, as having no image and
 * load the placeholder resource instead.
 */
package com.brirelio.basemodule.loader;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brirelio.baselib.loader.GlideApp;
import com.brirelio.basemodule.R;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * @Description: 加载阿里云OSS图片工具类
 */
public class OssImageLoader {

    /**
     * Marker substring of a default image URL. loadImageBackground, loadImageBlurBackground and
     * the boolean loadRoundedImage load the placeholder instead of such a URL and add no resize
     * parameters.
     */
    public static final String NO_IMG = "no_img.jpeg";

    /**
     * 加载一般封面图 不裁切
     */
    public static void loadVideoFitImage(ImageView imageView, String url, int size) {
        // The server scales the image to width size with its height following the aspect ratio;
        // fitCenter then shows all of it inside the view over a black placeholder.
        GlideApp.with(imageView)
                .load(Builder.buildKeepWidth(url, size))
                .placeholder(R.color.black)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 加载一般封面图 裁切
     */
    public static void loadVideoCropImage(ImageView imageView, String url, int size) {
        // Same server-side width scaling as loadVideoFitImage, but centerCrop fills the view and
        // cuts off whatever overflows.
        GlideApp.with(imageView)
                .load(Builder.buildKeepWidth(url, size))
                .placeholder(R.color.black)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 图片详情页面
     */
    public static void loadImageDetailImage(ImageView imageView, String url, int width, int height, int placeHolder) {
        // The server scales the image to the given width; override then decodes it to at most
        // width x height, and fitCenter keeps the whole image visible. placeHolder also serves as
        // the error drawable.
        GlideApp.with(imageView)
                .load(Builder.buildKeepWidth(url, width))
                .fitCenter()
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(width, height)
                .into(imageView);
    }

    /**
     * 图片详情页面
     */
    public static void loadImageDetailImage(ImageView imageView, String url, int width, int placeHolder) {
        // This is the square variant: override(width, width) with centerCrop yields a square
        // bitmap. For example, width 300 requests w_300 and decodes a 300x300 crop.
        GlideApp.with(imageView)
                .load(Builder.buildKeepWidth(url, width))
                .centerCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(width, width)
                .into(imageView);
    }

    /**
     * 背景图片
     * 会将图片填充满目标View 不变形
     */
    public static void loadImageBackground(ImageView imageView, String url, int width, int height, int placeHolder) {
        // An empty or default URL is not sent to the image server; the placeHolder resource itself
        // is center-cropped to width x height, so the background is still filled.
        if (TextUtils.isEmpty(url) || url.contains(NO_IMG)) {   //空url或默认图时直接加载占位图 不添加oss参数
            GlideApp.with(imageView)
                    .load(placeHolder)
                    .centerCrop()
                    .placeholder(R.color.transparent)
                    .override(width, height)
                    .into(imageView);
        } else {
            GlideApp.with(imageView)
                    .load(Builder.buildKeepWidth(url, width))
                    .centerCrop()
                    .placeholder(R.color.transparent)
                    .override(width, height)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks leaves Glide's default handling in
                            // place, so the listener does not change what the view shows.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * 模糊背景图片
     * 会将图片填充满目标View 不变形
     */
    public static void loadImageBlurBackground(ImageView imageView, String url, int width, int height, int placeHolder) {
        // Same branching as loadImageBackground. MultiTransformation applies CenterCrop first and
        // BlurTransformation second, so the blur runs on the already cropped bitmap of override
        // size.
        if (TextUtils.isEmpty(url) || url.contains(NO_IMG)) {   //空url或默认图时直接加载占位图 不添加oss参数
            GlideApp.with(imageView)
                    .load(placeHolder)
                    .transform(new MultiTransformation<>(new CenterCrop(), new BlurTransformation()))
                    .placeholder(R.color.transparent)
                    .override(width, height)
                    .into(imageView);
        } else {
            GlideApp.with(imageView)
                    .load(Builder.buildKeepWidth(url, width))
                    .transform(new MultiTransformation<>(new CenterCrop(), new BlurTransformation()))
                    .placeholder(R.color.transparent)
                    .override(width, height)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * 加载瀑布流图片 裁切
     */
    public static void loadStaggeredGridImage(ImageView imageView, String url, int size, int height, int placeHolder) {
        // The server scales each tile to width size; override(size, height) with centerCrop then
        // cuts it to the height passed for that item.
        GlideApp.with(imageView)
                .load(Builder.buildKeepWidth(url, size))
                .centerCrop()
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(size, height)
                .into(imageView);
    }

    /**
     * Loads a local drawable resource with Glide's defaults; no override, transformation or
     * placeholder is applied.
     */
    public static void loadGif(ImageView imageView, @DrawableRes int resId) {
        GlideApp.with(imageView)
                .load(resId)
                .into(imageView);
    }

    /**
     * CenterCrop runs before RoundedCornersTransformation, so the corners are rounded on the
     * cropped tile. round is the corner radius, and the margin of 0 keeps the rounding at the
     * bitmap edge.
     */
    public static void loadStaggeredGridRoundImage(ImageView imageView, String url, int size, int height, int round, int placeHolder) {
        GlideApp.with(imageView)
                .load(Builder.buildKeepWidth(url, size))
                .transform(new CenterCrop(), new RoundedCornersTransformation(round, 0))
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(size, height)
                .into(imageView);
    }

    /**
     * 加载头像
     */
    public static void loadAvatarImage(ImageView avatarIv, String url, int dp24, int dp48) {
        // The server fill-resizes the avatar to dp24 x dp24 (for example, 72 gives
        // m_fill,w_72,h_72). override(dp24) decodes a square of that side before circleCrop, and a
        // failed load shows the default header drawable.
        GlideApp.with(avatarIv)
                .load(Builder.buildResize(url, dp24, dp24))
                .circleCrop()
                .placeholder(R.drawable.bg_circle_white)
                .error(R.drawable.ic_default_header)
                .override(dp24)
                .into(avatarIv);
    }


    public static void loadAvatarImageNew(ImageView avatarIv, String url, int value, int defaultIcon) {
        // With no URL, the defaultIcon resource itself is circle-cropped at value x value and no
        // network request is made.
        if (TextUtils.isEmpty(url)) {
            GlideApp.with(avatarIv)
                    .load(defaultIcon)
                    .circleCrop()
                    .override(value)
                    .into(avatarIv);

        } else {

            // value is both the server fill size and the square override, so the circle is value
            // pixels across.
            GlideApp.with(avatarIv)
                    .load(Builder.buildResize(url, value, value))
                    .circleCrop()
                    .placeholder(defaultIcon)
                    .error(defaultIcon)
                    .override(value)
                    .into(avatarIv);
        }
    }

    /**
     * 加载圆角图片 不添加oss参数
     */
    public static void loadRoundedImageWithoutOss(ImageView imageView, String url, int radius, int width, int height, int placeHolder) {
        // Passes resize=false so the URL is loaded exactly as given, without the x-oss-process
        // parameter.
        loadRoundedImage(imageView, false, url, radius, RoundedCornersTransformation.CornerType.ALL, width, height, placeHolder);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedImage(ImageView imageView, String url, int radius, int width, int height, int placeHolder) {
        // Passes resize=true and rounds all four corners.
        loadRoundedImage(imageView, true, url, radius, RoundedCornersTransformation.CornerType.ALL, width, height, placeHolder);
    }

    /**
     * 加载顶部圆角图片
     */
    public static void loadTopRoundedImage(ImageView imageView, String url, int radius, int width, int height, int placeHolder) {
        // Passes resize=true and rounds only the top corners, for example on a card whose lower
        // edge joins other content.
        loadRoundedImage(imageView, true, url, radius, RoundedCornersTransformation.CornerType.TOP, width, height, placeHolder);
    }

    /**
     * resize chooses between a server-side fill to width x height and the raw URL. In either case
     * CenterCrop and then rounding of the cornerType corners are applied to a bitmap of override
     * size.
     */
    public static void loadRoundedImage(ImageView imageView, boolean resize, String url, int radius, RoundedCornersTransformation.CornerType cornerType, int width, int height, int placeHolder) {
        // Empty or NO_IMG URLs load placeHolder through the same transformations, so the shown
        // shape matches a real image.
        if (TextUtils.isEmpty(url) || url.contains(NO_IMG)) {   //空url或默认图时直接加载占位图 不添加oss参数
            GlideApp.with(imageView)
                    .load(placeHolder)
                    .transform(new CenterCrop(), new RoundedCornersTransformation(radius, 0, cornerType))
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .override(width, height)
                    .into(imageView);
        } else {
            // When resize is false, the URL is used verbatim, even if it has no x-oss-process
            // parameter.
            GlideApp.with(imageView)
                    .load(resize ? Builder.buildResize(url, width, height) : url)
                    .transform(new CenterCrop(), new RoundedCornersTransformation(radius, 0, cornerType))
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .override(width, height)
                    .into(imageView);
        }
    }


    /**
     * 加载标签图片
     */
    public static void loadLabelImage(ImageView imageView, String url, int width, int height, int defaultIcon) {
        // Label icons are fill-resized on the server to width x height; fitCenter then keeps them
        // whole rather than cropped.
        GlideApp.with(imageView)
                .load(Builder.buildResize(url, width, height))
                .fitCenter()
                .placeholder(defaultIcon)
                .error(defaultIcon)
                .override(width, height)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedImage(ImageView imageView, Uri uri, int radius, int width, int height, int placeHolder) {
        // Uri variant: the Uri is loaded as it is, so no Builder parameters are added; all corners
        // are rounded.
        loadRoundedImage(imageView, uri, radius, RoundedCornersTransformation.CornerType.ALL, width, height, placeHolder);
    }

    /**
     * Same transformation chain as the String overload, but with no empty-URL shortcut; a failed
     * load shows placeHolder through error().
     */
    public static void loadRoundedImage(ImageView imageView, Uri uri, int radius, RoundedCornersTransformation.CornerType cornerType, int width, int height, int placeHolder) {
        GlideApp.with(imageView)
                .load(uri)
                .transform(new CenterCrop(), new RoundedCornersTransformation(radius, 0, cornerType))
                .placeholder(placeHolder)
                .error(placeHolder)
                .override(width, height)
                .into(imageView);
    }

    public static void loadResImage(ImageView imageView, Integer resInt, int width, int height) {
        // No override is set; CropTransformation produces a width x height bitmap from the
        // resource and keeps its bottom part when cutting.
        GlideApp.with(imageView)
                .load(resInt)
                .transform(new CropTransformation(width, height, CropTransformation.CropType.BOTTOM))
                .placeholder(R.color.transparent)
                .error(R.color.transparent)
                .into(imageView);
    }

    public static void loadFileImage(ImageView imageView, String filePath, int width,
            int height) {
        // filePath is wrapped in a File, so it must be a local filesystem path; a load that fails
        // shows the window background colour.
        GlideApp.with(imageView)
                .load(new File(filePath))
                .centerCrop()
                .override(width, height)
                .placeholder(R.color.common_window_background_color)
                .error(R.color.common_window_background_color)
                .into(imageView);
    }

    public static void loadRawImage(ImageView imageView, Integer resInt) {
        // Fits a resource inside the view with no size override, over the window background
        // colour.
        GlideApp.with(imageView)
                .load(resInt)
                .fitCenter()
                .placeholder(R.color.common_window_background_color)
                .error(R.color.common_window_background_color)
                .into(imageView);
    }


    /**
     * Builds processing URLs by appending x-oss-process=<rule> with a size rule. Each build method
     * returns the URL unchanged when noNeed is true, which stops processing parameters from being
     * added twice.
     */
    public static class Builder {
        public static final String CLIP_KEY = "x-oss-process";     //url拼接参数名
        public static final String STRATEGY_KEEP_WIDTH = "image/resize,w_%d";
        public static final String STRATEGY_KEEP_HEIGHT = "image/resize,h_%d";
        public static final String STRATEGY_RESIZE = "image/resize,m_fill,w_%d,h_%d";

        /**
         * 大小保持宽度
         */
        public static String buildKeepWidth(String url, int width) {
            // Example: a.jpg with width 300 becomes a.jpg?x-oss-process=image/resize,w_300.
            if (noNeed(url)) {
                return url;
            }
            String par = String.format(STRATEGY_KEEP_WIDTH, width);
            // The parameter is joined with '?', so the input URL is expected to carry no query
            // string of its own.
            return String.format("%s?%s=%s", url, CLIP_KEY, par);
        }

        /**
         * 大小保持高度
         */
        public static String buildKeepHeight(String url, int height) {
            if (noNeed(url)) {
                return url;
            }
            // Same shape with h_: height 200 gives image/resize,h_200, which fixes the height
            // instead of the width.
            String par = String.format(STRATEGY_KEEP_HEIGHT, height);
            return String.format("%s?%s=%s", url, CLIP_KEY, par);
        }

        /**
         * 调整大小
         */
        public static String buildResize(String url, int width, int height) {
            if (noNeed(url)) {
                return url;
            }
            // Both sizes are passed with m_fill. For example, 120 and 80 give
            // image/resize,m_fill,w_120,h_80.
            String par = String.format(STRATEGY_RESIZE, width, height);
            return String.format("%s?%s=%s", url, CLIP_KEY, par);
        }

        /**
         * True for an empty or null URL, where there is nothing to process. Also true for a URL
         * that already contains the x-oss-process key, so output of a build method passes through
         * untouched.
         */
        private static boolean noNeed(String url) {
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            if (url.contains(CLIP_KEY)) {
                return true;
            }
            return false;
        }

    }
}
