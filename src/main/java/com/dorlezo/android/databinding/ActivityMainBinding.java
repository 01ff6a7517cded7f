/*
 * Binds the activity_main view tree. inflate creates the tree and passes its root to bind. bind
 * takes the drawer from the root itself and looks up the navigation view and the included toolbar
 * layout. It wraps that layout in an AppBarMainBinding, so its children are reached through
 * toolbarLayout. A missing view ends binding with a NullPointerException rather than returning a
 * partly filled object.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.dorlezo.android.R;
import com.dorlezo.android.utils.TMDrawerLayout;

/**
 * Binding for activity_main: the drawer root, the included toolbar layout (held as its own
 * binding) and the END navigation view.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final TMDrawerLayout rootView;

  /**
   * Same object as rootView, exposed publicly under its id name.
   */
  @NonNull
  public final TMDrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * The included app_bar_main, held as its own binding.
   */
  @NonNull
  public final AppBarMainBinding toolbarLayout;

  private ActivityMainBinding(@NonNull TMDrawerLayout rootView,
      @NonNull TMDrawerLayout drawerLayout, @NonNull NavigationView navView,
      @NonNull AppBarMainBinding toolbarLayout) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public TMDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the layout's top view; the optional addView comes
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break out of this block leaves id naming the view that
    // was not found.
    missingId: {
      // The root carries the drawer_layout id itself, so it is taken by cast.
      TMDrawerLayout drawerLayout = (TMDrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Binding the include can itself throw if app_bar_main lacks one of its required children;
      // that exception names the child, not toolbar_layout.
      AppBarMainBinding binding_toolbarLayout = AppBarMainBinding.bind(toolbarLayout);

      return new ActivityMainBinding((TMDrawerLayout) rootView, drawerLayout, navView,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
