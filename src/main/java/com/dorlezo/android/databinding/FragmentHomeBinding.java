/*
 * Binds the home screen layout. bind finds the included error overlay and the rv_home list under
 * the FrameLayout root, wraps the overlay in LayoutErrorBinding and returns both. inflate builds
 * the tree first and defers to bind, so both paths share the same checks.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

/**
 * Typed references to the views of fragment_home, rooted at a FrameLayout: the sections list and
 * the included error layout over it.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutErrorBinding errorView;

  @NonNull
  public final RecyclerView rvHome;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull LayoutErrorBinding errorView,
      @NonNull RecyclerView rvHome) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.rvHome = rvHome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the FrameLayout itself; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The overlay binding is made before rv_home is looked up, so anything this call throws
      // comes before the rv_home check.
      LayoutErrorBinding binding_errorView = LayoutErrorBinding.bind(errorView);

      id = R.id.rv_home;
      RecyclerView rvHome = ViewBindings.findChildViewById(rootView, id);
      if (rvHome == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if fragment_home's top view is not a FrameLayout.
      return new FragmentHomeBinding((FrameLayout) rootView, binding_errorView, rvHome);
    }
    // When error_view and rv_home are both missing, the message names error_view, the first id
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
