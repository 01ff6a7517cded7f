/*
 * Wraps the inflated fragment_details layout in a typed holder. inflate builds the view tree from
 * the layout resource, bind looks up each required child by id, and the private constructor stores
 * the results in public final fields. Three fields hold nested bindings rather than views:
 * errorView wraps its included view with LayoutErrorBinding, while lrCast and lrSuggestions each
 * wrap theirs with ItemHomeListBinding. bind creates an instance only after every lookup has
 * succeeded, so callers can read any field without a null check. getRoot hands back the same
 * LinearLayout that bind received, and that object is also stored in topRoot.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorlezo.android.R;

/**
 * Every field is final and set once in the constructor, so a binding keeps referring to the views
 * of the tree it was bound to and is never re-pointed at another tree.
 */
public final class FragmentDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the ViewBinding interface can return it with its
   * concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFavourite;

  @NonNull
  public final MaterialButton btnLater;

  @NonNull
  public final AppCompatImageButton btnPlay;

  @NonNull
  public final MaterialButton btnTrailer;

  /**
   * This is a nested binding, not a View: bind finds the error_view child and passes it to
   * LayoutErrorBinding.bind, then stores the result here.
   */
  @NonNull
  public final LayoutErrorBinding errorView;

  @NonNull
  public final ProgressBar favouriteProgress;

  @NonNull
  public final FragmentContainerView fragmentPlayer;

  @NonNull
  public final RelativeLayout fragmentPlayerCont;

  @NonNull
  public final AppCompatImageView ivThumbnail;

  @NonNull
  public final LinearLayoutCompat llCast;

  /**
   * lrCast and lrSuggestions share the ItemHomeListBinding type but are two separate instances,
   * bound to the lr_cast and lr_suggestions subtrees respectively.
   */
  @NonNull
  public final ItemHomeListBinding lrCast;

  @NonNull
  public final ItemHomeListBinding lrSuggestions;

  /**
   * A ConstraintLayout found by the id R.id.parent inside the layout; it is unrelated to the
   * ViewGroup parameter named parent in inflate.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout skipNextCont;

  @NonNull
  public final AppCompatSpinner spinnerEpisode;

  @NonNull
  public final AppCompatSpinner spinnerSeason;

  /**
   * Refers to the same object as rootView, because bind passes the root in both constructor
   * positions.
   */
  @NonNull
  public final LinearLayout topRoot;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDirectorCast;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvGenre;

  @NonNull
  public final TextView tvHeaderCast;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvQuality;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvSkipNo;

  @NonNull
  public final TextView tvSkipYes;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ProgressBar watchLaterProgress;

  /**
   * Private, so only bind creates instances. It stores references without checks and relies on
   * bind's argument order. With eleven TextView parameters, swapping two of them would still
   * compile but would wire the wrong view to a field.
   */
  private FragmentDetailsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnFavourite,
      @NonNull MaterialButton btnLater, @NonNull AppCompatImageButton btnPlay,
      @NonNull MaterialButton btnTrailer, @NonNull LayoutErrorBinding errorView,
      @NonNull ProgressBar favouriteProgress, @NonNull FragmentContainerView fragmentPlayer,
      @NonNull RelativeLayout fragmentPlayerCont, @NonNull AppCompatImageView ivThumbnail,
      @NonNull LinearLayoutCompat llCast, @NonNull ItemHomeListBinding lrCast,
      @NonNull ItemHomeListBinding lrSuggestions, @NonNull ConstraintLayout parent,
      @NonNull ScrollView scrollView, @NonNull LinearLayout skipNextCont,
      @NonNull AppCompatSpinner spinnerEpisode, @NonNull AppCompatSpinner spinnerSeason,
      @NonNull LinearLayout topRoot, @NonNull TextView tvDescription,
      @NonNull TextView tvDirectorCast, @NonNull TextView tvDuration, @NonNull TextView tvGenre,
      @NonNull TextView tvHeaderCast, @NonNull TextView tvLoading, @NonNull TextView tvQuality,
      @NonNull TextView tvRating, @NonNull TextView tvSkipNo, @NonNull TextView tvSkipYes,
      @NonNull TextView tvTitle, @NonNull ProgressBar watchLaterProgress) {
    this.rootView = rootView;
    this.btnFavourite = btnFavourite;
    this.btnLater = btnLater;
    this.btnPlay = btnPlay;
    this.btnTrailer = btnTrailer;
    this.errorView = errorView;
    this.favouriteProgress = favouriteProgress;
    this.fragmentPlayer = fragmentPlayer;
    this.fragmentPlayerCont = fragmentPlayerCont;
    this.ivThumbnail = ivThumbnail;
    this.llCast = llCast;
    this.lrCast = lrCast;
    this.lrSuggestions = lrSuggestions;
    this.parent = parent;
    this.scrollView = scrollView;
    this.skipNextCont = skipNextCont;
    this.spinnerEpisode = spinnerEpisode;
    this.spinnerSeason = spinnerSeason;
    this.topRoot = topRoot;
    this.tvDescription = tvDescription;
    this.tvDirectorCast = tvDirectorCast;
    this.tvDuration = tvDuration;
    this.tvGenre = tvGenre;
    this.tvHeaderCast = tvHeaderCast;
    this.tvLoading = tvLoading;
    this.tvQuality = tvQuality;
    this.tvRating = tvRating;
    this.tvSkipNo = tvSkipNo;
    this.tvSkipYes = tvSkipYes;
    this.tvTitle = tvTitle;
    this.watchLaterProgress = watchLaterProgress;
  }

  /**
   * Narrows the interface's View return type to LinearLayout; the value is the view that bind was
   * called with.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes get no container to build params
   * from and the root is not attached; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only so it can build layout params for the root. attachToRoot
   * stays false so that the inflater returns the inflated root rather than parent, and attaching
   * is done separately by addView.
   */
  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_details, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView; a required child missing from the inflated tree makes this
    // call throw.
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere as well as on the result of inflate. The root must be a
   * LinearLayout for the casts below to succeed.
   */
  @NonNull
  public static FragmentDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each step sets id before its lookup, so when a null result breaks out of this block, id
    // still names the failing view. Lookups run in field order: if both btn_later and tv_title
    // were absent, only btn_later would be reported.
    missingId: {
      id = R.id.btn_favourite;
      // findChildViewById searches the descendants of rootView but not rootView itself, so views
      // nested at any depth are found. The generic result is cast to the declared type at this
      // assignment, so a view of another class under this id throws ClassCastException.
      MaterialButton btnFavourite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavourite == null) {
        break missingId;
      }

      id = R.id.btn_later;
      MaterialButton btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_play;
      AppCompatImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_trailer;
      MaterialButton btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.error_view;
      // Looked up as a plain View because only the nested binding is kept; LayoutErrorBinding.bind
      // then binds that included layout's own children.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      LayoutErrorBinding binding_errorView = LayoutErrorBinding.bind(errorView);

      id = R.id.favourite_progress;
      ProgressBar favouriteProgress = ViewBindings.findChildViewById(rootView, id);
      if (favouriteProgress == null) {
        break missingId;
      }

      id = R.id.fragment_player;
      FragmentContainerView fragmentPlayer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayer == null) {
        break missingId;
      }

      id = R.id.fragment_player_cont;
      RelativeLayout fragmentPlayerCont = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlayerCont == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      AppCompatImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.ll_cast;
      LinearLayoutCompat llCast = ViewBindings.findChildViewById(rootView, id);
      if (llCast == null) {
        break missingId;
      }

      id = R.id.lr_cast;
      View lrCast = ViewBindings.findChildViewById(rootView, id);
      if (lrCast == null) {
        break missingId;
      }
      // If ItemHomeListBinding.bind fails, the failure propagates straight out of this method
      // instead of breaking out of the block, so it is not reported through the message below.
      ItemHomeListBinding binding_lrCast = ItemHomeListBinding.bind(lrCast);

      id = R.id.lr_suggestions;
      View lrSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (lrSuggestions == null) {
        break missingId;
      }
      ItemHomeListBinding binding_lrSuggestions = ItemHomeListBinding.bind(lrSuggestions);

      id = R.id.parent;
      ConstraintLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.skip_next_cont;
      LinearLayout skipNextCont = ViewBindings.findChildViewById(rootView, id);
      if (skipNextCont == null) {
        break missingId;
      }

      id = R.id.spinner_episode;
      AppCompatSpinner spinnerEpisode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEpisode == null) {
        break missingId;
      }

      id = R.id.spinner_season;
      AppCompatSpinner spinnerSeason = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSeason == null) {
        break missingId;
      }

      // No lookup happens here: the root is not among the views findChildViewById searches, so
      // topRoot is taken from rootView itself. The cast throws ClassCastException if the root is
      // not a LinearLayout.
      LinearLayout topRoot = (LinearLayout) rootView;

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_director_cast;
      TextView tvDirectorCast = ViewBindings.findChildViewById(rootView, id);
      if (tvDirectorCast == null) {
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

      id = R.id.tv_header_cast;
      TextView tvHeaderCast = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderCast == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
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

      id = R.id.tv_skip_no;
      TextView tvSkipNo = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipNo == null) {
        break missingId;
      }

      id = R.id.tv_skip_yes;
      TextView tvSkipYes = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipYes == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.watch_later_progress;
      ProgressBar watchLaterProgress = ViewBindings.findChildViewById(rootView, id);
      if (watchLaterProgress == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is passed twice, once as the root
      // and once as topRoot.
      return new FragmentDetailsBinding((LinearLayout) rootView, btnFavourite, btnLater, btnPlay,
          btnTrailer, binding_errorView, favouriteProgress, fragmentPlayer, fragmentPlayerCont,
          ivThumbnail, llCast, binding_lrCast, binding_lrSuggestions, parent, scrollView,
          skipNextCont, spinnerEpisode, spinnerSeason, topRoot, tvDescription, tvDirectorCast,
          tvDuration, tvGenre, tvHeaderCast, tvLoading, tvQuality, tvRating, tvSkipNo, tvSkipYes,
          tvTitle, watchLaterProgress);
    }
    // id is an R.id constant, so this resolves to a name such as
    // "com.dorlezo.android:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so a layout that drops or renames one of these ids
    // fails at bind time and not later, when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
