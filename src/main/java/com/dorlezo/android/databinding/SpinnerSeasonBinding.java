/*
 * Binds the spinner_season layout: a ConstraintLayout root holding an arrow ImageView, a
 * tvChooseSeason TextView and a tvTitle TextView. The inflate overloads inflate the layout,
 * optionally add it to a parent, and delegate to bind. bind looks up the three ids in field order
 * and either returns a binding with every field set or throws NullPointerException for the first
 * missing id.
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

import com.dorlezo.android.R;

public final class SpinnerSeasonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvChooseSeason;

  @NonNull
  public final TextView tvTitle;

  private SpinnerSeasonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow,
      @NonNull TextView tvChooseSeason, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvChooseSeason = tvChooseSeason;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root is not attached and carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_season, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerSeasonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_choose_season;
      TextView tvChooseSeason = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseSeason == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new SpinnerSeasonBinding((ConstraintLayout) rootView, ivArrow, tvChooseSeason,
          tvTitle);
    }
    // Reached only through a break, so id holds the last id assigned. For example, if iv_arrow and
    // tv_choose_season resolve but tv_title does not, id is R.id.tv_title and its resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
