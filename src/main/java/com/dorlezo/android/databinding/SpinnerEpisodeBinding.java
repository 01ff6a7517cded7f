/*
 * Binds the spinner_episode layout, a ConstraintLayout root with an arrow ImageView and three
 * TextViews for number, title and air date. bind resolves the children in the order ivArrow,
 * tvAirdate, tvNumber, tvTitle and aborts at the first absent one with a NullPointerException
 * carrying its resource name. Otherwise it casts the root to ConstraintLayout and stores all five
 * references. Both inflate overloads end in bind, so every binding they return has all fields
 * non-null.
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

public final class SpinnerEpisodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvAirdate;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvTitle;

  private SpinnerEpisodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow,
      @NonNull TextView tvAirdate, @NonNull TextView tvNumber, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvAirdate = tvAirdate;
    this.tvNumber = tvNumber;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerEpisodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_arrow and tv_title are the same id constants the season spinner layout uses; each
      // binding searches only beneath its own root, so the two do not interfere.
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_airdate;
      TextView tvAirdate = ViewBindings.findChildViewById(rootView, id);
      if (tvAirdate == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast happens only after every child was found, so a root of the wrong type is reported
      // as ClassCastException rather than as a missing id.
      return new SpinnerEpisodeBinding((ConstraintLayout) rootView, ivArrow, tvAirdate, tvNumber,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
