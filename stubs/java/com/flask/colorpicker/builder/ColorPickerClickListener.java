/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener of QuadFlask's colorpicker
 * (com.github.QuadFlask:colorpicker, JitPack only), which no registry reachable here serves.
 * Written from its callers (the setPositiveButton lambdas in PlayerView.kt and ExpandedControlsActivity.kt).
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
  void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
