/*
 * Looks up the views of fragment_search_slide once and keeps them as typed final fields, so
 * callers reach the list and the error overlay without searching again. Both inflate overloads end
 * in bind, and bind is the only caller of the private constructor. So an instance either exists
 * with every field filled or bind has thrown. The error_view child is wrapped by
 * LayoutErrorBinding.bind, so that overlay's own required views are checked during this bind as
 * well.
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
 * Typed references to the views of R.layout.fragment_search_slide, rooted at a FrameLayout.
 */
public final class FragmentSearchSlideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding built from the view found under error_view, giving direct access to its retry
   * button, progress bar and messages.
   */
  @NonNull
  public final LayoutErrorBinding errorView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentSearchSlideBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutErrorBinding errorView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build the root's layout params; attaching happens below.
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_search_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchSlideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Fails inside LayoutErrorBinding.bind if the overlay lacks one of its views, before
      // recycler_view is ever looked up.
      LayoutErrorBinding binding_errorView = LayoutErrorBinding.bind(errorView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // ClassCastException is thrown if the layout root is not a FrameLayout.
      return new FragmentSearchSlideBinding((FrameLayout) rootView, binding_errorView,
          recyclerView);
    }
    // id still holds the lookup that failed; for example, when error_view is found but the list is
    // not, the message names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
