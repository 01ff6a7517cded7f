/*
 * Binds the profile screen, whose root is a NestedScrollView holding the whole page. bind looks up
 * six views, among them two RecyclerViews and a ScrollingPagerIndicator, and inflate builds the
 * tree and defers to bind. All six must exist; the first absent one, in lookup order, ends binding
 * with a NullPointerException naming its id. The binding holds references only and sets up neither
 * list nor the indicator.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Binding for fragment_profile: account texts, the plan carousel with its indicator, the payment
 * list and the logout button.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnLogout;

  /**
   * The indicator is only referenced here; this binding does not attach it to recyclerView.
   */
  @NonNull
  public final ScrollingPagerIndicator recyclerIndicator;

  /**
   * recycler_view and recycler_view_payments are separate ids, so the two lists are distinct
   * views.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewPayments;

  @NonNull
  public final TextView tvDaysLeft;

  @NonNull
  public final TextView tvEmail;

  private FragmentProfileBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnLogout,
      @NonNull ScrollingPagerIndicator recyclerIndicator, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView recyclerViewPayments, @NonNull TextView tvDaysLeft,
      @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.recyclerIndicator = recyclerIndicator;
    this.recyclerView = recyclerView;
    this.recyclerViewPayments = recyclerViewPayments;
    this.tvDaysLeft = tvDaysLeft;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the NestedScrollView the cast in bind expects;
    // attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Order is btn_logout, recycler_indicator, recycler_view, recycler_view_payments,
    // tv_days_left, tv_email; with recycler_view and tv_email both missing, the message names
    // recycler_view.
    missingId: {
      id = R.id.btn_logout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.recycler_indicator;
      ScrollingPagerIndicator recyclerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recyclerIndicator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_payments;
      RecyclerView recyclerViewPayments = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPayments == null) {
        break missingId;
      }

      id = R.id.tv_days_left;
      TextView tvDaysLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysLeft == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      // Casting throws ClassCastException if fragment_profile's top view is not a
      // NestedScrollView.
      return new FragmentProfileBinding((NestedScrollView) rootView, btnLogout, recyclerIndicator,
          recyclerView, recyclerViewPayments, tvDaysLeft, tvEmail);
    }
    // getResourceName turns the stored id into a name like package:id/tv_email for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
