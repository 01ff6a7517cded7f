/*
 * Reports the screen's width and height in pixels for an Activity. From Android R it reads the
 * activity's own display, and before that the window manager's default display.
 */
package com.dorlezo.android.utils.extensions

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics

fun Activity.screenWidth(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val displayMetrics = DisplayMetrics()
        // getRealMetrics fills the passed DisplayMetrics in place, and only one axis of it is
        // read.
        this.display!!.getRealMetrics(displayMetrics)
        displayMetrics.widthPixels
    } else {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels
    }
}

fun Activity.screenHeight(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val displayMetrics = DisplayMetrics()
        this.display!!.getRealMetrics(displayMetrics)
        displayMetrics.heightPixels
    } else {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.heightPixels
    }
}
