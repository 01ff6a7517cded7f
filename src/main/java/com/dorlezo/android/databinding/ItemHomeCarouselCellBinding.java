/*
 * Binds one carousel cell: it inflates the cell layout or takes an existing view and resolves
 * eleven children into final fields. The children are two buttons, a plain gradient view, a
 * background image and seven text views. Every path runs through bind, which looks the children up
 * in a fixed order and either builds the binding or throws on the first absent one. The root is
 * kept privately and returned by getRoot.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorlezo.android.R;

/**
 * Instances come only from bind through the private constructor, so every field refers to a view
 * found under the same root.
 */
public final class ItemHomeCarouselCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnTrailer;

  /**
   * Typed as plain View, so any view class carrying the gradient ID passes the lookup, but callers
   * get only base View methods.
   */
  @NonNull
  public final View gradient;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvGenre;

  @NonNull
  public final TextView tvQuality;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  /**
   * Argument order must match the call in bind. Most parameters share the TextView type, so
   * swapping two of them still compiles but wires the wrong views.
   */
  private ItemHomeCarouselCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnPlay, @NonNull MaterialButton btnTrailer, @NonNull View gradient,
      @NonNull ImageView ivBackground, @NonNull TextView tvDescription,
      @NonNull TextView tvDuration, @NonNull TextView tvGenre, @NonNull TextView tvQuality,
      @NonNull TextView tvRating, @NonNull TextView tvTitle, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnTrailer = btnTrailer;
    this.gradient = gradient;
    this.ivBackground = ivBackground;
    this.tvDescription = tvDescription;
    this.tvDuration = tvDuration;
    this.tvGenre = tvGenre;
    this.tvQuality = tvQuality;
    this.tvRating = tvRating;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeCarouselCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeCarouselCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while parent still provides layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.item_home_carousel_cell, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent with true fails here with a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeCarouselCellBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups follow alphabetical ID order, so if both tv_genre and tv_year are absent, the
      // error names tv_genre.
      id = R.id.btn_play;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_trailer;
      MaterialButton btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.gradient;
      // Declared as View, so this lookup cannot fail on type; only absence of the ID stops it.
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_genre;
      TextView tvGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvGenre == null) {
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

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws, even though all eleven children
      // were found.
      return new ItemHomeCarouselCellBinding((ConstraintLayout) rootView, btnPlay, btnTrailer,
          gradient, ivBackground, tvDescription, tvDuration, tvGenre, tvQuality, tvRating, tvTitle,
          tvYear);
    }
    // For an absent tv_year, id still holds R.id.tv_year here and the message ends in id/tv_year.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
