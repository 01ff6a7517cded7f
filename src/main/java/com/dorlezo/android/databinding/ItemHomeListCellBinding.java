/*
 * Binds a list cell whose root is a CardView and exposes sixteen fields. Fifteen of them come from
 * lookups; the sixteenth, mainCard, is the root itself. The cell carries stat groups for shows,
 * episodes and movies, a background image, a progress container and several text views. bind
 * checks the children in a fixed order, takes the root as mainCard partway through, and builds the
 * binding or throws naming the first absent ID. The inflate methods only create the view tree and
 * pass it to bind.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

public final class ItemHomeListCellBinding implements ViewBinding {
  /**
   * Holds the same object as mainCard, so getRoot and mainCard can be used interchangeably.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clStatsShows;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final LinearLayoutCompat llStatsEpisodes;

  @NonNull
  public final LinearLayoutCompat llStatsMovies;

  /**
   * Never looked up by ID; bind fills it by casting the root, so a child with a main_card ID would
   * not be used here.
   */
  @NonNull
  public final CardView mainCard;

  @NonNull
  public final ConstraintLayout mainCont;

  /**
   * Typed as LinearLayout, so a view of another class under progress_bar fails with a
   * ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final TextView tvDurationMovies;

  @NonNull
  public final TextView tvMetadataEpisodes;

  @NonNull
  public final TextView tvQualityMovies;

  @NonNull
  public final TextView tvRatingMovies;

  @NonNull
  public final TextView tvRatingShows;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleCast;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final TextView tvYearShows;

  /**
   * Receives rootView and mainCard as the same CardView. Order must match the call in bind because
   * most of the text parameters share the TextView type.
   */
  private ItemHomeListCellBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clStatsShows, @NonNull ImageView ivBackground,
      @NonNull LinearLayoutCompat llStatsEpisodes, @NonNull LinearLayoutCompat llStatsMovies,
      @NonNull CardView mainCard, @NonNull ConstraintLayout mainCont,
      @NonNull LinearLayout progressBar, @NonNull TextView tvDurationMovies,
      @NonNull TextView tvMetadataEpisodes, @NonNull TextView tvQualityMovies,
      @NonNull TextView tvRatingMovies, @NonNull TextView tvRatingShows, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleCast, @NonNull TextView tvYear, @NonNull TextView tvYearShows) {
    this.rootView = rootView;
    this.clStatsShows = clStatsShows;
    this.ivBackground = ivBackground;
    this.llStatsEpisodes = llStatsEpisodes;
    this.llStatsMovies = llStatsMovies;
    this.mainCard = mainCard;
    this.mainCont = mainCont;
    this.progressBar = progressBar;
    this.tvDurationMovies = tvDurationMovies;
    this.tvMetadataEpisodes = tvMetadataEpisodes;
    this.tvQualityMovies = tvQualityMovies;
    this.tvRatingMovies = tvRatingMovies;
    this.tvRatingShows = tvRatingShows;
    this.tvTitle = tvTitle;
    this.tvTitleCast = tvTitleCast;
    this.tvYear = tvYear;
    this.tvYearShows = tvYearShows;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent shape the layout parameters without attaching; attaching is left
    // to the next step.
    View root = inflater.inflate(R.layout.item_home_list_cell, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeListCellBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order, so if cl_stats_shows and tv_year are both absent,
      // only cl_stats_shows is reported.
      id = R.id.cl_stats_shows;
      ConstraintLayout clStatsShows = ViewBindings.findChildViewById(rootView, id);
      if (clStatsShows == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ll_stats_episodes;
      LinearLayoutCompat llStatsEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (llStatsEpisodes == null) {
        break missingId;
      }

      id = R.id.ll_stats_movies;
      LinearLayoutCompat llStatsMovies = ViewBindings.findChildViewById(rootView, id);
      if (llStatsMovies == null) {
        break missingId;
      }

      // Takes the root itself without a lookup, so id keeps R.id.ll_stats_movies and this step
      // cannot trigger the missing-view path. A root that is not a CardView throws
      // ClassCastException here, but only after the first four children were found; an earlier
      // absent child is reported first.
      CardView mainCard = (CardView) rootView;

      id = R.id.main_cont;
      // Resumes the ID checks after the root cast; main_cont is the first ID looked up after
      // mainCard.
      ConstraintLayout mainCont = ViewBindings.findChildViewById(rootView, id);
      if (mainCont == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_duration_movies;
      TextView tvDurationMovies = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationMovies == null) {
        break missingId;
      }

      id = R.id.tv_metadata_episodes;
      TextView tvMetadataEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (tvMetadataEpisodes == null) {
        break missingId;
      }

      id = R.id.tv_quality_movies;
      TextView tvQualityMovies = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityMovies == null) {
        break missingId;
      }

      id = R.id.tv_rating_movies;
      TextView tvRatingMovies = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingMovies == null) {
        break missingId;
      }

      id = R.id.tv_rating_shows;
      TextView tvRatingShows = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingShows == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_cast;
      TextView tvTitleCast = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCast == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.tv_year_shows;
      TextView tvYearShows = ViewBindings.findChildViewById(rootView, id);
      if (tvYearShows == null) {
        break missingId;
      }

      // The same root is cast again and passed twice, once as the private root and once as
      // mainCard.
      return new ItemHomeListCellBinding((CardView) rootView, clStatsShows, ivBackground,
          llStatsEpisodes, llStatsMovies, mainCard, mainCont, progressBar, tvDurationMovies,
          tvMetadataEpisodes, tvQualityMovies, tvRatingMovies, tvRatingShows, tvTitle, tvTitleCast,
          tvYear, tvYearShows);
    }
    // id names whichever of the fifteen lookups failed; an absent tv_title_cast gives a message
    // ending in id/tv_title_cast.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
