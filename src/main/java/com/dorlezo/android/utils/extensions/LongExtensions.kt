/*
 * Treats the Long as seconds since the epoch, multiplying by 1000 for Date milliseconds, so 5
 * becomes 5000 ms.
 */
package com.dorlezo.android.utils.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.toDate(): Date? {
    return Date(this * 1000)
}

fun Long.toDateString(): String {
    return SimpleDateFormat("dd MMM yyyy", Locale.US).format(toDate() ?: return "")
}
