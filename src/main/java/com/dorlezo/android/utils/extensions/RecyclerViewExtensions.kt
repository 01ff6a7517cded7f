/*
 * Smoothly scrolls to an adapter position, snapping the target to the given edge on both axes.
 */
package com.dorlezo.android.utils.extensions

import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

private const val MILLISECONDS_PER_INCH = 100f

fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        override fun getVerticalSnapPreference(): Int = snapMode
        override fun getHorizontalSnapPreference(): Int = snapMode
        // At 320 dpi each pixel takes 100 / 320 = 0.3125 ms, so one inch always takes 100 ms.
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            MILLISECONDS_PER_INCH / displayMetrics.densityDpi
    }
    smoothScroller.targetPosition = position
    // With no layout manager attached, nothing scrolls.
    this.layoutManager?.startSmoothScroll(smoothScroller)
}
