/*
 * Binds the playback screen layout. bind finds a StyledPlayerControlView under cast_control_view
 * and a StyledPlayerView under player_view, both beneath the FrameLayout root. inflate builds the
 * tree and then defers to bind. Only view references are held; no player is attached to either
 * view here.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Binding for fragment_player: the local player view and the cast control view on a FrameLayout
 * root.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A control-only view with no video surface, unlike playerView.
   */
  @NonNull
  public final StyledPlayerControlView castControlView;

  @NonNull
  public final StyledPlayerView playerView;

  private FragmentPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull StyledPlayerControlView castControlView, @NonNull StyledPlayerView playerView) {
    this.rootView = rootView;
    this.castControlView = castControlView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root is the FrameLayout; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    int id;
    // cast_control_view is checked first, so if both views are missing, the message names it
    // rather than player_view.
    missingId: {
      id = R.id.cast_control_view;
      StyledPlayerControlView castControlView = ViewBindings.findChildViewById(rootView, id);
      if (castControlView == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if fragment_player's top view is not a
      // FrameLayout.
      return new FragmentPlayerBinding((FrameLayout) rootView, castControlView, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
