/*
 * Binds the login form under its LinearLayout root. bind resolves the submit text view, the
 * password and username fields and the token text view, and inflate creates the tree before
 * calling bind. Either all four references are found and held as final fields, or a
 * NullPointerException names the first missing id. No text, input type or listener is set here.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlezo.android.R;

/**
 * Binding for fragment_login: the two fields, the submit button and the premium link.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView rather than Button; click handling still works through setOnClickListener,
   * which every View has.
   */
  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final TextView tvGetToken;

  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSubmit,
      @NonNull EditText etPassword, @NonNull EditText etUsername, @NonNull TextView tvGetToken) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.tvGetToken = tvGetToken;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root stays the LinearLayout the cast in bind expects; addView then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btn_submit, et_password, et_username, tv_get_token; with et_password and
    // tv_get_token both absent, the message names et_password.
    missingId: {
      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.tv_get_token;
      TextView tvGetToken = ViewBindings.findChildViewById(rootView, id);
      if (tvGetToken == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if fragment_login's top view is not a
      // LinearLayout.
      return new FragmentLoginBinding((LinearLayout) rootView, btnSubmit, etPassword, etUsername,
          tvGetToken);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
