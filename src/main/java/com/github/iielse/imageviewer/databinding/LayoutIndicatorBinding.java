/*
 * Binds the layout_indicator layout, whose only bound view is its ConstraintLayout root, exposed
 * both through getRoot and as indicatorDecor. No child is looked up by id, so bind has no
 * missing-id branch.
 */
package com.github.iielse.imageviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.iielse.imageviewer.R;

public final class LayoutIndicatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout indicatorDecor;

  private LayoutIndicatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout indicatorDecor) {
    this.rootView = rootView;
    this.indicatorDecor = indicatorDecor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the layout root is returned. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndicatorBinding bind(@NonNull View rootView) {
    // With no id lookups, this null check is the only guard in bind. A root that is not a
    // ConstraintLayout fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ConstraintLayout indicatorDecor = (ConstraintLayout) rootView;

    return new LayoutIndicatorBinding((ConstraintLayout) rootView, indicatorDecor);
  }
}
