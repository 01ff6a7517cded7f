/*
 * Binds the single button of item_search_bottom to a typed field so callers can attach its click
 * handling. The inflate overloads build the root view and pass it to bind. bind either returns a
 * binding with the button set or throws with the missing id's name.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

/**
 * Typed references to the views of R.layout.item_search_bottom (the "Show All" row), rooted at a
 * FrameLayout.
 */
public final class ItemSearchBottomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only view this binding exposes besides the root.
   */
  @NonNull
  public final Button btnShowAll;

  private ItemSearchBottomBinding(@NonNull FrameLayout rootView, @NonNull Button btnShowAll) {
    this.rootView = rootView;
    this.btnShowAll = btnShowAll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the root's own layout params apply only once a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the root's layout params; attaching is left to the flag, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchBottomBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.btn_show_all;
      // If the id resolves to a view that is not a Button, this assignment throws
      // ClassCastException rather than breaking out.
      Button btnShowAll = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAll == null) {
        break missingId;
      }

      // ClassCastException is thrown if the layout root is not a FrameLayout.
      return new ItemSearchBottomBinding((FrameLayout) rootView, btnShowAll);
    }
    // With one lookup in bind, this message can only name btn_show_all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
