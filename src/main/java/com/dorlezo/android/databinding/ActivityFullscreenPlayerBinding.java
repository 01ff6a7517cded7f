/*
 * Wraps the inflated activity_fullscreen_player tree so callers get its root typed as a
 * FrameLayout. inflate builds the tree and hands it to bind, which checks for null and casts.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorlezo.android.R;

/**
 * Binding for activity_fullscreen_player: only its FrameLayout root.
 */
public final class ActivityFullscreenPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityFullscreenPlayerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, so root is the layout's own top view; passing
    // attachToRoot true would return the parent instead. When attachToParent is true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_fullscreen_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenPlayerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout's top view is not a FrameLayout.
    return new ActivityFullscreenPlayerBinding((FrameLayout) rootView);
  }
}
