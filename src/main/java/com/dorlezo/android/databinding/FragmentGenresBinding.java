/*
 * Binds the fragment_genres layout, whose root is a ConstraintLayout, to typed fields. inflate
 * creates the tree, bind resolves six required children by id, and the private constructor stores
 * them. errorView holds a nested LayoutErrorBinding rather than the included view itself. A
 * missing id stops bind with a NullPointerException that names it, so a returned binding always
 * has every field set.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.dorlezo.android.R;

public final class FragmentGenresBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutErrorBinding errorView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final MaterialRadioButton rbMovies;

  @NonNull
  public final MaterialRadioButton rbShows;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvHeader;

  private FragmentGenresBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutErrorBinding errorView, @NonNull RadioGroup radioGroup,
      @NonNull MaterialRadioButton rbMovies, @NonNull MaterialRadioButton rbShows,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.radioGroup = radioGroup;
    this.rbMovies = rbMovies;
    this.rbShows = rbShows;
    this.recyclerView = recyclerView;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater call so that the returned root is the inflated
    // ConstraintLayout and not parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_genres, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenresBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups search the whole subtree below rootView, so rbMovies and rbShows are found whether
    // or not they sit inside radioGroup. When several ids are missing, the order of these steps
    // decides which one is reported.
    missingId: {
      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The field receives this nested binding, not the error_view View found just above.
      LayoutErrorBinding binding_errorView = LayoutErrorBinding.bind(errorView);

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rb_movies;
      MaterialRadioButton rbMovies = ViewBindings.findChildViewById(rootView, id);
      if (rbMovies == null) {
        break missingId;
      }

      id = R.id.rb_shows;
      MaterialRadioButton rbShows = ViewBindings.findChildViewById(rootView, id);
      if (rbShows == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise it throws
      // ClassCastException here, after every child was already found.
      return new FragmentGenresBinding((ConstraintLayout) rootView, binding_errorView, radioGroup,
          rbMovies, rbShows, recyclerView, tvHeader);
    }
    // id holds the last constant assigned before the break, so the message names exactly the view
    // whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
