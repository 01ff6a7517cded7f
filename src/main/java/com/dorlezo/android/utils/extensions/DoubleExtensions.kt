package com.dorlezo.android.utils.extensions

import java.util.Locale

/**
 * Exactly digits decimals with "." as the mark, e.g. 8.0.format(1) gives "8.0".
 */
fun Double.format(digits: Int): String = String.format(Locale.US, "%.${digits}f", this)
