/*
 * Exposes the background image and the title, year, duration, rating and quality text of an
 * item_search_list row as typed final fields. The inflate overloads produce the row's root and
 * hand it to bind. bind resolves six ids one after another and is the only caller of the private
 * constructor. So a binding either holds all six views or was never created, and a row layout
 * missing one fails at bind time rather than while data is being shown.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

/**
 * Typed references to the views of R.layout.item_search_list (one search result row), rooted at a
 * LinearLayout.
 */
public final class ItemSearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Image view for the row's background picture; filling it is left to callers.
   */
  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvQuality;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  private ItemSearchListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBackground,
      @NonNull TextView tvDuration, @NonNull TextView tvQuality, @NonNull TextView tvRating,
      @NonNull TextView tvTitle, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.tvDuration = tvDuration;
    this.tvQuality = tvQuality;
    this.tvRating = tvRating;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row is inflated detached, without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout params only; the row is attached below and only when asked, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.iv_background;
      // The lookup is typed by the assignment; a view with this id that is not an ImageView throws
      // ClassCastException here.
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      // Each later lookup runs only after the previous one succeeded, so the order of these blocks
      // decides which id a failure reports.
      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_quality;
      TextView tvQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvQuality == null) {
        break missingId;
      }

      id = R.id.tv_rating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last of the six checks; reaching the return means every field below is non-null.
      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // ClassCastException is thrown if the layout root is not a LinearLayout.
      return new ItemSearchListBinding((LinearLayout) rootView, ivBackground, tvDuration, tvQuality,
          tvRating, tvTitle, tvYear);
    }
    // id still holds the failing lookup; for example, with iv_background and tv_duration found but
    // tv_quality missing, the message names tv_quality.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
