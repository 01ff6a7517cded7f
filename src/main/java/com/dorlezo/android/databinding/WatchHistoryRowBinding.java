/*
 * Holds typed references to the image and the name, year and episode text of a watch_history_row
 * on its LinearLayout root. The inflate overloads create the row's view and delegate to bind. bind
 * resolves four ids in order before calling the private constructor. So each binding has all four
 * views, and a row layout missing one fails at bind time.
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
 * Typed references to the views of R.layout.watch_history_row (one watch-history row), rooted at
 * a LinearLayout.
 */
public final class WatchHistoryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the id selected_iv, the same id that SubtitleRvRowBinding looks up, but in a different
   * layout.
   */
  @NonNull
  public final ImageView selectedIv;

  @NonNull
  public final TextView tvEpisode;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvYear;

  private WatchHistoryRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView selectedIv,
      @NonNull TextView tvEpisode, @NonNull TextView tvName, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.selectedIv = selectedIv;
    this.tvEpisode = tvEpisode;
    this.tvName = tvName;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchHistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the row detached until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchHistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; attaching needs a non-null parent and happens only
    // when the flag is true.
    View root = inflater.inflate(R.layout.watch_history_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchHistoryRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.selected_iv;
      // A view with this id that is not an ImageView makes this assignment throw
      // ClassCastException; only absence takes the break.
      ImageView selectedIv = ViewBindings.findChildViewById(rootView, id);
      if (selectedIv == null) {
        break missingId;
      }

      id = R.id.tv_episode;
      TextView tvEpisode = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisode == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // ClassCastException is thrown if the layout root is not a LinearLayout.
      return new WatchHistoryRowBinding((LinearLayout) rootView, selectedIv, tvEpisode, tvName,
          tvYear);
    }
    // The first absent id in the order selected_iv, tv_episode, tv_name, tv_year is reported; with
    // tv_name and tv_year both missing, only tv_name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
