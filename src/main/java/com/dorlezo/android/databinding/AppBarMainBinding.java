/*
 * Holds typed references to the toolbar area of the main screen: the app bar, the toolbar, the
 * menu image button, four text views used as buttons and the notifications text view. inflate
 * builds app_bar_main, and bind resolves every child by id under the CoordinatorLayout root. A
 * caller, including ActivityMainBinding for its include, therefore gets either all eight views or
 * an exception. The binding stores references only; it attaches no listeners and changes no view
 * state.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.dorlezo.android.R;

/**
 * Binding for app_bar_main, the toolbar part of activity_main (included there as toolbar_layout).
 * The root is a CoordinatorLayout, so the app bar's layout params are CoordinatorLayout ones.
 */
public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * btnFilter, btnHome, btnNotifications and btnSearch are typed as TextView, so only TextView
   * methods are reachable through them without a cast.
   */
  @NonNull
  public final TextView btnFilter;

  @NonNull
  public final TextView btnHome;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final TextView btnNotifications;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNotifications;

  private AppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull TextView btnFilter, @NonNull TextView btnHome, @NonNull ImageButton btnMenu,
      @NonNull TextView btnNotifications, @NonNull TextView btnSearch, @NonNull Toolbar toolbar,
      @NonNull TextView tvNotifications) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnFilter = btnFilter;
    this.btnHome = btnHome;
    this.btnMenu = btnMenu;
    this.btnNotifications = btnNotifications;
    this.btnSearch = btnSearch;
    this.toolbar = toolbar;
    this.tvNotifications = tvNotifications;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the CoordinatorLayout. Attaching here
    // instead would make the inflater return the parent, and the cast in bind would then fail.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in a fixed order, app_bar first and tv_notifications last. When several
    // are missing, only the first in this order appears in the message; for example, btn_home
    // rather than toolbar if both are absent.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      TextView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_home;
      TextView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_notifications;
      TextView btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_notifications;
      TextView tvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifications == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if app_bar_main's top view is not a
      // CoordinatorLayout; this also holds when the root comes from the toolbar_layout include.
      return new AppBarMainBinding((CoordinatorLayout) rootView, appBar, btnFilter, btnHome,
          btnMenu, btnNotifications, btnSearch, toolbar, tvNotifications);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
