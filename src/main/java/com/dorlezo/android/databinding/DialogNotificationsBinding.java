/*
 * Binds the notifications dialog. bind resolves a close button, the error overlay, a list and a
 * text view under the root, and inflate creates the tree first and then defers to bind. The error
 * overlay is wrapped in LayoutErrorBinding as it is found, so that nested binding is built before
 * the list and text view are checked. Fields are final and set once in the private constructor, so
 * bind is the only way to get an instance.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

/**
 * Typed references to the views of R.layout.dialog_notifications, rooted at a LinearLayout. The
 * error overlay is the included layout_error, held as its own binding.
 */
public final class DialogNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as android.widget.Button, unlike the TextView-based buttons of the app bar and login
   * bindings.
   */
  @NonNull
  public final Button btnClose;

  @NonNull
  public final LayoutErrorBinding errorView;

  /**
   * No adapter or layout manager is set on this list here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvNotifications;

  private DialogNotificationsBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull LayoutErrorBinding errorView, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvNotifications) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.errorView = errorView;
    this.recyclerView = recyclerView;
    this.tvNotifications = tvNotifications;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets layout params; attaching is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotificationsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.error_view;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Anything this call throws for layout_error's own views escapes before recycler_view and
      // tv_notifications are looked up.
      LayoutErrorBinding binding_errorView = LayoutErrorBinding.bind(errorView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_notifications;
      TextView tvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifications == null) {
        break missingId;
      }

      // ClassCastException is thrown if the layout root is not a LinearLayout.
      return new DialogNotificationsBinding((LinearLayout) rootView, btnClose, binding_errorView,
          recyclerView, tvNotifications);
    }
    // id still holds the failing lookup's id here; getResourceName gives a name such as
    // package:id/recycler_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
