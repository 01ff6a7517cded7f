/*
 * Gives typed access to the two views of a subtitle_rv_row on its LinearLayout root. The inflate
 * overloads build the row and pass it to bind. bind resolves both ids in order and is the only
 * caller of the private constructor, so a binding always has both views set.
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
 * Binding for subtitle_rv_row, one row of the subtitle and server lists: the tick selected_iv and
 * the label tv_sts.
 */
public final class SubtitleRvRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Image view for the row's tick; changing it is left to callers.
   */
  @NonNull
  public final ImageView selectedIv;

  @NonNull
  public final TextView tvSts;

  private SubtitleRvRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView selectedIv,
      @NonNull TextView tvSts) {
    this.rootView = rootView;
    this.selectedIv = selectedIv;
    this.tvSts = tvSts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitleRvRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full form with a null parent and no attach, so the row gets no container-derived
    // layout params yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitleRvRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; a true attachToParent triggers addView below and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.subtitle_rv_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleRvRowBinding bind(@NonNull View rootView) {
    // selected_iv is checked before tv_sts, so when both are missing the message names
    // selected_iv.
    int id;
    missingId: {
      id = R.id.selected_iv;
      ImageView selectedIv = ViewBindings.findChildViewById(rootView, id);
      if (selectedIv == null) {
        break missingId;
      }

      id = R.id.tv_sts;
      TextView tvSts = ViewBindings.findChildViewById(rootView, id);
      if (tvSts == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both child lookups
      // have passed.
      return new SubtitleRvRowBinding((LinearLayout) rootView, selectedIv, tvSts);
    }
    // The failing id is turned into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
