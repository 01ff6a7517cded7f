/*
 * Gives typed access to the fragment_grid layout, which is rooted at a RelativeLayout. inflate
 * turns the resource into views, bind resolves fifteen required children by id in field order, and
 * the private constructor stores them in final fields. Every field is a plain view; none is a
 * nested binding. A binding exists only if every lookup succeeded, so callers can use any field
 * without a null check, and bind's NullPointerException names the first absent id.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;
import com.dorlezo.android.R;

public final class FragmentGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnAz;

  @NonNull
  public final MaterialButton btnLatest;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnTop;

  @NonNull
  public final ImageView ivError;

  /**
   * Its id is R.id.legendContainer, spelled in camelCase like legendEnd, legendStart and
   * yearRangeSlider, unlike the snake_case ids here. Renaming the layout id means changing the
   * constant used in bind.
   */
  @NonNull
  public final RelativeLayout legendContainer;

  @NonNull
  public final TextView legendEnd;

  @NonNull
  public final TextView legendStart;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarBottom;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout topCont;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final RangeSlider yearRangeSlider;

  /**
   * Only bind calls this. It has four MaterialButton, four TextView and two ProgressBar
   * parameters, so swapping two arguments of the same type would still compile but wire the wrong
   * view to a field.
   */
  private FragmentGridBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton btnAz,
      @NonNull MaterialButton btnLatest, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnTop, @NonNull ImageView ivError,
      @NonNull RelativeLayout legendContainer, @NonNull TextView legendEnd,
      @NonNull TextView legendStart, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBarBottom, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout topCont, @NonNull TextView tvError, @NonNull TextView tvHeader,
      @NonNull RangeSlider yearRangeSlider) {
    this.rootView = rootView;
    this.btnAz = btnAz;
    this.btnLatest = btnLatest;
    this.btnRetry = btnRetry;
    this.btnTop = btnTop;
    this.ivError = ivError;
    this.legendContainer = legendContainer;
    this.legendEnd = legendEnd;
    this.legendStart = legendStart;
    this.progressBar = progressBar;
    this.progressBarBottom = progressBarBottom;
    this.recyclerView = recyclerView;
    this.topCont = topCont;
    this.tvError = tvError;
    this.tvHeader = tvHeader;
    this.yearRangeSlider = yearRangeSlider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only to build the root's layout params. Attaching is left to
    // addView below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGridBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is reassigned before every lookup, so a break leaves it on the failing view. If both
    // iv_error and tv_error were absent, the message would name iv_error because it is checked
    // first.
    missingId: {
      id = R.id.btn_az;
      MaterialButton btnAz = ViewBindings.findChildViewById(rootView, id);
      if (btnAz == null) {
        break missingId;
      }

      id = R.id.btn_latest;
      MaterialButton btnLatest = ViewBindings.findChildViewById(rootView, id);
      if (btnLatest == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btn_top;
      MaterialButton btnTop = ViewBindings.findChildViewById(rootView, id);
      if (btnTop == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.legendContainer;
      RelativeLayout legendContainer = ViewBindings.findChildViewById(rootView, id);
      if (legendContainer == null) {
        break missingId;
      }

      id = R.id.legendEnd;
      TextView legendEnd = ViewBindings.findChildViewById(rootView, id);
      if (legendEnd == null) {
        break missingId;
      }

      id = R.id.legendStart;
      TextView legendStart = ViewBindings.findChildViewById(rootView, id);
      if (legendStart == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_bottom;
      ProgressBar progressBarBottom = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBottom == null) {
        break missingId;
      }

      // FragmentGenresBinding also looks up R.id.recycler_view. Each search is limited to its own
      // rootView's subtree, so the shared id does not mix up views across the two layouts.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.top_cont;
      ConstraintLayout topCont = ViewBindings.findChildViewById(rootView, id);
      if (topCont == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.yearRangeSlider;
      RangeSlider yearRangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (yearRangeSlider == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all fifteen lookups pass. A root of another
      // ViewGroup type that holds these children therefore fails with ClassCastException, not with
      // the missing-view message.
      return new FragmentGridBinding((RelativeLayout) rootView, btnAz, btnLatest, btnRetry, btnTop,
          ivError, legendContainer, legendEnd, legendStart, progressBar, progressBarBottom,
          recyclerView, topCont, tvError, tvHeader, yearRangeSlider);
    }
    // The exception names the first view not found, for example
    // "com.dorlezo.android:id/btn_top".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
