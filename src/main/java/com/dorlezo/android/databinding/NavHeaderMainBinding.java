/*
 * Binds the nav_header_main layout: a LinearLayout root containing two LinearLayout containers,
 * guestCont and userCont, and two TextViews, loginTv and registerTv. inflate builds the view tree
 * and forwards it to bind. bind resolves the four children in field order and constructs the
 * binding only when all are present. The root must itself be a LinearLayout because bind casts it,
 * so any other root type fails with ClassCastException after the lookups succeed.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout guestCont;

  @NonNull
  public final TextView loginTv;

  @NonNull
  public final TextView registerTv;

  @NonNull
  public final LinearLayout userCont;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout guestCont,
      @NonNull TextView loginTv, @NonNull TextView registerTv, @NonNull LinearLayout userCont) {
    this.rootView = rootView;
    this.guestCont = guestCont;
    this.loginTv = loginTv;
    this.registerTv = registerTv;
    this.userCont = userCont;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared exit: each step writes its id to id before
    // searching, so a break leaves id naming the first view that was not found.
    missingId: {
      id = R.id.guest_cont;
      LinearLayout guestCont = ViewBindings.findChildViewById(rootView, id);
      if (guestCont == null) {
        break missingId;
      }

      id = R.id.login_tv;
      TextView loginTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTv == null) {
        break missingId;
      }

      id = R.id.register_tv;
      TextView registerTv = ViewBindings.findChildViewById(rootView, id);
      if (registerTv == null) {
        break missingId;
      }

      id = R.id.user_cont;
      LinearLayout userCont = ViewBindings.findChildViewById(rootView, id);
      if (userCont == null) {
        break missingId;
      }

      return new NavHeaderMainBinding((LinearLayout) rootView, guestCont, loginTv, registerTv,
          userCont);
    }
    // getResourceName turns the int id into its package:type/name form, so a missing loginTv
    // yields a message ending in id/login_tv rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
