/*
 * Binds the server_config_dialog layout, a LinearLayout root holding a RecyclerView and a
 * TextView. The inflate overloads produce the view tree and pass it to bind. bind finds serverRv
 * and then tvSt beneath the root and stores them with the root in public final fields, or throws
 * NullPointerException naming the first id it could not find.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

public final class ServerConfigDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView serverRv;

  @NonNull
  public final TextView tvSt;

  private ServerConfigDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView serverRv, @NonNull TextView tvSt) {
    this.rootView = rootView;
    this.serverRv = serverRv;
    this.tvSt = tvSt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerConfigDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerConfigDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.server_config_dialog, parent, false);
    if (attachToParent) {
      // Adds the root with the layout params the inflater derived from parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerConfigDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.server_rv;
      RecyclerView serverRv = ViewBindings.findChildViewById(rootView, id);
      if (serverRv == null) {
        break missingId;
      }

      // R.id.tv_st is also used by the subtitle config layout; the lookup searches only beneath
      // this rootView, so the shared id cannot pick up a view from the other layout.
      id = R.id.tv_st;
      TextView tvSt = ViewBindings.findChildViewById(rootView, id);
      if (tvSt == null) {
        break missingId;
      }

      return new ServerConfigDialogBinding((LinearLayout) rootView, serverRv, tvSt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
