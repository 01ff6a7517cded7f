/*
 * Finds the header, the movies/shows radio buttons with their group, and the pager of
 * fragment_swipe, and exposes them as typed final fields. The inflate overloads produce a root
 * view and hand it to bind. bind checks five ids in a fixed order and is the only place the
 * private constructor is called. So a returned binding never holds a null view, and a layout
 * missing any of them fails at bind time rather than on first use.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

/**
 * Typed references to the views of R.layout.fragment_swipe, rooted at a LinearLayout. Shared by
 * SwipeFragment and SearchFragment.
 */
public final class FragmentSwipeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton rbMovies;

  @NonNull
  public final RadioButton rbShows;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentSwipeBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton rbMovies, @NonNull RadioButton rbShows, @NonNull TextView tvHeader,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.rbMovies = rbMovies;
    this.rbShows = rbShows;
    this.tvHeader = tvHeader;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached, so any layout params declared on it are not
    // applied until something adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView gives the same result as
    // attaching directly, while still letting the parent supply layout params. A null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwipeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.radio_group;
      // If a view with this id exists but is not a RadioGroup, the assignment throws
      // ClassCastException instead of returning null.
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rb_movies;
      // Each lookup starts again from rootView, so the buttons are found wherever they sit below
      // the root, not only inside radio_group.
      RadioButton rbMovies = ViewBindings.findChildViewById(rootView, id);
      if (rbMovies == null) {
        break missingId;
      }

      id = R.id.rb_shows;
      RadioButton rbShows = ViewBindings.findChildViewById(rootView, id);
      if (rbShows == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The pager is checked last, so a layout missing both tv_header and view_pager reports only
      // tv_header.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // ClassCastException is thrown if the layout root is not a LinearLayout.
      return new FragmentSwipeBinding((LinearLayout) rootView, radioGroup, rbMovies, rbShows,
          tvHeader, viewPager);
    }
    // Turns the failing id into its full resource name for the message, so the exception shows
    // which view was absent rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
