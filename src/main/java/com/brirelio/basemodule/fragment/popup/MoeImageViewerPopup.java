/*
 * Shows a full-screen image viewer built on XPopup's ImageViewerPopupView, with a black backdrop
 * and a CircleIndicator in place of the library's own indicator. showMoeImages and
 * showMoeSingleImage set up a new popup and show it, and onCreate then binds the indicator to the
 * pager. When a source view is set, doShowAnimation animates snapshotView from its starting bounds
 * to the full container while animateShadowBg fades the backdrop. photoViewContainer.isReleasing
 * stays true until that transition ends. The listener set by each helper keeps the source view in
 * step with the open page.
 */
package com.brirelio.basemodule.fragment.popup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.viewpager.widget.ViewPager;

import com.brirelio.basemodule.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MoeImageViewerPopup extends ImageViewerPopupView {

    public MoeImageViewerPopup(Context context) {
        super(context);
        // A fully transparent placeholder colour, so no tinted block shows while an image loads.
        placeholderColor = Color.TRANSPARENT;
    }

    /**
     * Uses this module's layout, which must contain a CircleIndicator with id circle_indicator,
     * because onCreate looks that view up.
     */
    protected int getImplLayoutId() {
        return R.layout.base_image_viewer_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        CircleIndicator indicator = findViewById(R.id.circle_indicator);
        indicator.setViewPager(pager);
        // Hides the dots when the list is null or holds one image, since paging has nothing to
        // show; two or more images keep them visible.
        if (urls == null || urls.size() <= 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * The pages of viewPager are assumed to be ImageViews. The listener passes on the ImageView
     * child laid out at the current page, or null if none is.
     */
    public static void showMoeImages(Context context, ViewPager viewPager, ImageView imageView, List<Object> urls, int position) {
        MoeImageViewerPopup customPopup = new MoeImageViewerPopup(context);
        customPopup.isShowIndicator(false);
        customPopup.isShowSaveButton(false);
        customPopup.setImageUrls(urls);
        customPopup.isShowPlaceholder(false);
        customPopup.setSrcView(imageView, position);
        customPopup.setXPopupImageLoader(new SmartGlideImageLoader(false, R.drawable.ic_default_header));
        customPopup.setBgColor(Color.BLACK);
        // On each page change the host ViewPager jumps to the same index without animation. The
        // ImageView it now shows then becomes the source view, so the view the popup links back to
        // matches the open page.
        customPopup.setSrcViewUpdateListener((popupView, newPosition) -> {
            viewPager.setCurrentItem(newPosition, false);
            popupView.updateSrcView(findCurrentPageView(viewPager));
        });
        new XPopup.Builder(context).isDestroyOnDismiss(false).asCustom(customPopup).show();
    }

    /**
     * Finds the current page by scanning the pager's children for the one whose left edge, minus
     * the left padding, equals scrollX. For pages 1080 px wide with no padding and item 2
     * selected, scrollX is 2160, so the child at left 2160 matches. Decor views and children that
     * are not ImageViews never match, and null is returned when nothing does.
     */
    private static ImageView findCurrentPageView(ViewPager pager) {
        int scrollX = pager.getScrollX();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ImageView
                    && !((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && child.getLeft() - pager.getPaddingLeft() == scrollX) {
                return (ImageView) child;
            }
        }
        return null;
    }

    public static void showMoeSingleImage(Context context, ImageView imageView, Object url) {
        MoeImageViewerPopup customPopup = new MoeImageViewerPopup(context);
        customPopup.isShowIndicator(false);
        customPopup.isShowSaveButton(false);
        customPopup.setSingleSrcView(imageView, url);
        customPopup.isShowPlaceholder(false);
        customPopup.setXPopupImageLoader(new SmartGlideImageLoader(false, R.drawable.ic_default_header));
        customPopup.setBgColor(Color.BLACK);
        // Only one source view and URL are given, so whatever newPosition arrives, the source view
        // is reset to the same imageView.
        customPopup.setSrcViewUpdateListener((popupView, newPosition) -> {
            popupView.updateSrcView(imageView);
        });
        new XPopup.Builder(context).isDestroyOnDismiss(false).asCustom(customPopup).show();
    }

    /**
     * With a source view, the work is posted so it runs after the next layout pass.
     * beginDelayedTransition records the snapshot's current bounds before the size, translation
     * and scale type below change, then animates from those bounds to the full container.
     */
    @Override
    public void doShowAnimation() {
        // 没有srcView，直接显示，不执行动画
        if (srcView == null) {
            photoViewContainer.setBackgroundColor(bgColor);
            pager.setVisibility(View.VISIBLE);
            photoViewContainer.isReleasing = false;
            doAfterShow();
            if (customView != null) {
                customView.setAlpha(1f);
                customView.setVisibility(View.VISIBLE);
            }
            return;
        }
        photoViewContainer.isReleasing = true;
        if (customView != null) customView.setVisibility(View.VISIBLE);
        snapshotView.setVisibility(View.INVISIBLE);
        doAfterShow();
        snapshotView.post(new Runnable() {
            @Override
            public void run() {
                TransitionManager.beginDelayedTransition((ViewGroup) snapshotView.getParent(),
                        new TransitionSet()
                                .setDuration(getAnimationDuration())
                                .addTransition(new ChangeBounds())
                                .addTransition(new ChangeTransform())
                                .addTransition(new ChangeImageTransform())
                                .setInterpolator(new FastOutSlowInInterpolator())
                                .addListener(new TransitionListenerAdapter() {
                                    @Override
                                    public void onTransitionEnd(@NonNull Transition transition) {
                                        pager.setVisibility(View.VISIBLE);
                                        snapshotView.setVisibility(INVISIBLE);
                                        photoViewContainer.isReleasing = false;
                                    }
                                }));

                // Clearing translation, switching to FIT_CENTER and sizing the snapshot to the
                // container set the end state that ChangeBounds, ChangeTransform and
                // ChangeImageTransform animate towards.
                snapshotView.setTranslationY(0);
                snapshotView.setTranslationX(0);
                snapshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                XPopupUtils.setWidthHeight(snapshotView, photoViewContainer.getWidth(), photoViewContainer.getHeight());
                animateShadowBg(bgColor);

                // 和Transition同步
                if (customView != null)
                    customView.animate().alpha(1f).setDuration(getAnimationDuration()).start();
            }
        });

    }

    /**
     * Fades the container background from its current colour to endColor over the transition's
     * duration, using the superclass's argbEvaluator on a linear curve. The background must
     * already be a ColorDrawable for the cast to succeed. Going from transparent to black, the
     * halfway frame is black at about half alpha.
     */
    private void animateShadowBg(int endColor) {
        final int startColor = ((ColorDrawable) photoViewContainer.getBackground()).getColor();
        ValueAnimator bgAnimator = ValueAnimator.ofFloat(0f, 1f);
        bgAnimator.addUpdateListener(animation -> photoViewContainer.setBackgroundColor((Integer) argbEvaluator.evaluate(animation.getAnimatedFraction(), startColor, endColor)));
        bgAnimator.setDuration(getAnimationDuration()).setInterpolator(new LinearInterpolator());
        bgAnimator.start();
    }

}
