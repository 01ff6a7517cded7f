/*
 * Binds the filter dialog layout and exposes its controls as typed fields: two radio groups, six
 * radio buttons, a rating bar, a year range slider, two text views, a categories list, a scroll
 * container, three action buttons and the error overlay. inflate creates the tree, and bind
 * resolves all eighteen children under the FrameLayout root in one pass, failing on the first one
 * missing. The included error layout is wrapped in LayoutErrorBinding as soon as it is found, so
 * its views are reached through errorView. No values are read or set here.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;
import com.willy.ratingbar.BaseRatingBar;
import com.dorlezo.android.R;

/**
 * Typed references to the views of dialog_filter, rooted at a FrameLayout: type, quality, rating,
 * years and genres of the filter sheet, its buttons and the included error layout.
 */
public final class DialogFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnClose;

  /**
   * A child binding, not a View; its root is the view found under error_view.
   */
  @NonNull
  public final LayoutErrorBinding errorView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RadioGroup radioGroupQuality;

  @NonNull
  public final RadioGroup radioGroupType;

  /**
   * Held as the library's base rating bar type, so subclass-specific methods need a cast.
   */
  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbFhd;

  @NonNull
  public final RadioButton rbHd;

  @NonNull
  public final RadioButton rbLq;

  @NonNull
  public final RadioButton rbMovies;

  @NonNull
  public final RadioButton rbShows;

  @NonNull
  public final RecyclerView recyclerViewCategories;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvYear;

  /**
   * RangeSlider reports its thumbs as a list of Float values, so year bounds come out of it as
   * floats.
   */
  @NonNull
  public final RangeSlider yearRangeSlider;

  private DialogFilterBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnApply, @NonNull MaterialButton btnClear,
      @NonNull MaterialButton btnClose, @NonNull LayoutErrorBinding errorView,
      @NonNull NestedScrollView nestedScrollView, @NonNull RadioGroup radioGroupQuality,
      @NonNull RadioGroup radioGroupType, @NonNull BaseRatingBar ratingBar,
      @NonNull RadioButton rbAll, @NonNull RadioButton rbFhd, @NonNull RadioButton rbHd,
      @NonNull RadioButton rbLq, @NonNull RadioButton rbMovies, @NonNull RadioButton rbShows,
      @NonNull RecyclerView recyclerViewCategories, @NonNull TextView tvRating,
      @NonNull TextView tvYear, @NonNull RangeSlider yearRangeSlider) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnClear = btnClear;
    this.btnClose = btnClose;
    this.errorView = errorView;
    this.nestedScrollView = nestedScrollView;
    this.radioGroupQuality = radioGroupQuality;
    this.radioGroupType = radioGroupType;
    this.ratingBar = ratingBar;
    this.rbAll = rbAll;
    this.rbFhd = rbFhd;
    this.rbHd = rbHd;
    this.rbLq = rbLq;
    this.rbMovies = rbMovies;
    this.rbShows = rbShows;
    this.recyclerViewCategories = recyclerViewCategories;
    this.tvRating = tvRating;
    this.tvYear = tvYear;
    this.yearRangeSlider = yearRangeSlider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, because the root must stay the FrameLayout for the cast
    // in bind. addView on a non-null parent is done separately.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned just before its lookup. After any break, id therefore holds the missing
    // view's id, and getResourceName can turn it into a readable name for the message.
    missingId: {
      id = R.id.btn_apply;
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_close;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Bound right away, before nested_scroll_view and the later views are looked up, so anything
      // this call throws comes ahead of a missing-view error for them.
      LayoutErrorBinding binding_errorView = LayoutErrorBinding.bind(errorView);

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.radio_group_quality;
      RadioGroup radioGroupQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupQuality == null) {
        break missingId;
      }

      id = R.id.radio_group_type;
      RadioGroup radioGroupType = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupType == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // The six radio buttons are looked up from the root as separate fields; this binding does
      // not record which group each belongs to.
      id = R.id.rb_all;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rb_fhd;
      RadioButton rbFhd = ViewBindings.findChildViewById(rootView, id);
      if (rbFhd == null) {
        break missingId;
      }

      id = R.id.rb_hd;
      RadioButton rbHd = ViewBindings.findChildViewById(rootView, id);
      if (rbHd == null) {
        break missingId;
      }

      id = R.id.rb_lq;
      RadioButton rbLq = ViewBindings.findChildViewById(rootView, id);
      if (rbLq == null) {
        break missingId;
      }

      id = R.id.rb_movies;
      RadioButton rbMovies = ViewBindings.findChildViewById(rootView, id);
      if (rbMovies == null) {
        break missingId;
      }

      id = R.id.rb_shows;
      RadioButton rbShows = ViewBindings.findChildViewById(rootView, id);
      if (rbShows == null) {
        break missingId;
      }

      // This binding sets no adapter or layout manager on the categories list.
      id = R.id.recycler_view_categories;
      RecyclerView recyclerViewCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCategories == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.year_range_slider;
      RangeSlider yearRangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (yearRangeSlider == null) {
        break missingId;
      }

      // All eighteen references reach the constructor non-null; the root cast throws
      // ClassCastException if dialog_filter's top view is not a FrameLayout.
      return new DialogFilterBinding((FrameLayout) rootView, btnApply, btnClear, btnClose,
          binding_errorView, nestedScrollView, radioGroupQuality, radioGroupType, ratingBar, rbAll,
          rbFhd, rbHd, rbLq, rbMovies, rbShows, recyclerViewCategories, tvRating, tvYear,
          yearRangeSlider);
    }
    // Reached only through a break, with id set to the first missing view in lookup order; for
    // example, with rb_hd and tv_year both absent, the message names rb_hd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
