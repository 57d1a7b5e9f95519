/**
 * Stand-in for XPopup's ImageViewerPopupView (library not served): a full-screen pager of images
 * (loaded by the XPopupImageLoader; a tap on an image dismisses) on bgColor, with a snapshot of
 * the source view at its place on screen for the show animation, an optional "n/total" indicator,
 * and getImplLayoutId() inflated on top as customView. Page changes go to the
 * OnSrcViewUpdateListener. The default show animation just fades the background in; subclasses may
 * override doShowAnimation() with the fields below. There is no save button and no drag-to-close.
 */
package com.lxj.xpopup.core;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    protected PhotoViewContainer photoViewContainer;
    protected ViewPager pager;
    protected ImageView snapshotView;
    protected View customView;
    protected ImageView srcView;
    protected List<Object> urls = new ArrayList<>();
    protected int position;
    protected int bgColor = Color.rgb(32, 36, 46);
    protected int placeholderColor = Color.rgb(240, 240, 240);
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    protected XPopupImageLoader imageLoader;
    protected OnSrcViewUpdateListener srcViewUpdateListener;
    protected boolean isShowIndicator = true;
    protected boolean isShowPlaceholder = true;
    private TextView indicator;

    /** The pager's parent; {@code isReleasing} is set while an animation runs. */
    public static class PhotoViewContainer extends FrameLayout {
        public boolean isReleasing;

        public PhotoViewContainer(Context context) {
            super(context);
        }
    }

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView isShowIndicator(boolean show) {
        isShowIndicator = show;
        return this;
    }

    /** Accepted for compatibility: this stand-in has no save button. */
    public ImageViewerPopupView isShowSaveButton(boolean show) {
        return this;
    }

    public ImageViewerPopupView isShowPlaceholder(boolean show) {
        isShowPlaceholder = show;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls = urls;
        return this;
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url) {
        urls = new ArrayList<>(Collections.singletonList(url));
        return setSrcView(srcView, 0);
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        srcViewUpdateListener = listener;
        return this;
    }

    /** The view the viewer now belongs to (used for the next snapshot). */
    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    @Override
    protected void initPopupContent() {
        popupInfo.hasShadowBg = false;
        Context context = getContext();
        photoViewContainer = new PhotoViewContainer(context);
        addView(photoViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager = new ViewPager(context);
        pager.setAdapter(new ImagesAdapter());
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                updateIndicator();
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, i);
                }
            }
        });
        photoViewContainer.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        snapshotView = new ImageView(context);
        photoViewContainer.addView(snapshotView, new LayoutParams(0, 0));
        if (isShowIndicator && urls != null && urls.size() > 1) {
            indicator = new TextView(context);
            indicator.setTextColor(Color.WHITE);
            indicator.setPadding(0, 0, 0, 48);
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            updateIndicator();
        }
        if (getImplLayoutId() > 0) {
            customView = LayoutInflater.from(context).inflate(getImplLayoutId(), this, false);
            addView(customView);
        }
        resetForShow();
    }

    @Override
    protected void init() {
        if (photoViewContainer != null) {
            resetForShow();
        }
        super.init();
    }

    /** Start state of a show: background clear, pager hidden, snapshot over the source view. */
    private void resetForShow() {
        photoViewContainer.setBackgroundColor(Color.TRANSPARENT);
        pager.setVisibility(INVISIBLE);
        if (customView != null) {
            customView.setAlpha(0f);
        }
        snapshotView.setVisibility(srcView == null ? INVISIBLE : VISIBLE);
        if (srcView != null) {
            int[] at = new int[2];
            srcView.getLocationInWindow(at);
            snapshotView.setTranslationX(at[0]);
            snapshotView.setTranslationY(at[1]);
            snapshotView.setScaleType(srcView.getScaleType());
            snapshotView.setImageDrawable(srcView.getDrawable());
            LayoutParams params = (LayoutParams) snapshotView.getLayoutParams();
            params.width = srcView.getWidth();
            params.height = srcView.getHeight();
            snapshotView.setLayoutParams(params);
        }
    }

    /**
     * This stub shows the pager, background and custom view at once, with no animation, while
     * XPopup's viewer animates the image from the source view's place to full screen.
     */
    @Override
    public void doShowAnimation() {
        photoViewContainer.setBackgroundColor(bgColor);
        pager.setVisibility(VISIBLE);
        snapshotView.setVisibility(INVISIBLE);
        if (customView != null) {
            customView.setAlpha(1f);
        }
        doAfterShow();
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setText((position + 1) + "/" + urls.size());
        }
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            // Pages are plain ImageViews without pinch zoom, unlike XPopup's viewer, which uses
            // its own zoomable PhotoView.
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (isShowPlaceholder) {
                image.setBackgroundColor(placeholderColor);
            }
            image.setOnClickListener(v -> dismiss());
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.loadImage(i, urls.get(i), image);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object object) {
            container.removeView((View) object);
        }
    }
}
