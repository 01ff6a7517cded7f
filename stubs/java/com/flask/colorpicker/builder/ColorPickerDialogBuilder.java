/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder of QuadFlask's colorpicker
 * (com.github.QuadFlask:colorpicker, JitPack only), which no registry reachable here serves.
 * Written from its callers (PlayerView.kt, ExpandedControlsActivity.kt): with(context).setTitle(int)
 * .initialColor(int).wheelType(..).density(int).showAlphaSlider(b).showLightnessSlider(b)
 * .setPositiveButton(text, ColorPickerClickListener).setNegativeButton(text, OnClickListener).build().show().
 * build() gives an AlertDialog holding a ColorPickerView (and the sliders asked for); the positive button hands
 * the picked colour to the listener.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

  private final AlertDialog.Builder builder;
  private final ColorPickerView colorPickerView;
  private final LinearLayout pickerContainer;
  private Integer initialColor;
  private boolean isAlphaSliderEnabled = true;
  private boolean isLightnessSliderEnabled = true;

  private ColorPickerDialogBuilder(Context context) {
    builder = new AlertDialog.Builder(context);
    int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
    pickerContainer = new LinearLayout(context);
    pickerContainer.setOrientation(LinearLayout.VERTICAL);
    pickerContainer.setPadding(padding, padding, padding, 0);
    colorPickerView = new ColorPickerView(context);
    pickerContainer.addView(colorPickerView,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    builder.setView(pickerContainer);
  }

  public static ColorPickerDialogBuilder with(Context context) {
    return new ColorPickerDialogBuilder(context);
  }

  public ColorPickerDialogBuilder setTitle(String title) {
    builder.setTitle(title);
    return this;
  }

  public ColorPickerDialogBuilder setTitle(int titleId) {
    builder.setTitle(titleId);
    return this;
  }

  public ColorPickerDialogBuilder initialColor(int initialColor) {
    this.initialColor = initialColor;
    return this;
  }

  public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
    colorPickerView.setRenderer(wheelType);
    return this;
  }

  public ColorPickerDialogBuilder density(int density) {
    colorPickerView.setDensity(density);
    return this;
  }

  public ColorPickerDialogBuilder showAlphaSlider(boolean showAlpha) {
    isAlphaSliderEnabled = showAlpha;
    return this;
  }

  public ColorPickerDialogBuilder showLightnessSlider(boolean showLightness) {
    isLightnessSliderEnabled = showLightness;
    return this;
  }

  public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
    builder.setPositiveButton(text, (dialog, which) ->
        onClickListener.onClick(dialog, colorPickerView.getSelectedColor(), colorPickerView.getAllColors()));
    return this;
  }

  public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
    builder.setNegativeButton(text, onClickListener);
    return this;
  }

  public AlertDialog build() {
    Context context = builder.getContext();
    if (initialColor != null) {
      colorPickerView.setInitialColor(initialColor);
    }
    if (isLightnessSliderEnabled) {
      // The lightness and alpha controls here are plain SeekBars from 0 to 100, added under the
      // wheel in the same container, whereas QuadFlask's builder adds its own LightnessSlider and
      // AlphaSlider views, which are drawn as colour gradients.
      SeekBar lightness = slider(context, Math.round(100 * brightness(colorPickerView.getSelectedColor())));
      lightness.setOnSeekBarChangeListener(new SliderListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          colorPickerView.setLightness(progress / 100f);
        }
      });
    }
    if (isAlphaSliderEnabled) {
      SeekBar alpha = slider(context, Math.round(100 * (colorPickerView.getSelectedColor() >>> 24) / 255f));
      alpha.setOnSeekBarChangeListener(new SliderListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          colorPickerView.setAlphaValue(progress / 100f);
        }
      });
    } else {
      // without an alpha slider the picked colours are opaque
      colorPickerView.setAlphaValue(1f);
    }
    return builder.create();
  }

  private SeekBar slider(Context context, int progress) {
    SeekBar seekBar = new SeekBar(context);
    seekBar.setMax(100);
    seekBar.setProgress(progress);
    pickerContainer.addView(seekBar,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    return seekBar;
  }

  private static float brightness(int color) {
    float[] hsv = new float[3];
    android.graphics.Color.colorToHSV(color, hsv);
    return hsv[2];
  }

  private abstract static class SliderListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
  }
}
