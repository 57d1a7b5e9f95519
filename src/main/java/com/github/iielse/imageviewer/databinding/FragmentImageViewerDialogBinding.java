/*
 * Binds the fragment_image_viewer_dialog layout: an InterceptLayout root holding a BackgroundView,
 * a CircleIndicator3, an overlay ConstraintLayout and a ViewPager2. Both inflate overloads create
 * the tree and hand its root to bind. bind looks up the four children in a fixed order and either
 * builds the holder or throws, naming the first id it could not find.
 */
package com.github.iielse.imageviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.github.iielse.imageviewer.R;
import com.github.iielse.imageviewer.widgets.BackgroundView;
import com.github.iielse.imageviewer.widgets.InterceptLayout;

import me.relex.circleindicator.CircleIndicator3;

public final class FragmentImageViewerDialogBinding implements ViewBinding {
  @NonNull
  private final InterceptLayout rootView;

  @NonNull
  public final BackgroundView background;

  @NonNull
  public final CircleIndicator3 circleIndicator;

  @NonNull
  public final ConstraintLayout overlayView;

  @NonNull
  public final ViewPager2 viewer;

  private FragmentImageViewerDialogBinding(@NonNull InterceptLayout rootView,
      @NonNull BackgroundView background, @NonNull CircleIndicator3 circleIndicator,
      @NonNull ConstraintLayout overlayView, @NonNull ViewPager2 viewer) {
    this.rootView = rootView;
    this.background = background;
    this.circleIndicator = circleIndicator;
    this.overlayView = overlayView;
    this.viewer = viewer;
  }

  @Override
  @NonNull
  public InterceptLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageViewerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageViewerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the inflater return the layout root rather than parent, and bind
    // needs that root; parent still supplies the layout params. Attaching is then done by hand, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_image_viewer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageViewerDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the first missing view. For example,
    // if background is found but circle_indicator is absent, the message names circle_indicator
    // and the overlayView and viewer lookups never run.
    missingId: {
      id = R.id.background;
      BackgroundView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.circle_indicator;
      CircleIndicator3 circleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id.overlayView;
      ConstraintLayout overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.viewer;
      ViewPager2 viewer = ViewBindings.findChildViewById(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of any type other than InterceptLayout throws
      // ClassCastException here.
      return new FragmentImageViewerDialogBinding((InterceptLayout) rootView, background,
          circleIndicator, overlayView, viewer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
