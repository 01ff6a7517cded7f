/*
 * Holds typed references to the 26 child views of the subtitle_config_dialog layout plus its
 * LinearLayout root: a TextInputEditText, a SeekBar, a RecyclerView, seven reset ImageViews, two
 * inner LinearLayouts and fourteen TextViews. Either inflate overload builds the tree and hands it
 * to bind. bind resolves the ids one by one in field order, stops at the first absent id and
 * throws NullPointerException with its resource name. Only when all 26 are found does bind cast
 * the root and pass everything to the private constructor, so a returned binding never has a null
 * field.
 */
package com.dorlezo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dorlezo.android.R;

public final class SubtitleConfigDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each lookup in bind assigns the generic result of findChildViewById to a declared type, so the
   * layout must place a view of that type or a subclass at the id; otherwise the assignment throws
   * ClassCastException before the null check runs.
   */
  @NonNull
  public final TextInputEditText etSearch;

  /**
   * Nothing in this class sets the SeekBar's range, progress or listener; those come from the
   * layout or from the code that uses the binding.
   */
  @NonNull
  public final SeekBar fontSizeSb;

  /**
   * Bound as found; no adapter or layout manager is attached here, so the RecyclerView shows
   * nothing until a caller supplies them.
   */
  @NonNull
  public final RecyclerView languageRv;

  @NonNull
  public final TextView progressTv;

  /**
   * First of seven ImageViews whose ids start with reset_; bind resolves them in declaration
   * order, background color through window.
   */
  @NonNull
  public final ImageView resetBackgroundColor;

  @NonNull
  public final ImageView resetEdgeColor;

  @NonNull
  public final ImageView resetEdgeStyle;

  @NonNull
  public final ImageView resetFont;

  @NonNull
  public final ImageView resetFontSize;

  @NonNull
  public final ImageView resetTextColor;

  @NonNull
  public final ImageView resetWindow;

  @NonNull
  public final LinearLayout styleCont;

  @NonNull
  public final TextView tvBgColor;

  @NonNull
  public final TextView tvBgColorTrans;

  @NonNull
  public final TextView tvEdgeColor;

  @NonNull
  public final TextView tvEdgeStyle;

  @NonNull
  public final TextView tvFont;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvSt;

  @NonNull
  public final TextView tvSts;

  @NonNull
  public final TextView tvTextColor;

  @NonNull
  public final TextView tvTextColorTrans;

  @NonNull
  public final TextView tvWindowColor;

  @NonNull
  public final TextView tvWindowColorTrans;

  @NonNull
  public final LinearLayout uploadSubtitle;

  /**
   * Takes the 26 children in field order after the root. Fourteen parameters share the TextView
   * type, so passing two of them in swapped positions would still compile and silently wire each
   * field to the other's view. Keep this parameter list, the field list and the call in bind in
   * the same order.
   */
  private SubtitleConfigDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etSearch, @NonNull SeekBar fontSizeSb,
      @NonNull RecyclerView languageRv, @NonNull TextView progressTv,
      @NonNull ImageView resetBackgroundColor, @NonNull ImageView resetEdgeColor,
      @NonNull ImageView resetEdgeStyle, @NonNull ImageView resetFont,
      @NonNull ImageView resetFontSize, @NonNull ImageView resetTextColor,
      @NonNull ImageView resetWindow, @NonNull LinearLayout styleCont, @NonNull TextView tvBgColor,
      @NonNull TextView tvBgColorTrans, @NonNull TextView tvEdgeColor, @NonNull TextView tvEdgeStyle,
      @NonNull TextView tvFont, @NonNull TextView tvOk, @NonNull TextView tvReset,
      @NonNull TextView tvSt, @NonNull TextView tvSts, @NonNull TextView tvTextColor,
      @NonNull TextView tvTextColorTrans, @NonNull TextView tvWindowColor,
      @NonNull TextView tvWindowColorTrans, @NonNull LinearLayout uploadSubtitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.fontSizeSb = fontSizeSb;
    this.languageRv = languageRv;
    this.progressTv = progressTv;
    this.resetBackgroundColor = resetBackgroundColor;
    this.resetEdgeColor = resetEdgeColor;
    this.resetEdgeStyle = resetEdgeStyle;
    this.resetFont = resetFont;
    this.resetFontSize = resetFontSize;
    this.resetTextColor = resetTextColor;
    this.resetWindow = resetWindow;
    this.styleCont = styleCont;
    this.tvBgColor = tvBgColor;
    this.tvBgColorTrans = tvBgColorTrans;
    this.tvEdgeColor = tvEdgeColor;
    this.tvEdgeStyle = tvEdgeStyle;
    this.tvFont = tvFont;
    this.tvOk = tvOk;
    this.tvReset = tvReset;
    this.tvSt = tvSt;
    this.tvSts = tvSts;
    this.tvTextColor = tvTextColor;
    this.tvTextColorTrans = tvTextColorTrans;
    this.tvWindowColor = tvWindowColor;
    this.tvWindowColorTrans = tvWindowColorTrans;
    this.uploadSubtitle = uploadSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubtitleConfigDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and no layout params are derived from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubtitleConfigDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, with attaching turned off, and the following
    // addView attaches the root when asked. A true attachToParent with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.subtitle_config_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubtitleConfigDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so any break leaves id pointing at the view
    // that was missing. The 26 lookups run in a fixed sequence and the first failure ends the
    // search, so at most one id is ever reported.
    missingId: {
      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.font_size_sb;
      SeekBar fontSizeSb = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSb == null) {
        break missingId;
      }

      id = R.id.language_rv;
      RecyclerView languageRv = ViewBindings.findChildViewById(rootView, id);
      if (languageRv == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.reset_background_color;
      ImageView resetBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (resetBackgroundColor == null) {
        break missingId;
      }

      id = R.id.reset_edge_color;
      ImageView resetEdgeColor = ViewBindings.findChildViewById(rootView, id);
      if (resetEdgeColor == null) {
        break missingId;
      }

      id = R.id.reset_edge_style;
      ImageView resetEdgeStyle = ViewBindings.findChildViewById(rootView, id);
      if (resetEdgeStyle == null) {
        break missingId;
      }

      id = R.id.reset_font;
      ImageView resetFont = ViewBindings.findChildViewById(rootView, id);
      if (resetFont == null) {
        break missingId;
      }

      id = R.id.reset_font_size;
      ImageView resetFontSize = ViewBindings.findChildViewById(rootView, id);
      if (resetFontSize == null) {
        break missingId;
      }

      id = R.id.reset_text_color;
      ImageView resetTextColor = ViewBindings.findChildViewById(rootView, id);
      if (resetTextColor == null) {
        break missingId;
      }

      id = R.id.reset_window;
      ImageView resetWindow = ViewBindings.findChildViewById(rootView, id);
      if (resetWindow == null) {
        break missingId;
      }

      id = R.id.style_cont;
      LinearLayout styleCont = ViewBindings.findChildViewById(rootView, id);
      if (styleCont == null) {
        break missingId;
      }

      id = R.id.tv_bg_color;
      TextView tvBgColor = ViewBindings.findChildViewById(rootView, id);
      if (tvBgColor == null) {
        break missingId;
      }

      id = R.id.tv_bg_color_trans;
      TextView tvBgColorTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvBgColorTrans == null) {
        break missingId;
      }

      id = R.id.tv_edge_color;
      TextView tvEdgeColor = ViewBindings.findChildViewById(rootView, id);
      if (tvEdgeColor == null) {
        break missingId;
      }

      id = R.id.tv_edge_style;
      TextView tvEdgeStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvEdgeStyle == null) {
        break missingId;
      }

      id = R.id.tv_font;
      TextView tvFont = ViewBindings.findChildViewById(rootView, id);
      if (tvFont == null) {
        break missingId;
      }

      // tv_ok and tv_reset are the same id constants skip_next_dialog uses; because the search is
      // confined to this rootView, a view from another inflated layout cannot satisfy it.
      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      // tv_st is shared with server_config_dialog in the same way.
      id = R.id.tv_st;
      TextView tvSt = ViewBindings.findChildViewById(rootView, id);
      if (tvSt == null) {
        break missingId;
      }

      id = R.id.tv_sts;
      TextView tvSts = ViewBindings.findChildViewById(rootView, id);
      if (tvSts == null) {
        break missingId;
      }

      id = R.id.tv_text_color;
      TextView tvTextColor = ViewBindings.findChildViewById(rootView, id);
      if (tvTextColor == null) {
        break missingId;
      }

      id = R.id.tv_text_color_trans;
      TextView tvTextColorTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTextColorTrans == null) {
        break missingId;
      }

      id = R.id.tv_window_color;
      TextView tvWindowColor = ViewBindings.findChildViewById(rootView, id);
      if (tvWindowColor == null) {
        break missingId;
      }

      id = R.id.tv_window_color_trans;
      TextView tvWindowColorTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvWindowColorTrans == null) {
        break missingId;
      }

      // Last lookup; passing this check means all 26 children exist.
      id = R.id.upload_subtitle;
      LinearLayout uploadSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadSubtitle == null) {
        break missingId;
      }

      // The cast to LinearLayout is done only here, after every child is found, so a root of
      // another type surfaces as ClassCastException rather than as a missing-id error. The
      // argument order must match the constructor.
      return new SubtitleConfigDialogBinding((LinearLayout) rootView, etSearch, fontSizeSb,
          languageRv, progressTv, resetBackgroundColor, resetEdgeColor, resetEdgeStyle, resetFont,
          resetFontSize, resetTextColor, resetWindow, styleCont, tvBgColor, tvBgColorTrans,
          tvEdgeColor, tvEdgeStyle, tvFont, tvOk, tvReset, tvSt, tvSts, tvTextColor,
          tvTextColorTrans, tvWindowColor, tvWindowColorTrans, uploadSubtitle);
    }
    // Example: if the first 18 lookups succeed and tv_reset is absent, id still holds
    // R.id.tv_reset, and the thrown message is the fixed prefix followed by a resource name ending
    // in id/tv_reset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
